/*
 * Turns minute counts into clock text and reminder labels.
 */
package com.mellario.classschedule.util;

import com.mellario.classschedule.R;

import java.util.Locale;

public class StringUtil {



    public static String timeString(int minutesOfDay) {
        // No wrap at 24 hours: 75 gives "01:15", and 1500 gives "25:00".
        int hour = minutesOfDay / 60;
        int minute = minutesOfDay % 60;
        // Digits follow the default locale, so some locales may not show ASCII digits.
        return String.format(Locale.getDefault(), "%02d:%02d", hour, minute);
    }

    public static String periods(int startTime, int duration) {
        String startTimeString = StringUtil.timeString(startTime);
        // For example, startTime 480 and duration 45 give "08:00 ~ 08:45".
        int endTime = startTime + duration;
        String endTimeString = StringUtil.timeString(endTime);
        return String.format(Locale.getDefault(), "%s ~ %s", startTimeString, endTimeString);
    }

    /**
     * 创建消息提醒时间case值
     * @param hour 小时
     * @param minute 分钟
     * @return 创建时间
     */
    public static String createNoticeTimeString(int hour,int minute){
        String notice;
        // Four cases: both zero gives the no-reminder label; hours only or minutes only gives one
        // unit plus the ago text; hour 1 and minute 30 gives "1" + hour text + "30" + minute text
        // + ago text.
        if (hour==0&&minute==0){
            notice = ResourceUtil.getString(R.string.donot_notice);
        }else if (hour!=0&&minute==0){
            notice = hour+ResourceUtil.getString(R.string.hour) + ResourceUtil.getString(R.string.ago);
        }else if (hour==0&&minute!=0){
            notice = minute+ResourceUtil.getString(R.string.minute) + ResourceUtil.getString(R.string.ago);
        }else{
            notice = hour+ResourceUtil.getString(R.string.hour)+minute+ResourceUtil.getString(R.string.minute) + ResourceUtil.getString(R.string.ago);
        }
        return notice;
    }
}
