/*
 * A header-only PlainActivity screen titled 消息通知, with a back button.
 */
package com.pellatro.moa.millionsofallies.activity;

public class NotificationActivity extends PlainActivity {

    @Override
    public String getTitleText() {
        return "消息通知";
    }
}
