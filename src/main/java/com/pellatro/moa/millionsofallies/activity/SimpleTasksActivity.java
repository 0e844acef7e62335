/*
 * Hosts two task-list fragments, PCDD and JXW, as tabs over a ViewPager. initTab builds both
 * fragments once and keeps references to them. The page listener set in initListener uses these to
 * call ViewPagerChange on the selected fragment whenever the user switches pages.
 */
package com.pellatro.moa.millionsofallies.activity;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.pellatro.moa.millionsofallies.R;
import com.pellatro.moa.millionsofallies.adapter.TaskPagerAdapter;
import com.pellatro.moa.millionsofallies.fragment.JxwFragment;
import com.pellatro.moa.millionsofallies.fragment.PCDDFragment;

import java.util.ArrayList;

/**
 * 简单任务列表
 */

public class SimpleTasksActivity extends BaseActivity {
    private Context mContext;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private PCDDFragment mPCDDFragment;
    private JxwFragment mJxwFragment;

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
        mTabLayout = findViewById(R.id.tab_layout);
        mViewPager = findViewById(R.id.vp_content);
    }

    private void initData() {
    // The tabs are set up in initTab: PCDD and JXW over the pager.
    initTab();
    }

    private void initListener() {
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Page 0 is PCDD and any other page is JXW, matching the order the fragments were
                // added in initTab.
                if (position == 0) {
                    mPCDDFragment.ViewPagerChange();
                } else {
                    mJxwFragment.ViewPagerChange();
                }
            }
        });
    }

    private void initTab() {
        mPCDDFragment = PCDDFragment.newInstance();
        mJxwFragment = JxwFragment.newInstance();
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(mPCDDFragment);
        fragments.add(mJxwFragment);
        ArrayList<String> titles = new ArrayList<>();
        titles.add("PCDD");
        titles.add("JXW");
        // fragments and titles are given in the same order, so each tab title matches its page.
        mViewPager.setAdapter(new TaskPagerAdapter(getSupportFragmentManager(), fragments, titles));
        mTabLayout.setupWithViewPager(mViewPager);
    }
}
