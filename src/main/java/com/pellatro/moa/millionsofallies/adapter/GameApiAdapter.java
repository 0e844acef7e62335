package com.pellatro.moa.millionsofallies.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellatro.moa.millionsofallies.R;
import com.pellatro.moa.millionsofallies.entity.GameApiInfo;
import com.pellatro.moa.millionsofallies.util.GlideUtils;

import java.util.ArrayList;

/**
 * Binds third-party games to item_game rows: picture, name and prize text.
 */
public class GameApiAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<GameApiInfo.GameApiData> mData;

    public GameApiAdapter(Context context, ArrayList<GameApiInfo.GameApiData> data) {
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

        GameApiInfo.GameApiData data = mData.get(i);
        GlideUtils.loadImageView(mContext, data.getPic(), viewHolder.ivIcon);
        viewHolder.tvTitle.setText(data.getName());
        viewHolder.tvReward.setText(data.getPrizeStr());

        return view;
    }

    class ViewHolder {
        ImageView ivIcon;
        TextView tvTitle;
        TextView tvReward;
    }
}
