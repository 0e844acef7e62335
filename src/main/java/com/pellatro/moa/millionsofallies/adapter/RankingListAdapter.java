/*
 * Shows a ranking table whose row count comes from the award list, with names and gold taken from
 * a separate week list at the same index. The first three rows show a medal image instead of a
 * number, and rows past the end of the week list show dashes. A money column is hidden or shown by
 * the haveGold flag, which setHaveGold changes before redrawing every row.
 */
package com.pellatro.moa.millionsofallies.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellatro.moa.millionsofallies.R;
import com.pellatro.moa.millionsofallies.entity.RankingListInfo;
import com.pellatro.moa.millionsofallies.entity.WeekBean;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;

public class RankingListAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<WeekBean> mData;
    private ArrayList<RankingListInfo.RankingListData.TopAwardBean> mMoneyData;
    /**
     * 0 hides the money column and 1 shows it. It starts at 0, so the column stays hidden until
     * setHaveGold(1) is called.
     */
    private int haveGold = 0;

    public RankingListAdapter(Context context, ArrayList<WeekBean> weekBeans, ArrayList<RankingListInfo.RankingListData.TopAwardBean> topAwards) {
        this.mContext = context;
        this.mData = weekBeans;
        this.mMoneyData = topAwards;

    }

    @Override
    public int getCount() {
        // The award list sets the row count, so there can be more rows than ranked users.
        return mMoneyData.size();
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
            view = View.inflate(mContext, R.layout.item_banking_list, null);
            viewHolder = new ViewHolder();
            viewHolder.alTop = view.findViewById(R.id.al_top);
            viewHolder.ivTop = view.findViewById(R.id.iv_top);
            viewHolder.tvPosition = view.findViewById(R.id.tv_position);
            viewHolder.tvName = view.findViewById(R.id.tv_name);
            viewHolder.tvGold = view.findViewById(R.id.tv_gold);
            viewHolder.tvMoney = view.findViewById(R.id.tv_money);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();

        }
        if (haveGold == 0) {
            viewHolder.tvMoney.setVisibility(View.GONE);
        } else if (haveGold == 1) {
            viewHolder.tvMoney.setVisibility(View.VISIBLE);
        }

        // The medal block and the position number are switched on every bind, because a recycled
        // row can move between the top three and the rest.
        if (i < 3) {
            viewHolder.alTop.setVisibility(View.VISIBLE);
            viewHolder.tvPosition.setVisibility(View.GONE);
        } else {
            viewHolder.alTop.setVisibility(View.GONE);
            viewHolder.tvPosition.setVisibility(View.VISIBLE);
        }

        if (i == 0) {
            viewHolder.ivTop.setImageResource(R.mipmap.jiangpai_1);
        } else if (i == 1) {
            viewHolder.ivTop.setImageResource(R.mipmap.jiangpai2);
        } else if (i == 2) {
            viewHolder.ivTop.setImageResource(R.mipmap.jiangpai3);
        } else {
            // Positions are shown 1-based: i = 3 shows "4".
            viewHolder.tvPosition.setText(i + 1 + "");
        }

        // When the week list is shorter than the award list, for example 2 users and 5 awards,
        // rows 2 to 4 show "-" in the name, gold and money fields.
        if (mData.size() - 1 < i) {
            viewHolder.tvName.setText("-");
            viewHolder.tvGold.setText("-");
            viewHolder.tvMoney.setText("-");
        } else {
            WeekBean bean = mData.get(i);
            RankingListInfo.RankingListData.TopAwardBean award = mMoneyData.get(i);
            viewHolder.tvName.setText(bean.getUsername());
            viewHolder.tvGold.setText(bean.getGold());
            // The award gold is divided by 1000 in long arithmetic, which truncates: 25000 shows
            // "￥25" and 2500 shows "￥2".
            long gold = award.getGold() / 1000;
            viewHolder.tvMoney.setText("￥" + gold);
        }

        return view;
    }

    public void setHaveGold(int haveGold){
        this.haveGold = haveGold;
        notifyDataSetChanged();
    }

    class ViewHolder {
        AutoLinearLayout alTop;
        ImageView ivTop;
        TextView tvPosition;
        TextView tvName;
        TextView tvGold;
        TextView tvMoney;

    }
}
