/*
 * Supplies a ViewPager's pages from two parallel lists, so page i shows fragment i under title i.
 * The page count comes only from the fragment list.
 */
package com.pellatro.moa.millionsofallies.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages of fragments, each with its tab title at the same position.
 */
public class TaskPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> mFragments;
    private ArrayList<String> mTitles;

    public TaskPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments, ArrayList<String> titles) {
        super(fm);
        this.mFragments = fragments;
        this.mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title list must be at least as long as the fragment list, or asking for a valid
        // page's title throws IndexOutOfBoundsException.
        return mTitles.get(position);
    }
}
