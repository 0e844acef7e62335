/*
 * A header-only PlainActivity screen titled 重置密码, with a back button.
 */
package com.pellatro.moa.millionsofallies.activity;

public class ResetPasswordActivity extends PlainActivity {

    @Override
    public String getTitleText() {
        return "重置密码";
    }
}
