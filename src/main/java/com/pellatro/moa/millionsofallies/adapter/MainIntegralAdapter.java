/*
 * Fills RowAdapter's item_game row for each offer-wall offer, with the points shown after a plus,
 * so 30 points reads +30.
 */
package com.pellatro.moa.millionsofallies.adapter;

import android.content.Context;

import java.util.ArrayList;

import fdg.ewa.wda.os.df.AppSummaryObject;

/**
 * Offer-wall offers as item_game rows: icon, app name and points.
 */
public class MainIntegralAdapter extends RowAdapter<AppSummaryObject> {

    public MainIntegralAdapter(Context context, ArrayList<AppSummaryObject> data) {
        super(context, data);
    }

    @Override
    protected void bindRow(ViewHolder viewHolder, AppSummaryObject object) {
        loadIcon(viewHolder, object.getIconUrl());
        viewHolder.tvTitle.setText(object.getAppName());
        viewHolder.tvReward.setText("+" + object.getPoints());
    }
}
