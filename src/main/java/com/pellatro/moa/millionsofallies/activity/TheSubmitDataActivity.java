/*
 * A header-only PlainActivity screen titled 完善资料, with a back button.
 */
package com.pellatro.moa.millionsofallies.activity;

public class TheSubmitDataActivity extends PlainActivity {

    @Override
    public String getTitleText() {
        return "完善资料";
    }
}
