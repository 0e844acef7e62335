/*
 * A header-only PlainActivity screen titled 任务详情, with a back button.
 */
package com.pellatro.moa.millionsofallies.activity;

public class TaskDetailsActivity extends PlainActivity {

    @Override
    public String getTitleText() {
        return "任务详情";
    }
}
