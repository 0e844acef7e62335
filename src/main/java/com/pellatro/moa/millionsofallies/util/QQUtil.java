/*
 * Checks whether a package is installed, and opens a QQ chat with a given number through QQ's
 * mqqwpa link scheme.
 */
package com.pellatro.moa.millionsofallies.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * QQ 相关
 */
public class QQUtil {

    /**
     * 是否安装了某个应用
     */
    public static boolean installedApp(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, and
            // this method turns that into false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 打开与某个 QQ 号的临时会话
     */
    public static void openPersonalQQ(Context context, String qq) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qq));
        // NEW_TASK lets this start the chat from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
