package com.pellatro.moa.millionsofallies.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellatro.moa.millionsofallies.R;
import com.pellatro.moa.millionsofallies.entity.GameListInfo;
import com.pellatro.moa.millionsofallies.util.GlideUtils;

import java.util.ArrayList;

/**
 * Binds games to item_game rows: logo, title and reward. The list is held by reference, so
 * changes the caller makes to it show after notifyDataSetChanged.
 */
public class GameAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<GameListInfo.GameListData> mData;

    public GameAdapter(Context context, ArrayList<GameListInfo.GameListData> data) {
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

        GameListInfo.GameListData data = mData.get(i);
        GlideUtils.loadImageView(mContext, data.getLogopic(), viewHolder.ivIcon);
        viewHolder.tvTitle.setText(data.getTitle());
        // A gold reward wins; otherwise the prize text, then the message.
        if (data.getGold() > 0) {
            viewHolder.tvReward.setText("+" + data.getGold() + "金币");
        } else if (data.getPrizeStr() != null && !data.getPrizeStr().equals("")) {
            viewHolder.tvReward.setText(data.getPrizeStr());
        } else {
            viewHolder.tvReward.setText(data.getMessage());
        }

        return view;
    }

    class ViewHolder {
        ImageView ivIcon;
        TextView tvTitle;
        TextView tvReward;
    }
}
