/*
 * Fills a list with cash detail records, one row per element of the list given to the constructor.
 * getView reuses rows through a ViewHolder kept in the view tag, then writes each row's amount, a
 * status badge and the formatted time.
 */
package com.pellatro.moa.millionsofallies.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pellatro.moa.millionsofallies.R;
import com.pellatro.moa.millionsofallies.entity.CashDetailsInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CashDetailsAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Caller-owned list. getCount reads its size on every call, so later changes need
     * notifyDataSetChanged.
     */
    private ArrayList<CashDetailsInfo.CashDetailsData.TiXian> mData;
    public CashDetailsAdapter(Context context, ArrayList<CashDetailsInfo.CashDetailsData.TiXian> mTixian){
        this.mContext = context;
        this.mData = mTixian;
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
        // Inflate and cache the three TextViews only when no recycled row is passed in. Later
        // binds reuse the tag and skip findViewById.
        if(view == null){
            view = View.inflate(mContext, R.layout.item_cash_details, null);
            viewHolder = new ViewHolder();

            viewHolder.tvMoney = view.findViewById(R.id.tv_money);
            viewHolder.tvType = view.findViewById(R.id.tv_type);
            viewHolder.tvTime = view.findViewById(R.id.tv_time);
            view.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) view.getTag();
        }


        CashDetailsInfo.CashDetailsData.TiXian tiXian = mData.get(i);

        viewHolder.tvMoney.setText(tiXian.getMoney());
        int status = tiXian.getStatus();
        // Status 0 and 1 share blue text on the first background and differ only in label. Status
        // 2 uses the second background with red text.
        if (status == 0){
            viewHolder.tvType.setText("审核中");
            viewHolder.tvType.setBackgroundResource(R.drawable.cash_details_bg);
            viewHolder.tvType.setTextColor(mContext.getResources().getColor(R.color.type_blue));
        }else if(status == 1){
            viewHolder.tvType.setText("已支付");
            viewHolder.tvType.setBackgroundResource(R.drawable.cash_details_bg);
            viewHolder.tvType.setTextColor(mContext.getResources().getColor(R.color.type_blue));
        }else if(status == 2){
            viewHolder.tvType.setText("失败");
            viewHolder.tvType.setBackgroundResource(R.drawable.cash_details_bg2);
            viewHolder.tvType.setTextColor(mContext.getResources().getColor(R.color.type_red));
        }

        long addtime = tiXian.getAddtime();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // addtime is in seconds and Date wants milliseconds, so 1,500,000,000 becomes
        // 1,500,000,000,000; the product is a long. The default time zone is used for formatting.
        String date = format.format(new Date(addtime * 1000));

        viewHolder.tvTime.setText(date);


        return view;
    }

    class ViewHolder{
        TextView tvMoney;
        TextView tvType;
        TextView tvTime;

    }
}
