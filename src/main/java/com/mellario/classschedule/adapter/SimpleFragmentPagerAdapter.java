package com.mellario.classschedule.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 考试提醒的两个标签页（未开始 / 已结束）的适配器，getPageTitle 给 TabLayout 提供标题。
 */
public class SimpleFragmentPagerAdapter extends FragmentPagerAdapter {
    /**
     * Titles in page order: the upcoming exams first, then the past ones.
     */
    private static final String[] TITLES = {"Upcoming", "Past"};

    private List<Fragment> mFragments;

    public SimpleFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        mFragments = fragments;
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
        return position < TITLES.length ? TITLES[position] : null;
    }
}
