package com.pellatro.moa.millionsofallies.adapter;

import android.content.Context;

import com.pellatro.moa.millionsofallies.entity.GameListInfo;

import java.util.ArrayList;

/**
 * Games as item_game rows: logo, title and reward.
 */
public class GameAdapter extends RowAdapter<GameListInfo.GameListData> {

    public GameAdapter(Context context, ArrayList<GameListInfo.GameListData> data) {
        super(context, data);
    }

    @Override
    protected void bindRow(ViewHolder viewHolder, GameListInfo.GameListData data) {
        loadIcon(viewHolder, data.getLogopic());
        viewHolder.tvTitle.setText(data.getTitle());
        // A gold reward wins; otherwise the prize text, then the message.
        if (data.getGold() > 0) {
            // e.g. gold 20 shows as "+20金币".
            viewHolder.tvReward.setText("+" + data.getGold() + "金币");
        } else if (data.getPrizeStr() != null && !data.getPrizeStr().equals("")) {
            viewHolder.tvReward.setText(data.getPrizeStr());
        } else {
            viewHolder.tvReward.setText(data.getMessage());
        }
    }
}
