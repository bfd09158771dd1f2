/*
 * Builds a settings screen as a list whose groups and items come from SettingDataUtility, and
 * routes item taps by comparing their titles with string resources. The class-reminder and
 * exam-reminder items open an HourMinutePicker. Choosing a time stores an on flag plus the offset
 * in minutes in shared preferences and shows the formatted text under the item, while the
 * don't-notice button stores the flag as off. The picker's final callback starts
 * NotificationService when either stored flag is on. Other items open AdWebActivity or the store
 * listing, and a back button forwards its click to a listener the host supplies.
 */
package com.mellario.classschedule.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.mellario.classschedule.NotificationService;
import com.mellario.classschedule.R;
import com.mellario.classschedule.activity.AdWebActivity;
import com.mellario.classschedule.adapter.MyExpandableListAdapter;
import com.mellario.classschedule.bean.SettingItem;
import com.mellario.classschedule.util.LogUtil;
import com.mellario.classschedule.util.ResourceUtil;
import com.mellario.classschedule.util.SettingDataUtility;
import com.mellario.classschedule.util.SharePreferenceUtil;
import com.mellario.classschedule.util.StringUtil;
import com.mellario.classschedule.view.HourMinutePicker;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置界面
 */

public class SettingFragment extends Fragment {

    private static final String TAG = "SettingFragment";
    private ExpandableListView mListView;

    /**
     * Supplied by the host through setTopItemSelectedListener; while it is null the back button
     * does nothing.
     */
    private View.OnClickListener topItemSelectedListener;


