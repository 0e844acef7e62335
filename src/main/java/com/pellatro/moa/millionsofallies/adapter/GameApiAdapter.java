/*
 * Fills RowAdapter's shared item_game row for each third-party game: the picture url goes to the
 * icon, the name to the title and the prize text to the reward.
 */
package com.pellatro.moa.millionsofallies.adapter;

import android.content.Context;

import com.pellatro.moa.millionsofallies.entity.GameApiInfo;

import java.util.ArrayList;

/**
 * Third-party games as item_game rows: picture, name and prize text.
 */
public class GameApiAdapter extends RowAdapter<GameApiInfo.GameApiData> {

    public GameApiAdapter(Context context, ArrayList<GameApiInfo.GameApiData> data) {
        super(context, data);
    }

    @Override
    protected void bindRow(ViewHolder viewHolder, GameApiInfo.GameApiData data) {
        loadIcon(viewHolder, data.getPic());
        viewHolder.tvTitle.setText(data.getName());
        viewHolder.tvReward.setText(data.getPrizeStr());
    }
}
