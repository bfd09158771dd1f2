/*
 * Converts between stored Time values, the device clock and localized weekday names. getCountDown
 * and isLess turn a Time and the current clock into yyyy-MM-dd strings and compare the parsed
 * dates, while isLessCommon compares field by field down to the minute. Each getCurrent* helper
 * builds a fresh Calendar from the clock. getWeek maps a parsed date to a weekday string from
 * resources, and getDateAndTimeString and getPreviousWeekDay build on those names. Time months are
 * compared with getCurrentMonth, which is 1-based, whereas getMonth(Calendar) returns the raw
 * 0-based Calendar field.
 */
package com.mellario.classschedule.util;

import android.content.res.Resources;
import android.util.Log;

import com.mellario.classschedule.MyApplication;
import com.mellario.classschedule.R;
import com.mellario.classschedule.bean.Time;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    private static final String TAG = "TimeUtil";


    /**
     * Returns whole days from today to the Time's date. A null Time gives 0; a past date or any
     * parse error also gives 0, because interval starts at 0 and the catch leaves it there.
     */
    public static long getCountDown(Time time) {
        if (time == null) {
            return 0;
        } else {
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            long interval = 0;
            // Month and day are not zero-padded; SimpleDateFormat still parses single-digit values
            // for MM and dd.
            String courseDateTmp = time.getYear() + "-" + time.getMonth() + "-" + time.getDay();
            String currentTimeTmp = getCurrentYear() + "-" + getCurrentMonth() + "-" + getCurrentDayOfMonth();
            try {
                Date courseTime = df.parse(courseDateTmp);
                Date currentTime = df.parse(currentTimeTmp);
                // Both dates parse to local midnight, so the gap is a whole number of days, give
                // or take a daylight-saving hour, which rounding drops: two days ahead gives 2.
                interval = Math.round((courseTime.getTime() - currentTime.getTime()) / (24 * 3600 * (1000.0)));
                // A course date three days back gives -3, which is clipped to 0, so past dates and
                // today both read as 0.
                interval = interval <= 0 ? 0 : interval; //负数为过期，返回0
            } catch (Exception e) {
                e.printStackTrace();
            }

            return interval;
        }
    }


    /**
     * Shared result holder for isLessCommon. Every branch there assigns it before it is returned,
     * so no value carries over between calls.
     */
    private static boolean isLess;
    //解析格式只有日期部分，因此只按天比较
    public static boolean isLess(Time  time) throws ParseException {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // The hour and minute appended here are ignored, because parsing stops after the
        // yyyy-MM-dd part. A string that does not start with a date throws ParseException to the
        // caller.
        String courseDateTmp = time.getYear() + "-" + time.getMonth() + "-" + time.getDay()+"-"+time.getHour()+"-"+time.getMinute();
        String currentTimeTmp = getCurrentYear() + "-" + getCurrentMonth() + "-" + getCurrentDayOfMonth()+"-"+getCurrentHour()+"-"+getCurrentMinute();

        Date courseTime = df.parse(courseDateTmp);
        Date currentTime = df.parse(currentTimeTmp);
        long diff = courseTime.getTime() - currentTime.getTime();
        // Both dates are local midnights, so diff is a multiple of a day. An earlier course date
        // gives a negative days value, and today gives 0, so returning days >= 0 means today or
        // later.
        long days = diff / (1000 * 60 * 60 * 24);
        long hours = (diff-days*(1000 * 60 * 60 * 24))/(1000* 60 * 60);
        long minutes = (diff-days*(1000 * 60 * 60 * 24)-hours*(1000* 60 * 60))/(1000* 60);
        long s = (diff - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60) - minutes * (1000 * 60))/ 1000;

        return days >=0;
    }

    //判断给定时间是否不早于当前时间（精确到分钟）
    public static boolean isLessCommon(Time  time){
        // Compares year, month, day, hour and minute in turn and decides at the first field that
        // differs. Each level reads the clock again through the getCurrent* helpers.
        if(time.getYear() > getCurrentYear()){
            isLess = true;
        }else if(time.getYear() == getCurrentYear()){
            if(time.getMonth() > getCurrentMonth()){
                isLess = true;
            }else if(time.getMonth() == getCurrentMonth()){
                if(time.getDay()>getCurrentDayOfMonth()){
                    isLess = true;
                }else if(time.getDay()== getCurrentDayOfMonth()){
                    if(time.getHour()>getCurrentHour()){
                        isLess = true;
                    }else if(time.getHour()==getCurrentHour()){
                        if(time.getMinute() > getCurrentMinute()){
                            isLess = true;
                        }else if(time.getMinute() == getCurrentMinute()){
                            isLess = true; //如果是这一分钟内我也给他算在里面
                        }else if(time.getMinute() < getCurrentMinute()){
                            isLess = false;
                        }
                    }else if(time.getHour()<getCurrentHour()){
                        isLess = false;
                    }
                }else if(time.getDay()<getCurrentDayOfMonth()){
                    isLess = false;
                }
            }else if(time.getMonth() < getCurrentMonth()){
                isLess = false;
            }
        }else if(time.getYear() < getCurrentYear()){
            isLess = false;
        }
        return isLess;
    }

    private String[] getWeekArray() {
        Resources resources = MyApplication.getContext().getResources();
        return resources.getStringArray(R.array.week_string_array);
    }

    /**
     * Parses a yyyy-MM-dd string and returns its weekday name; the two-argument overload shows
     * what happens when parsing fails.
     */
    public static String getWeek(String pTime) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return getWeek(pTime, format);
    }


    public static String getDateAndTimeString(Time time) {
        if (time == null) {
            return "";
        } else {
            // The trailing space separates the date from the weekday, and getWeek parses only the
            // leading date. For hour 9 and minute 5 the result ends in the weekday name followed
            // by 09:05.
            String date = time.getYear() + "-" + time.getMonth() + "-" + time.getDay() + " ";
            String week = TimeUtil.getWeek(date) + " ";
            String currentTime = String.format(Locale.getDefault(), "%02d:%02d", time.getHour(), time.getMinute());
            return date + week + currentTime;
        }
    }


    /**
     * A null calendar gives 0 instead of throwing; the other Calendar getters below follow the
     * same rule.
     */
    public static int getYear(Calendar calendar) {
        if (calendar == null) {
            return 0;
        } else {
            return calendar.get(Calendar.YEAR);
        }
    }

    public static int getCurrentYear() {
        return getYear(getCurrentCalendar());
    }

    /**
     * Unlike getCurrentMonth, this returns Calendar.MONTH as is, so January is 0; a null calendar
     * also gives 0.
     */
    public static int getMonth(Calendar calendar) {
        if (calendar == null) {
            return 0;
        }
        return calendar.get(Calendar.MONTH);
    }

    public static int getCurrentMonth() {
        return getCurrentCalendar().get(Calendar.MONTH) + 1;
    }

    public static int getDayOfMonth(Calendar calendar) {
        if (calendar == null) {
            return 0;
        }
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    public static int getCurrentDayOfMonth() {
        return getCurrentCalendar().get(Calendar.DAY_OF_MONTH);
    }

    public static int getHour(Calendar calendar) {
        if (calendar == null) {
            return 0;
        }
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    public static int getCurrentHour() {
        return getCurrentCalendar().get(Calendar.HOUR_OF_DAY);
    }

    public static int getMinute(Calendar calendar) {
        if (calendar == null) {
            return 0;
        }
        return calendar.get(Calendar.MINUTE);
    }
    public static int getCurrentMinute() {
        return getCurrentCalendar().get(Calendar.MINUTE);
    }

    /**
     * Each call reads the clock anew, so getCurrent* helpers called one after another may see
     * different instants.
     */
    private static Calendar getCurrentCalendar() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        return calendar;
    }


    /**
     * If pTime does not parse, the error is only printed and c keeps the current instant, so
     * today's weekday name is returned.
     */
    public static String getWeek(String pTime, DateFormat format) {
        String Week = "";

        Calendar c = Calendar.getInstance();
        try {
            c.setTime(format.parse(pTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "getWeek: " + c.get(Calendar.DAY_OF_WEEK));
        switch (c.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                Week += ResourceUtil.getString(R.string.Sunday);
                break;
            case Calendar.MONDAY:
                Week += ResourceUtil.getString(R.string.Monday);
                break;
            case Calendar.TUESDAY:
                Week += ResourceUtil.getString(R.string.Tuesday);
                break;
            case Calendar.WEDNESDAY:
                Week += ResourceUtil.getString(R.string.Wednesday);
                break;
            case Calendar.THURSDAY:
                Week += ResourceUtil.getString(R.string.Thursday);
                break;
            case Calendar.FRIDAY:
                Week += ResourceUtil.getString(R.string.Friday);
                break;
            case Calendar.SATURDAY:
                Week += ResourceUtil.getString(R.string.Saturday);
                break;
        }
        return Week;
    }

    /**
     * Maps a localized weekday name to the day before it, wrapping Monday back to Sunday. Any
     * other string, including the Everyday label, gives null.
     */
    public static String getPreviousWeekDay(String weekDay) {
        if (weekDay.equals(ResourceUtil.getString(R.string.Monday))) {
            return ResourceUtil.getString(R.string.Sunday);
        } else if (weekDay.equals(ResourceUtil.getString(R.string.Tuesday))) {
            return ResourceUtil.getString(R.string.Monday);
        } else if (weekDay.equals(ResourceUtil.getString(R.string.Wednesday))) {
            return ResourceUtil.getString(R.string.Tuesday);
        } else if (weekDay.equals(ResourceUtil.getString(R.string.Thursday))) {
            return ResourceUtil.getString(R.string.Wednesday);
        } else if (weekDay.equals(ResourceUtil.getString(R.string.Friday))) {
            return ResourceUtil.getString(R.string.Thursday);
        } else if (weekDay.equals(ResourceUtil.getString(R.string.Saturday))) {
            return ResourceUtil.getString(R.string.Friday);
        } else if (weekDay.equals(ResourceUtil.getString(R.string.Sunday))) {
            return ResourceUtil.getString(R.string.Saturday);
        }
        return null;
    }
}
