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

import fdg.ewa.wda.os.df.AppSummaryObject;

/**
 * Binds offer-wall offers to item_game rows: icon, app name and points.
 */
public class MainIntegralAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<AppSummaryObject> mData;

    public MainIntegralAdapter(Context context, ArrayList<AppSummaryObject> data) {
        this.mContext = context;
        this.mData = data;
    }

    @Override
    public int getCount() {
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
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_game, null);
            viewHolder = new ViewHolder();
            viewHolder.ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
            viewHolder.tvTitle = (TextView) view.findViewById(R.id.tv_title);
            viewHolder.tvReward = (TextView) view.findViewById(R.id.tv_reward);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        AppSummaryObject object = mData.get(i);
        GlideUtils.loadImageView(mContext, object.getIconUrl(), viewHolder.ivIcon);
        viewHolder.tvTitle.setText(object.getAppName());
        viewHolder.tvReward.setText("+" + object.getPoints());

        return view;
    }

    class ViewHolder {
        ImageView ivIcon;
        TextView tvTitle;
        TextView tvReward;
    }
}