    /**
     * Every view here is found through getActivity().findViewById, so this only works once the
     * fragment's layout is reachable from the activity; it is therefore called from
     * onActivityCreated, not from onCreateView.
     */
    private void setupListView() {
        getActivity().findViewById(R.id.set_back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (topItemSelectedListener != null) {
                    topItemSelectedListener.onClick(v);
                }

            }
        });
        mListView =  getActivity().findViewById(R.id.my_expandableListView);
        // The group count of this list drives the expand loop below; the adapter reads groups and
        // children from the same object.
        final ArrayList groupData = SettingDataUtility.getSettingData(getActivity());
        final MyExpandableListAdapter adapter = new MyExpandableListAdapter(groupData);
        mListView.setAdapter(adapter);

        mListView.setGroupIndicator(null);
        mListView.setDivider(null);
        mListView.setChildIndicator(null);

        // Each group is expanded once at setup; with the group click handler below, none can ever
        // be collapsed again.
        for (int i = 0; i < groupData.size(); ++i)
            mListView.expandGroup(i);

        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                // Returning true marks the group click as handled, which suppresses the list's
                // default expand/collapse toggle.
                return true;
            }
        });

        mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {
                // Routing is keyed on displayed text, not on position or id. Renaming any of the
                // compared string resources, or giving an item a different title, silently makes
                // its tap do nothing.
                final String groupTitle = adapter.getGroup(groupPosition);

                final SettingItem childItem = adapter.getChild(groupPosition, childPosition);
                if (groupTitle.equals(ResourceUtil.getString(R.string.setting_group_other))) {
                    if (childItem.getTitle().equals(ResourceUtil.getString(R.string.privacy_policy))) {
                        AdWebActivity.launchActivity(getActivity());
                    } else if (childItem.getTitle().equals(ResourceUtil.getString(R.string.setting_group_other_child_rate))) {
                        // gotoRate does nothing when no activity handles a market URI, so this tap
                        // can have no visible effect.
                        gotoRate();
                    }
                } else if (groupTitle.equals(ResourceUtil.getString(R.string.setting_group_notification))) {
                    if (childItem.getTitle().equals(ResourceUtil.getString(R.string.setting_group_notification_child_class))) {
                        new HourMinutePicker(getActivity()).onPositive(new HourMinutePicker.OnSelectedItemChangeListener() {
                            @Override
                            public void OnSelectedItemsChange(int currentHour, int currentMinute) {
                                LogUtil.d("time", currentHour + "\n" + currentMinute);
                                // The offset is kept as total minutes, e.g. 1 hour 30 minutes
                                // gives 1 * 60 + 30 = 90.
                                int totalTime = currentHour * 60 + currentMinute;
                                // The flag is set before the minutes so both are stored by the
                                // time the final callback reads the flags.
                                SharePreferenceUtil.putBoolean(SharePreferenceUtil.IS_CLASS_NOTICE_KEY, true);
                                SharePreferenceUtil.putInt(SharePreferenceUtil.CLASS_NOTICE_TIME_KEY, totalTime);
                                String noticeString = StringUtil.createNoticeTimeString(currentHour, currentMinute);
                                // The SettingItem is changed in place and updateItem is then
                                // needed to redraw the list with the new subtitle.
                                childItem.setSubTitle(noticeString);
                                adapter.updateItem();
                            }
                        }).OnDonotNoticeButtonClick(new HourMinutePicker.OnDonotNoticeButtonListener() {
                            @Override
                            public void onClick() {
                                Log.d(TAG, "onClick: 不提醒");
                                // Only the flag is cleared; the previously stored minutes stay in
                                // preferences.
                                SharePreferenceUtil.putBoolean(SharePreferenceUtil.IS_CLASS_NOTICE_KEY, false);
                                childItem.setSubTitle(ResourceUtil.getString(R.string.donot_notice));
                                adapter.updateItem();
                            }
                        }).OnFinal(new HourMinutePicker.OnFinalListener() {
                            @Override
                            public void onFinal() {
                                // Runs for both the time and the don't-notice choices, so the
                                // service start check uses whatever flags the picker just wrote.
                                startOrStopNotificationService();
                            }
                        }).show();

                    } else if (childItem.getTitle().equals(ResourceUtil.getString(R.string.setting_group_notification_child_exam))) {
                        // Same flow as the class branch, but every read and write uses the exam
                        // keys, so the two reminders are stored independently.
                        new HourMinutePicker(getActivity()).onPositive(new HourMinutePicker.OnSelectedItemChangeListener() {
                            @Override
                            public void OnSelectedItemsChange(int currentHour, int currentMinute) {
                                LogUtil.d("time", currentHour + "\n" + currentMinute);
                                int totalTime = currentHour * 60 + currentMinute;
                                SharePreferenceUtil.putBoolean(SharePreferenceUtil.IS_EXAM_NOTICE_KEY, true);
                                SharePreferenceUtil.putInt(SharePreferenceUtil.EXAM_NOTICE_TIME_KEY, totalTime);
                                String noticeString = StringUtil.createNoticeTimeString(currentHour, currentMinute);
                                childItem.setSubTitle(noticeString);
                                adapter.updateItem();
                            }
                        }).OnDonotNoticeButtonClick(new HourMinutePicker.OnDonotNoticeButtonListener() {
                            @Override
                            public void onClick() {
                                Log.d(TAG, "onClick: 不提醒");
                                SharePreferenceUtil.putBoolean(SharePreferenceUtil.IS_EXAM_NOTICE_KEY, false);
                                childItem.setSubTitle(ResourceUtil.getString(R.string.donot_notice));
                                adapter.updateItem();
                            }
                        }).OnFinal(new HourMinutePicker.OnFinalListener() {
                            @Override
                            public void onFinal() {
                                startOrStopNotificationService();
                            }
                        }).show();
                    }
                }
                // The child click is always reported as handled, including for titles that match
                // no branch.
                return true;
            }
        });
    }

    /**
     * 课前或考前提醒开启时启动通知服务
     */
    private void startOrStopNotificationService() {
        // If both flags are off this does nothing; it only ever starts the service and never stops
        // it.
        boolean isClassNotice = SharePreferenceUtil.getBoolean(SharePreferenceUtil.IS_CLASS_NOTICE_KEY);
        boolean isExamNotice = SharePreferenceUtil.getBoolean(SharePreferenceUtil.IS_EXAM_NOTICE_KEY);
        if (isClassNotice || isExamNotice) {
            Intent intent = new Intent(getActivity(), NotificationService.class);
            getActivity().startService(intent);
            Log.d(TAG, "startOrStopNotificationService: 开启通知");
        }
    }


    /**
     * Opens this app's store page with a market: URI, and only when hasAnyMarketInstalled finds at
     * least one activity that can take it.
     */
    private void gotoRate() {
        if (hasAnyMarketInstalled(getActivity())) {
            Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK launches the store screen as its own task instead of on top of this
            // activity's task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

    }

    /**
     * Builds an intent carrying only a market: data URI and asks PackageManager for activities
     * matching it with MATCH_DEFAULT_ONLY; any match, even one, returns true.
     */
    public static boolean hasAnyMarketInstalled(Context context) {
        Intent intent = new Intent();
        intent.setData(Uri.parse("market://details?id=android.browser"));
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() != 0;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setting, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The list is built here rather than in onCreateView because setupListView looks up its
        // views through the activity.
        setupListView();
    }

    public View.OnClickListener getTopItemSelectedListener() {
        return topItemSelectedListener;
    }

    /**
     * May be called before or after the list is set up; the back button reads the field on each
     * click.
     */
    public void setTopItemSelectedListener(View.OnClickListener topItemSelectedListener) {
        this.topItemSelectedListener = topItemSelectedListener;
    }

}
