/*
 * Wraps a dialog whose only content is a spinning progress bar. Building it shows it at once, so
 * callers need not call show, but they must call dismiss to remove it.
 */
package com.pellatro.moa.millionsofallies.util;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.pellatro.moa.millionsofallies.R;

/**
 * 加载框，创建时即显示。
 */
public class DialogUtil {
    private Dialog mDialog;

    public DialogUtil(Context context) {
        mDialog = new Dialog(context, R.style.DialgStyle);
        mDialog.setContentView(new ProgressBar(context));
        show();
    }

    public void show() {
        mDialog.show();
    }

    public boolean isShow() {
        return mDialog.isShowing();
    }

    public void dismiss() {
        mDialog.dismiss();
    }
}
