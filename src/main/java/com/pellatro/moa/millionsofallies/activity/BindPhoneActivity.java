/*
 * A header-only PlainActivity screen titled 绑定手机, with a back button.
 */
package com.pellatro.moa.millionsofallies.activity;

public class BindPhoneActivity extends PlainActivity {

    @Override
    public String getTitleText() {
        return "绑定手机";
    }
}
