package com.pellatro.moa.millionsofallies.activity;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.TableLayout;

import com.pellatro.moa.millionsofallies.R;

/**
 * 简单任务列表
 */

public class SimpleTasksActivity extends BaseActivity {
    /**
     * Simple task list built from a tab row and a ViewPager.
     */
    private Context mContext;
    private TableLayout mTabLayout;
    private ViewPager mViewPager;

    @Override
    public int getLayoutId() {
        return R.layout.activity_simple_task;
    }

    @Override
    public void init() {
        mContext = this;
        initView();
        initData();
        initListener();
    }

    private void initView() {
          mTabLayout  = (TableLayout) findViewById(R.id.tab_layout);
          mViewPager  =(ViewPager) findViewById(R.id.vp_content);
    }

    private void initData() {
    // The tabs are set up in initTab, which fills nothing at present.
    initTab();
    }

    private void initListener() {

    }

    private void initTab() {
    }
}
