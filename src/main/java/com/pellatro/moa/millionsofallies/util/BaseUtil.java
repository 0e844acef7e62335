/*
 * Makes the status bar see-through and sizes a given placeholder view to the status bar's height,
 * filling it with a colour resource.
 */
package com.pellatro.moa.millionsofallies.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * 沉浸式状态栏：状态栏透明，顶部占位 View 取状态栏的高度和给定的颜色。
 */
public class BaseUtil {

    public static void setHeadTop(Activity activity, View view, int colorRes) {
        // Transparency is set only on API 21 and up. Older devices still get the placeholder sized
        // and coloured.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // When the platform dimension is missing, getIdentifier returns 0 and the placeholder
        // collapses to zero height.
        params.height = resId > 0 ? activity.getResources().getDimensionPixelSize(resId) : 0;
        view.setLayoutParams(params);
        view.setBackgroundColor(activity.getResources().getColor(colorRes));
    }
}
