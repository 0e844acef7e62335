/*
 * Hosts the three main pages in a ViewPager tied to a TabLayout, and opens four other screens from
 * header buttons. BaseActivity calls init after the layout is set. init finds the views, builds
 * the page list with matching titles, then wires the listeners. Each time a page is selected, its
 * fragment is asked to reload: the first two through getData, the third through getUserInfoData.
 * The fragment fields are kept so the page listener reaches the same instances the adapter shows.
 */
package com.pellatro.moa.millionsofallies;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.pellatro.moa.millionsofallies.activity.BaseActivity;
import com.pellatro.moa.millionsofallies.activity.PosterActivity;
import com.pellatro.moa.millionsofallies.activity.RankingListActivity;
import com.pellatro.moa.millionsofallies.activity.SearchActivity;
import com.pellatro.moa.millionsofallies.activity.SimpleTasksActivity;
import com.pellatro.moa.millionsofallies.adapter.TaskPagerAdapter;
import com.pellatro.moa.millionsofallies.fragment.IntegralFragment;
import com.pellatro.moa.millionsofallies.fragment.MineFragment;
import com.pellatro.moa.millionsofallies.fragment.TaskFragment;

import java.util.ArrayList;

/**
 * 主页：综合任务、简单任务、我的 三个页面，以及搜索、排行榜、海报、简单任务四个入口。
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private TaskFragment mTaskFragment;
    private IntegralFragment mIntegralFragment;
    private MineFragment mMineFragment;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void init() {
        // Kept as the Context for the Intents built in onClick.
        mContext = this;
        // Views come first, since initData and initListener both read mViewPager.
        initView();
        initData();
        initListener();
    }

    private void initView() {
        mTabLayout = findViewById(R.id.tab_layout);
        mViewPager = findViewById(R.id.vp_main);
    }

    private void initData() {
        mTaskFragment = TaskFragment.newInstance();
        mIntegralFragment = IntegralFragment.newInstance();
        mMineFragment = MineFragment.newInstance();
        // Fragments and titles pair up by index (0 综合任务, 1 简单任务, 2 我的), and onPageSelected uses
        // the same positions, so all three must keep one order.
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(mTaskFragment);
        fragments.add(mIntegralFragment);
        fragments.add(mMineFragment);
        ArrayList<String> titles = new ArrayList<>();
        titles.add("综合任务");
        titles.add("简单任务");
        titles.add("我的");
        // 三个页面一直保留，切换时只刷新数据
        mViewPager.setOffscreenPageLimit(fragments.size() - 1);
        mViewPager.setAdapter(new TaskPagerAdapter(getSupportFragmentManager(), fragments, titles));
        // Bound after setAdapter so the tabs are built from the adapter already in place.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    private void initListener() {
        findViewById(R.id.tv_search).setOnClickListener(this);
        findViewById(R.id.tv_ranking).setOnClickListener(this);
        findViewById(R.id.tv_poster).setOnClickListener(this);
        findViewById(R.id.tv_simple_task).setOnClickListener(this);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Every position past 1 reaches the else branch, which reloads the third page's
                // user info.
                if (position == 0) {
                    mTaskFragment.getData();
                } else if (position == 1) {
                    mIntegralFragment.getData();
                } else {
                    mMineFragment.getUserInfoData();
                }
            }
        });
    }

    /**
     * 回到第一页
     */
    public void showMain() {
        // Moving to page 0 from another page goes through onPageSelected, so the task fragment
        // reloads its data.
        mViewPager.setCurrentItem(0);
    }

    @Override
    public void onClick(View view) {
        // Each of the four header buttons starts its screen on top of this one; any other id does
        // nothing.
        switch (view.getId()) {
            case R.id.tv_search:
                startActivity(new Intent(mContext, SearchActivity.class));
                break;
            case R.id.tv_ranking:
                startActivity(new Intent(mContext, RankingListActivity.class));
                break;
            case R.id.tv_poster:
                startActivity(new Intent(mContext, PosterActivity.class));
                break;
            case R.id.tv_simple_task:
                startActivity(new Intent(mContext, SimpleTasksActivity.class));
                break;
            default:
                break;
        }
    }
}
