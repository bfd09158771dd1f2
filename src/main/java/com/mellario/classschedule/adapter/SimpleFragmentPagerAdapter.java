package com.mellario.classschedule.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * 考试提醒的两个标签页（未开始 / 已结束）的适配器，getPageTitle 给 TabLayout 提供标题。
 */
public class SimpleFragmentPagerAdapter extends MyViewPagerAdapter {
    /**
     * Titles in page order: the upcoming exams first, then the past ones.
     */
    private static final String[] TITLES = {"Upcoming", "Past"};

    public SimpleFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, fragments);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }
}
