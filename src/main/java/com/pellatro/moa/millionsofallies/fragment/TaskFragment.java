/*
 * Builds a tabbed task screen: on view creation it fetches task categories, then creates one
 * GameTabFragment per tab (a fixed first tab plus one per category) and binds them to a ViewPager
 * linked with the TabLayout. Selecting a tab passes a tag id to that tab's fragment, empty for the
 * first tab and otherwise the id of the category at position minus one, because cate has no entry
 * for the first tab. fragments and cate are only filled once the category request succeeds.
 */
package com.pellatro.moa.millionsofallies.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pellatro.moa.millionsofallies.R;
import com.pellatro.moa.millionsofallies.adapter.TaskPagerAdapter;
import com.pellatro.moa.millionsofallies.appconfig.WebSite;
import com.pellatro.moa.millionsofallies.entity.TabInfo;
import com.pellatro.moa.millionsofallies.util.BaseUtil;
import com.pellatro.moa.millionsofallies.util.DialogUtil;
import com.pellatro.moa.millionsofallies.util.OkGoInterface;
import com.pellatro.moa.millionsofallies.util.OkGoUtil;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 任务模块fragment
 */

public class TaskFragment extends Fragment {
    private Context mContext;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private TextView tvTitle;
    private DialogUtil loadDialog;

    private ArrayList<TabInfo.TabData.Tab> cate;
    private ArrayList<String> tabs;
    private ArrayList<Fragment> fragments;
    /**
     * Holds 5 until initTab replaces it with the real number of tabs.
     */
    private int tabCount = 5;

    /**
     * Up to this many tabs are laid out fixed across the width; more become scrollable, so three
     * categories plus the first tab give 4 fixed tabs and four categories give 5 scrollable ones.
     */
    public static final int MOVABLE_COUNT = 4;

    public static TaskFragment newInstance() {
        Bundle args = new Bundle();
        TaskFragment fragment = new TaskFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_task, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        mContext = getActivity();
        initView(view);
        initData(view);
        initListener(view);

    }

    private void initView(View view) {
        tvTitle = view.findViewById(R.id.tv_title);
        mTabLayout = view.findViewById(R.id.tab_layout);
        mViewPager = view.findViewById(R.id.vp_content);
        view.findViewById(R.id.left_back).setVisibility(View.GONE);
        BaseUtil.setHeadTop(getActivity(), view.findViewById(R.id.head_top), R.color.white);
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);//布局延伸到状态栏，状态栏黑色字体模式
        }
    }


    private void initData(View view) {
        tvTitle.setText("综合任务");
        tabs = new ArrayList<>();
        getTabData();
    }

    private void initListener(View view) {
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab 0 has no category, so tab i maps to cate entry i - 1; for example tab 2
                // sends cate.get(1).getId() as the tag id.
                if (tab.getPosition() != 0) {
                    ((GameTabFragment) fragments.get(tab.getPosition())).setTagId(cate.get(tab.getPosition() - 1).getId() + "");
                } else {
                    ((GameTabFragment) fragments.get(tab.getPosition())).setTagId("");
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    /**
     * 获取分类的信息
     */
    public void getTabData() {
        if (loadDialog == null) {
            loadDialog = new DialogUtil(mContext);
        } else {
            loadDialog.show();
        }
        HashMap<String, String> params = OkGoUtil.getMap();
        OkGoUtil.get(mContext, WebSite.GET_TASK_CATE, params, false, new OkGoInterface() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (loadDialog.isShow()) {
                    loadDialog.dismiss();
                }
                if (!isAdded()) { // the page has been left
                    return;
                }
                // Cleared so a repeated response does not duplicate labels; the fixed first label
                // comes first, then category names in server order, and a response with no data
                // yields only the first tab.
                tabs.clear();
                Gson gson = new Gson();
                TabInfo tabInfo = gson.fromJson(s, TabInfo.class);
                tabs.add("全部游戏");
                if (tabInfo.getData() != null) {
                    cate = tabInfo.getData().getCate();
                    for (int i = 0; i < cate.size(); i++) {
                        tabs.add(cate.get(i).getName());
                    }
                }
                initTab(tabs);

            }

            @Override
            public void onException(String s) {
                if (loadDialog.isShow()) {
                    loadDialog.dismiss();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                if (loadDialog.isShow()) {
                    loadDialog.dismiss();
                }
            }
        });
    }


    private void initTab(ArrayList<String> tabs) {
        // One fragment per label in the same order, so pager position i shows the fragment for
        // tabs[i].
        fragments = new ArrayList<>();
        for (int i = 0; i < tabs.size(); i++) {
            fragments.add(GameTabFragment.newInstance());
        }
        TaskPagerAdapter pagerAdapter = new TaskPagerAdapter(getChildFragmentManager(), fragments, tabs);
        mViewPager.setAdapter(pagerAdapter);

        tabCount = tabs.size();
        // Picks fixed or scrollable mode from the final tab count against MOVABLE_COUNT.
        mTabLayout.setTabMode(tabCount <= MOVABLE_COUNT ? TabLayout.MODE_FIXED : TabLayout.MODE_SCROLLABLE);
        mTabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.text_color_black));
        mTabLayout.setSelectedTabIndicatorHeight((int) getResources().getDimension(R.dimen.indicatorHeight));

        mTabLayout.setupWithViewPager(mViewPager);
        //通过这一步，让Viewpager和所对应的tabLayout进行联动，当Viewpager滑动的时候，tabLayout有对应的偏移
        for (int i = 0; i < tabs.size(); i++) {
            // Custom views are set after setupWithViewPager, which recreates the tabs from the
            // pager adapter; each tab gets an inflated layout showing its label.
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            View v = View.inflate(mContext, R.layout.item_task_tab, null);
            TextView tvTab = v.findViewById(R.id.tv_title);
            tvTab.setText(tabs.get(i));
            tab.setCustomView(v);
        }
    }

    public void getData() {
        // Moving the pager to the first tab selects it, and onTabSelected sends an empty tag id;
        // if it is already selected, the empty tag id is sent directly, so the first tab's
        // fragment receives it either way.
        if (mViewPager.getCurrentItem() != 0) {
            mViewPager.setCurrentItem(0);
        } else {
            ((GameTabFragment) fragments.get(0)).setTagId("");
        }
    }
}
