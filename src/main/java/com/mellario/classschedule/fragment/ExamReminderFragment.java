/*
 * Hosts the exam-reminder screen as two tabs, backed by TabFragment and ExamEdFragment in a pager
 * that cannot be swiped. When the page becomes visible it asks the host through EventBus to show
 * the exam-reminder title with an add icon. The child fragments are created in onCreateView and
 * added through the child fragment manager.
 */
package com.mellario.classschedule.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.mellario.classschedule.R;
import com.mellario.classschedule.adapter.SimpleFragmentPagerAdapter;
import com.mellario.classschedule.event.ChangeTitleEvent;
import com.mellario.classschedule.util.ResourceUtil;
import com.mellario.classschedule.view.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ExamReminderFragment extends Fragment {
    @BindView(R.id.tab_top)
    TabLayout tabTop;
    @BindView(R.id.vp_mid)
    CustomViewPager vpMid;
    Unbinder unbinder;

    private List<Fragment> fragments;
    private SimpleFragmentPagerAdapter simpleFragmentPagerAdapter;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            ChangeTitleEvent changeTitleEvent = new ChangeTitleEvent();
            changeTitleEvent.setTitle(ResourceUtil.getString(R.string.exam_reminder));
            changeTitleEvent.setShowIcon(true);
            changeTitleEvent.setIcon(R.drawable.nav_icon_add);
            EventBus.getDefault().post(changeTitleEvent);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exam_reminder, container, false);
        unbinder = ButterKnife.bind(this, view);
        // A new pair of child fragments is created each time the view is created.
        fragments = new ArrayList<>();
        fragments.add(new TabFragment());
        fragments.add(new ExamEdFragment());
        initView();
        return view;
    }


    private void initView() {
        simpleFragmentPagerAdapter = new SimpleFragmentPagerAdapter(getChildFragmentManager(), fragments);
        // With two pages the limit is 1, which keeps the page that is not shown alive instead of
        // destroying it.
        vpMid.setOffscreenPageLimit(fragments.size() - 1);
        vpMid.setAdapter(simpleFragmentPagerAdapter);
        // Swiping is turned off, so pages change only through the tabs that setupWithViewPager
        // links to the pager.
        vpMid.setPagingEnabled(false);
        tabTop.setupWithViewPager(vpMid);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the bound view references when the view is destroyed.
        unbinder.unbind();
    }

}
