// Stand-in for the CYFlowLayout library's FlowLayoutScrollView: a ScrollView holding one
// inner layout whose children wrap into rows; the children come from a FlowLayoutAdapter.
package com.cy.cyflowlayoutlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

public class FlowLayoutScrollView extends ScrollView {
    private FlowLayout mFlowLayout;
    private FlowLayoutAdapter<?> mAdapter;

    public FlowLayoutScrollView(Context context) {
        this(context, null);
    }

    public FlowLayoutScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFlowLayout = new FlowLayout(context);
        addView(mFlowLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setAdapter(FlowLayoutAdapter<?> adapter) {
        if (mAdapter != null) {
            mAdapter.setFlowLayoutScrollView(null);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.setFlowLayoutScrollView(this);
        }
        rebuild();
    }

    /** One child per item of the adapter, made afresh. */
    void rebuild() {
        mFlowLayout.removeAllViews();
        if (mAdapter == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < mAdapter.getCount(); i++) {
            mFlowLayout.addView(mAdapter.createView(inflater, mFlowLayout, i));
        }
    }

    /** Places its children left to right, starting a new row when the next one does not fit. */
    static class FlowLayout extends ViewGroup {
        FlowLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int maxWidth = widthMode == MeasureSpec.UNSPECIFIED
                    ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec);
            int innerWidth = maxWidth == Integer.MAX_VALUE
                    ? maxWidth : maxWidth - getPaddingLeft() - getPaddingRight();
            int x = 0, rowHeight = 0, usedWidth = 0, height = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == GONE) {
                    continue;
                }
                measureChildWithMargins(child, widthMeasureSpec, 0,
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0);
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
                int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
                if (x > 0 && x + w > innerWidth) {
                    height += rowHeight;
                    x = 0;
                    rowHeight = 0;
                }
                x += w;
                rowHeight = Math.max(rowHeight, h);
                usedWidth = Math.max(usedWidth, x);
            }
            height += rowHeight + getPaddingTop() + getPaddingBottom();
            int width = widthMode == MeasureSpec.EXACTLY ? maxWidth
                    : Math.min(usedWidth + getPaddingLeft() + getPaddingRight(), maxWidth);
            setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int right = r - l - getPaddingRight();
            int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == GONE) {
                    continue;
                }
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
                int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
                if (x > getPaddingLeft() && x + w > right) {
                    y += rowHeight;
                    x = getPaddingLeft();
                    rowHeight = 0;
                }
                int left = x + lp.leftMargin, top = y + lp.topMargin;
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
                x += w;
                rowHeight = Math.max(rowHeight, h);
            }
        }

        @Override
        public LayoutParams generateLayoutParams(AttributeSet attrs) {
            return new MarginLayoutParams(getContext(), attrs);
        }

        @Override
        protected LayoutParams generateDefaultLayoutParams() {
            return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }

        @Override
        protected LayoutParams generateLayoutParams(LayoutParams p) {
            return new MarginLayoutParams(p);
        }

        @Override
        protected boolean checkLayoutParams(LayoutParams p) {
            return p instanceof MarginLayoutParams;
        }
    }
}
