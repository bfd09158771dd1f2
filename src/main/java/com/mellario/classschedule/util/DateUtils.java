package com.mellario.classschedule.util;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 日期工具：本周的日期列表，以及某一天的后一天。
 */
public class DateUtils {

    private static final String TAG = "DateUtils";

    /**
     * 一周中的一天，day 为 "MM-dd"。
     */
    public static class WeekDay {
        public String day;

        public WeekDay(String day) {
            this.day = day;
        }
    }

    /**
     * The seven days Sunday..Saturday around this week, as "MM-dd". The week counts from Monday,
     * so the list starts with the Sunday before this week's Monday; on a Sunday that is last
     * Sunday, and today is the day after the last entry.
     */
    public static List<WeekDay> getWeekDay() {
        SimpleDateFormat format = new SimpleDateFormat("MM-dd", Locale.ENGLISH);
        Calendar calendar = Calendar.getInstance();
        // Days since Monday: Monday 0 ... Sunday 6, whatever the locale's first day of the week.
        int daysSinceMonday = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        calendar.add(Calendar.DAY_OF_MONTH, -daysSinceMonday - 1);
        List<WeekDay> list = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            list.add(new WeekDay(format.format(calendar.getTime())));
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return list;
    }

    /**
     * 获得指定日期（yyyy-MM-dd）的后一天，格式相同；无法解析时原样返回。
     */
    public static String getSpecifiedDayAfter(String specifiedDay) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(format.parse(specifiedDay));
        } catch (ParseException e) {
            Log.e(TAG, "getSpecifiedDayAfter: " + specifiedDay, e);
            return specifiedDay;
        }
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return format.format(calendar.getTime());
    }
}
