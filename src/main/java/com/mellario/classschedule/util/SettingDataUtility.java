/*
 * Builds the data for a grouped settings list. Each group is a HashMap holding a title under
 * GROUP_TITLE and an ArrayList of SettingItem children under GROUP_DATA. The notification items
 * get subtitles from stored reminder settings, read through SharePreferenceUtil and formatted by
 * StringUtil.createNoticeTimeString.
 */
package com.mellario.classschedule.util;

import android.content.Context;
import android.support.annotation.NonNull;

import com.mellario.classschedule.R;
import com.mellario.classschedule.bean.SettingItem;

import java.util.ArrayList;
import java.util.HashMap;

public class SettingDataUtility {

    public static final String GROUP_TITLE = "GROUP_TITLE";
    public static final String GROUP_DATA = "GROUP_DATA";

    /**
     * Returns a raw ArrayList, so callers read each entry as a HashMap<String, Object> and cast
     * the GROUP_DATA value themselves.
     */
    public static ArrayList getSettingData(Context c){
        ArrayList<HashMap<String, Object>> groupArraList = new ArrayList<>();

        HashMap<String,Object> groupOther = createOtherGroup(c);
        HashMap<String,Object> groupNotification = createNotificationGroup(c);

        // The order is fixed: index 0 is the notification group and index 1 is the other group.
        groupArraList.add(groupNotification);
        groupArraList.add(groupOther);
        return groupArraList;
    }

    @NonNull
    private static HashMap<String, Object> createOtherGroup(Context c) {
        HashMap<String,Object> groupOther = new HashMap<>();
        groupOther.put(GROUP_TITLE, c.getResources().getString(R.string.setting_group_other));
        ArrayList<SettingItem> childData = new ArrayList<> (); //子item数据
        childData.add(new SettingItem(c.getResources().getString(R.string.privacy_policy), 0));
        childData.add(new SettingItem(c.getResources().getString(R.string.setting_group_other_child_rate), 0));
        groupOther.put(GROUP_DATA, childData);
        return groupOther;
    }

    @NonNull
    private static HashMap<String, Object> createTwoGroup(Context c) {
        HashMap<String,Object> groupOther = new HashMap<>();
        groupOther.put(GROUP_TITLE, "显示");
        ArrayList<SettingItem> childData = new ArrayList<> (); //子item数据
        childData.add(new SettingItem("是否显示地址", 0));
        groupOther.put(GROUP_DATA, childData);
        return groupOther;
    }

    @NonNull
    private static HashMap<String, Object> createNotificationGroup(Context c) {
        HashMap<String,Object> groupOther = new HashMap<>();
        groupOther.put(GROUP_TITLE, c.getResources().getString(R.string.setting_group_notification));
        ArrayList<SettingItem> childData = new ArrayList<> (); //子item数据

        /*
            上课提醒
         */
        SettingItem classItem = new SettingItem(c.getResources().getString(R.string.setting_group_notification_child_class),1);
        // The stored value is total minutes; 90 is split into 1 hour and 30 minutes, and the
        // default of 0, or a reminder turned off, reads as no reminder.
        int totalTime = SharePreferenceUtil.getBoolean(SharePreferenceUtil.IS_CLASS_NOTICE_KEY) ? SharePreferenceUtil.getInt(SharePreferenceUtil.CLASS_NOTICE_TIME_KEY) : 0;
        classItem.setSubTitle(StringUtil.createNoticeTimeString(totalTime/60,totalTime%60));
        childData.add(classItem);
        /*
            考试提醒
         */
        SettingItem examItem = new SettingItem(c.getResources().getString(R.string.setting_group_notification_child_exam),1);
        // Same minute split as the class reminder; a stored 45 with the reminder on gives hour 0
        // and minute 45.
        int totalExamTime = SharePreferenceUtil.getBoolean(SharePreferenceUtil.IS_EXAM_NOTICE_KEY) ? SharePreferenceUtil.getInt(SharePreferenceUtil.EXAM_NOTICE_TIME_KEY) : 0;
        examItem.setSubTitle(StringUtil.createNoticeTimeString(totalExamTime/60,totalExamTime%60));
        childData.add(examItem);

        groupOther.put(GROUP_DATA, childData);
        return groupOther;
    }
}
