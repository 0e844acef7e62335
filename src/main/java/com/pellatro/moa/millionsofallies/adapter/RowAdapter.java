package com.pellatro.moa.millionsofallies.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellatro.moa.millionsofallies.R;
import com.pellatro.moa.millionsofallies.util.GlideUtils;

import java.util.ArrayList;

/**
 * item_game rows (picture, title, reward) for a list of T. The list is held by reference, so
 * changes the caller makes to it show after notifyDataSetChanged.
 */
public abstract class RowAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected ArrayList<T> mData;

    public RowAdapter(Context context, ArrayList<T> data) {
        this.mContext = context;
        this.mData = data;
    }

    /**
     * Fills the row's picture url, title and reward text from the item.
     */
    protected abstract void bindRow(ViewHolder viewHolder, T item);

    @Override
    public int getCount() {
        // The list must not be null here, unlike in PosterAdapter.
        return mData.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A reused row keeps the previous item's values until bindRow overwrites them.
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_game, null);
            viewHolder = new ViewHolder();
            viewHolder.ivIcon = view.findViewById(R.id.iv_icon);
            viewHolder.tvTitle = view.findViewById(R.id.tv_title);
            viewHolder.tvReward = view.findViewById(R.id.tv_reward);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // bindRow should set picture, title and reward every time, or a reused row shows stale
        // text.
        bindRow(viewHolder, mData.get(i));
        return view;
    }

    /**
     * Subclasses load the row picture through here into the holder's icon.
     */
    protected void loadIcon(ViewHolder viewHolder, String url) {
        GlideUtils.loadImageView(mContext, url, viewHolder.ivIcon);
    }

    class ViewHolder {
        ImageView ivIcon;
        TextView tvTitle;
        TextView tvReward;
    }
}
