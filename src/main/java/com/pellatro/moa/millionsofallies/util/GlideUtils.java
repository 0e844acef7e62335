/*
 * Loads a network image into an ImageView with Glide. The same drawable shows while the image
 * loads and if loading fails.
 */
package com.pellatro.moa.millionsofallies.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.pellatro.moa.millionsofallies.R;

/**
 * Glide 加载网络图片
 */
public class GlideUtils {

    public static void loadImageView(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).placeholder(R.drawable.unlogin_bg).error(R.drawable.unlogin_bg).into(imageView);
    }
}
