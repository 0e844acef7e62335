/*
 * Lists extra task objects, one row per element of the AppExtraTaskObjectList, each with a
 * position label, the ad text and a points badge. Rows are recycled through a ViewHolder tag. Each
 * bind rewrites the type text, badge and position background for statuses 0 to 3.
 */
package com.pellatro.moa.millionsofallies.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pellatro.moa.millionsofallies.R;

import fdg.ewa.wda.os.df.AppExtraTaskObject;
import fdg.ewa.wda.os.df.AppExtraTaskObjectList;

public class IntegralDetailsAdapter extends BaseAdapter {
    private Context mContext;

    /**
     * Caller-owned task list whose size and elements are read on every bind, so changes need
     * notifyDataSetChanged.
     */
    private AppExtraTaskObjectList mListData;

    public IntegralDetailsAdapter(Context context, AppExtraTaskObjectList data) {
        this.mContext = context;
        this.mListData = data;
    }

    @Override
    public int getCount() {
        return mListData.size();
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
        // Inflate and cache the four TextViews only when no recycled row is passed in.
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_integral_details, null);
            viewHolder = new ViewHolder();
            viewHolder.tvPosition = view.findViewById(R.id.tv_position);
            viewHolder.tvTitle = view.findViewById(R.id.tv_title);
            viewHolder.tvPoints = view.findViewById(R.id.tv_points);
            viewHolder.tvType = view.findViewById(R.id.tv_type);


            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        AppExtraTaskObject object = mListData.get(i);
        // i + 3 is summed as an int before being joined with "", so row 0 shows "3" and row 2
        // shows "5".
        viewHolder.tvPosition.setText(i + 3 + "");
        viewHolder.tvTitle.setText(object.getAdText());
        // Only the not-started state shows the point count, prefixed with "+"; the other states
        // replace the badge text with a status word. The completed state alone gives the position
        // label the login_bg background; the others use unlogin_bg.
        if (object.getStatus() == 0) {// 任务未开始
            viewHolder.tvType.setText("任务未开始");
            viewHolder.tvPoints.setText("+" + object.getPoints());
            viewHolder.tvPoints.setBackgroundResource(R.drawable.weikaishi_bg);
            viewHolder.tvPoints.setTextColor(mContext.getResources().getColor(R.color.hint_text_color2));
            viewHolder.tvPosition.setBackgroundResource(R.drawable.unlogin_bg);
        } else if (object.getStatus() == 1) { // 任务进行中
            viewHolder.tvType.setText("任务进行中");
            viewHolder.tvPoints.setText("进行中");
            viewHolder.tvPoints.setBackgroundResource(R.drawable.jinxingzhong_bg);
            viewHolder.tvPoints.setTextColor(mContext.getResources().getColor(R.color.color_27baff));
            viewHolder.tvPosition.setBackgroundResource(R.drawable.unlogin_bg);
        } else if (object.getStatus() == 2) { // 任务已完成
            viewHolder.tvType.setText("任务已完成");
            viewHolder.tvPoints.setText("完成");
            viewHolder.tvPoints.setBackgroundResource(R.drawable.login_bg);
            viewHolder.tvPoints.setTextColor(mContext.getResources().getColor(R.color.main_text_color));
            viewHolder.tvPosition.setBackgroundResource(R.drawable.login_bg);
        } else if (object.getStatus() == 3) { // 任务已过期
            viewHolder.tvType.setText("任务已过期");
            viewHolder.tvPoints.setText("过期");
            viewHolder.tvPoints.setBackgroundResource(R.drawable.guoqi_bg);
            viewHolder.tvPoints.setTextColor(mContext.getResources().getColor(R.color.hint_text_color2));
            viewHolder.tvPosition.setBackgroundResource(R.drawable.unlogin_bg);
        }


        return view;
    }

    class ViewHolder {
        TextView tvPosition;
        TextView tvTitle;
        TextView tvPoints;
        TextView tvType;
    }
}
