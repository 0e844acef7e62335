/*
 * Builds the pages of a poster pager, one page per invite picture in the PosterData. Each page
 * pairs its picture with data shared by all pages: avatar, user name, a QR code of the invite URL,
 * a gold log list and the gold total. The inflated page view is itself the key returned by
 * instantiateItem. That is why isViewFromObject compares by identity and destroyItem removes that
 * view directly.
 */
package com.pellatro.moa.millionsofallies.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pellatro.moa.millionsofallies.R;
import com.pellatro.moa.millionsofallies.entity.PosterData;
import com.pellatro.moa.millionsofallies.entity.PosterPic;
import com.pellatro.moa.millionsofallies.entity.PosterUserGoldLog;
import com.pellatro.moa.millionsofallies.util.GlideUtils;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.util.ArrayList;

public class PosterPagerAdapter extends PagerAdapter {

    private Context mContext;
    private PosterData data;

    public PosterPagerAdapter(Context context, PosterData data) {
        this.mContext = context;
        this.data = data;

    }

    @Override
    public int getCount() {
        return data.getInvitePic().size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Only the background picture depends on position; everything else is rebuilt from the
        // same PosterData on every page.
        ArrayList<PosterPic> list = data.getInvitePic();
        View view = View.inflate(mContext, R.layout.item_poster, null);
        ImageView ivBg = view.findViewById(R.id.iv_bg);
        GlideUtils.loadImageView(mContext, list.get(position).getInvitepic(), ivBg);
        ImageView ivIcon = view.findViewById(R.id.iv_icon);
        GlideUtils.loadImageView(mContext, data.getHeadpic(), ivIcon);
        TextView tvName = view.findViewById(R.id.tv_name);
        tvName.setText(data.getInviteUser());

        // The logo bitmap is decoded and a 220 by 220 QR code of the invite URL is generated with
        // it each time a page is created.
        Bitmap logo = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.logo_f);

        Bitmap qrCode = CodeUtils.createImage(data.getInviteUrl(), 220, 220, logo);
        ImageView ivEwm = view.findViewById(R.id.iv_ewm);
        ivEwm.setImageBitmap(qrCode);

        // Each page gets its own PosterAdapter over the same gold log list.
        ListView lv = view.findViewById(R.id.lv);
        ArrayList<PosterUserGoldLog> userGoldLog = data.getUserGoldLog();
        PosterAdapter adapter = new PosterAdapter(mContext, userGoldLog);
        lv.setAdapter(adapter);

        TextView tvGold = view.findViewById(R.id.tv_gold);

        tvGold.setText("￥" + data.getGolds());
        // The page is attached to the container before being returned, as PagerAdapter expects of
        // instantiateItem.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

}
