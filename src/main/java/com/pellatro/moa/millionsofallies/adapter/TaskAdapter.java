package com.pellatro.moa.millionsofallies.adapter;

import android.content.Context;

import com.pellatro.moa.millionsofallies.entity.GameListInfo;

import java.util.ArrayList;

/**
 * Task rows, drawn like game rows. The type is the caller's list type (0 = search results); the
 * rows look the same for every type, so it is not kept.
 */
public class TaskAdapter extends GameAdapter {

    public TaskAdapter(Context context, ArrayList<GameListInfo.GameListData> data, int type) {
        super(context, data);
    }
}
