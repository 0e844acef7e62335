/*
 * Turns a list of PosterUserGoldLog records into item_poster_log rows for a ListView, showing each
 * record's username and gold. Rows are recycled through the ViewHolder kept in each view's tag, so
 * the two lookups by id happen once per inflated row.
 */
package com.pellatro.moa.millionsofallies.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pellatro.moa.millionsofallies.R;
import com.pellatro.moa.millionsofallies.entity.PosterUserGoldLog;

import java.util.ArrayList;

/**
 * Binds the gold earned from invited users to item_poster_log rows: name and gold.
 */
public class PosterAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<PosterUserGoldLog> mData;

    public PosterAdapter(Context context, ArrayList<PosterUserGoldLog> data) {
        this.mContext = context;
        this.mData = data;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows instead of failing.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int i) {
        // Items are not exposed through the adapter: getItem returns null and every id is 0.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Only a new row is inflated and gets its holder; a recycled row reuses the holder from
        // its tag.
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_poster_log, null);
            viewHolder = new ViewHolder();
            viewHolder.tvName = view.findViewById(R.id.tv_name);
            viewHolder.tvGold = view.findViewById(R.id.tv_gold);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        PosterUserGoldLog log = mData.get(i);
        viewHolder.tvName.setText(log.getUsername());
        viewHolder.tvGold.setText(log.getGold());

        return view;
    }

    class ViewHolder {
        TextView tvName;
        TextView tvGold;
    }
}
