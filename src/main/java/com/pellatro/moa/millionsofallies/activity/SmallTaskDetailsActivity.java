/*
 * A header-only PlainActivity screen titled 小任务, with a back button.
 */
package com.pellatro.moa.millionsofallies.activity;

public class SmallTaskDetailsActivity extends PlainActivity {

    @Override
    public String getTitleText() {
        return "小任务";
    }
}
