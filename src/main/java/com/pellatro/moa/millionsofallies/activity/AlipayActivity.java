/*
 * A header-only PlainActivity screen titled 绑定支付宝, with a back button.
 */
package com.pellatro.moa.millionsofallies.activity;

public class AlipayActivity extends PlainActivity {

    @Override
    public String getTitleText() {
        return "绑定支付宝";
    }
}
