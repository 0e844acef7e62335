/*
 * Lists task log entries with their name and last update time, plus a button that reopens the
 * task. The click handler picks a target screen from the entry's business_type and passes it the
 * task id or the remark as a URL. A divider is drawn under every row except the last.
 */
package com.pellatro.moa.millionsofallies.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pellatro.moa.millionsofallies.R;
import com.pellatro.moa.millionsofallies.activity.GameDetailsActivity;
import com.pellatro.moa.millionsofallies.activity.GameDetailsActivity2;
import com.pellatro.moa.millionsofallies.activity.PCDDWebActivity;
import com.pellatro.moa.millionsofallies.activity.TaskDetailsActivity;
import com.pellatro.moa.millionsofallies.entity.RewardInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class RewardAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Caller-owned list, read while binding and again when a row's button is clicked.
     */
    ArrayList<RewardInfo.RewardData> mData;

    public RewardAdapter(Context context, ArrayList<RewardInfo.RewardData> task_logList) {
        this.mContext = context;
        this.mData = task_logList;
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
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_reward, null);
            viewHolder = new ViewHolder();
            viewHolder.tvTitle = view.findViewById(R.id.tv_title); // 标题
            viewHolder.tvTime = view.findViewById(R.id.tv_time); // 时间
            viewHolder.tvGo = view.findViewById(R.id.tv_go); // 去完成按钮
            viewHolder.line = view.findViewById(R.id.line); // 分割线

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        RewardInfo.RewardData data = mData.get(position);
        viewHolder.tvTitle.setText(data.getTask_name());
        // update_time is in seconds. Multiplying by 1000 as a long gives the milliseconds Date
        // expects, so 1,600,000,000 becomes 1,600,000,000,000. The time is formatted to the minute
        // in the default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        long update_time = data.getUpdate_time();
        Date date = new Date(update_time * 1000);
        viewHolder.tvTime.setText(format.format(date));
        // The divider is set both ways because a recycled row may previously have been the last
        // row.
        if (position == mData.size() - 1) {
            viewHolder.line.setVisibility(View.GONE);
        } else {
            viewHolder.line.setVisibility(View.VISIBLE);
        }

        // The listener looks the entry up by position at click time, so it sees the list's
        // contents then, not at bind time.
        viewHolder.tvGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                int business_type = mData.get(position).getBusiness_type();

                // Types 1, 2 and 5 open detail screens and type 4 opens a web page. Any other type
                // does nothing.
                switch (business_type) {
                    case 1:
                        Intent intent = new Intent(mContext, GameDetailsActivity.class);
                        intent.putExtra("title", mData.get(position).getTask_name());
                        // Type 1 passes the id as an int, so a task_id that is not a decimal
                        // integer throws NumberFormatException here. Type 2 passes it as a String.
                        intent.putExtra("id", Integer.parseInt(mData.get(position).getTask_id()));
                        mContext.startActivity(intent);
                        break;
                    case 2:
                        Intent intent2 = new Intent(mContext, TaskDetailsActivity.class);
                        intent2.putExtra("id", mData.get(position).getTask_id() + "");
                        mContext.startActivity(intent2);
                        break;
                    case 4:
                        Intent intent4 = new Intent(mContext, PCDDWebActivity.class);
                        // Type 4 uses the remark field as the page URL.
                        intent4.putExtra("url", mData.get(position).getRemark());
                        mContext.startActivity(intent4);
                        break;
                    case 5:
                        Intent intent5 = new Intent(mContext, GameDetailsActivity2.class);
                        // Type 5 sends the task id under the key "ad_id" instead of "id".
                        intent5.putExtra("ad_id", mData.get(position).getTask_id());
                        mContext.startActivity(intent5);
                        break;

                }


            }
        });


        return view;
    }

    class ViewHolder {
        TextView tvTitle;
        TextView tvTime;
        TextView tvGo;
        View line;
    }
}
