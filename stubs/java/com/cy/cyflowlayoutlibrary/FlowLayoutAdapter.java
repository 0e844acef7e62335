// Stand-in for the CYFlowLayout library's FlowLayoutAdapter: makes one view per item of the
// caller's list for a FlowLayoutScrollView.
package com.cy.cyflowlayoutlibrary;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public abstract class FlowLayoutAdapter<T> {
    private final List<T> mList;
    private FlowLayoutScrollView mFlowLayoutScrollView;

    public FlowLayoutAdapter(List<T> list) {
        mList = list;
    }

    public abstract void bindDataToView(ViewHolder viewHolder, int position, T bean);

    public abstract int getItemLayoutID(int position, T bean);

    public abstract void onItemClick(int position, T bean);

    /** Rebuilds the views from the list (the same list the caller passed, as it is now). */
    public void notifyDataSetChanged() {
        if (mFlowLayoutScrollView != null) {
            mFlowLayoutScrollView.rebuild();
        }
    }

    void setFlowLayoutScrollView(FlowLayoutScrollView view) {
        mFlowLayoutScrollView = view;
    }

    int getCount() {
        return mList == null ? 0 : mList.size();
    }

    View createView(LayoutInflater inflater, ViewGroup parent, final int position) {
        final T bean = mList.get(position);
        View view = inflater.inflate(getItemLayoutID(position, bean), parent, false);
        bindDataToView(new ViewHolder(view), position, bean);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(position, bean);
            }
        });
        return view;
    }

    public static class ViewHolder {
        private final View mItemView;
        private final SparseArray<View> mViews = new SparseArray<>();

        public ViewHolder(View itemView) {
            mItemView = itemView;
        }

        private View getView(int id) {
            View view = mViews.get(id);
            if (view == null) {
                view = mItemView.findViewById(id);
                mViews.put(id, view);
            }
            return view;
        }

        public void setText(int id, String text) {
            ((TextView) getView(id)).setText(text);
        }

        public void setViewVisible(int id) {
            getView(id).setVisibility(View.VISIBLE);
        }

        public void setViewGone(int id) {
            getView(id).setVisibility(View.GONE);
        }
    }
}
