// Stand-in for the AutoLayout library's AutoLinearLayout: here a plain LinearLayout
// (the screen-size scaling of the original is not rebuilt).
package com.zhy.autolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * This stub uses layout sizes as written, unlike AutoLayout's AutoLinearLayout, which scales px
 * sizes to the screen against a design size set in the manifest.
 */
public class AutoLinearLayout extends LinearLayout {
    public AutoLinearLayout(Context context) {
        super(context);
    }

    public AutoLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
