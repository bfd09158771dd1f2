/*
 * Pages come straight from the list passed in, kept as the same object, so getItem and getCount
 * read its current contents; a position outside the list throws IndexOutOfBoundsException.
 */
package com.mellario.classschedule.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 首页 ViewPager 的适配器：每一页是列表中同位置的 Fragment。
 */
public class MyViewPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> mFragments;

    public MyViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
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
}
