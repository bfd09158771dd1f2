/*
 * A scrolling wheel picker that fills its rows from one of six built-in lists, chosen by the
 * loopStyle XML attribute. Setup first builds every list. It then shows either a string list as is
 * or a numeric list turned into labels, and fixes the text size and the visible row count.
 * getArrayList hands back the unformatted list for the style, so a caller can turn a selected row
 * index into the string or integer behind it.
 */
package com.mellario.classschedule.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.mellario.classschedule.GlobalConfigure;
import com.mellario.classschedule.R;
import com.mellario.classschedule.util.StringUtil;
import com.weigan.loopview.LoopView;

import java.util.ArrayList;
import java.util.Collections;

public class MyLoopView extends LoopView {

    private static final String TAG = MyLoopView.class.getName();

    /**
     * Display lists loaded from string resources. Which resource is used depends on the current
     * table type.
     */
    private ArrayList<String> weekdayArray = new ArrayList<>();
    private ArrayList<String> learntimeArray = new ArrayList<>();
    /**
     * Numeric lists. The shown labels are built from these in the same order, so row i of the
     * wheel matches element i here.
     */
    private ArrayList<Integer> currentTimeArray = new ArrayList<>();
    private ArrayList<Integer> durationArray = new ArrayList<>();

    private ArrayList<Integer> hourArray = new ArrayList<>();
    private ArrayList<Integer> minuteArray = new ArrayList<>();


    /**
     * Values of the loopStyle attribute. They also select the list that getArrayList returns.
     */
    private static final int WEEKDAY_STYLE = 0;
    private static final int CURRENT_TIME_STYLE = 1;
    private static final int DURATION_STYLE = 2;
    private static final int HOUR_STYLE = 3;
    private static final int MINUTE_STYLE = 4;
    private static final int LEARN_TIME_STYLE = 5;

    /**
     * Stays 0, the weekday style, when the view is built without attributes. In that case no items
     * are set here.
     */
    private int mStyle;

    public MyLoopView(Context context) {
        super(context);
        setup(context, null, 0);
    }

    public MyLoopView(Context context, AttributeSet attributeset) {
        super(context, attributeset);
        setup(context, attributeset, 0);
    }

    public MyLoopView(Context context, AttributeSet attributeset, int defStyleAttr) {
        super(context, attributeset, defStyleAttr);
        setup(context, attributeset, defStyleAttr);
    }

    /**
     * setupAllData must run before the switch, because every case hands one of its lists to
     * setItems. An unknown style value sets no items.
     */
    private void setup(Context context, AttributeSet attributeset, int style) {

        setupAllData();

        if (attributeset != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attributeset, R.styleable.MyLoopView);
            mStyle = typedArray.getInt(R.styleable.MyLoopView_loopStyle, WEEKDAY_STYLE);
            typedArray.recycle();

            switch (mStyle) {
                case WEEKDAY_STYLE:
                    setItems(weekdayArray);
                    break;
                case CURRENT_TIME_STYLE:
                    setItems(getCurrentTimeStringArray(currentTimeArray));
                    break;
                case DURATION_STYLE:
                    setItems(getDurationStringArray(durationArray));
                    break;
                case HOUR_STYLE:
                    setItems(getHourStringArray(hourArray));
                    break;
                case MINUTE_STYLE:
                    setItems(getMinuteStringArray(minuteArray));
                    break;
                case LEARN_TIME_STYLE:
                    setItems(learntimeArray);
                    break;
            }

        }
        setTextSize(18);

        setItemsVisibleCount(7);

        setNotLoop();

    }


    private void setupAllData() {
        if (weekdayArray.size() == 0) {
            // Table type 0 picks week_string_array1, and any other type picks week_string_array.
            String[] weekdayStringArray = getResources().getStringArray(GlobalConfigure.getInstance().getCurrentTableType() == 0 ? R.array.week_string_array1 : R.array.week_string_array);
            Collections.addAll(weekdayArray, weekdayStringArray);
        }
        if (learntimeArray.size() == 0) {

            // Table type 0 picks time_array2, and any other type picks time_array1.
            String[] stringArray = getResources().getStringArray(GlobalConfigure.getInstance().getCurrentTableType() == 0 ? R.array.time_array2 : R.array.time_array1);
            Collections.addAll(learntimeArray, stringArray);
        }
        // 216 entries from 360 to 1435 in steps of 5 (360 + 215 × 5 = 1435).
        if (currentTimeArray.size() == 0) {
            int temp = 360;
            int zhouqi = 5;
            for (int i = 0; i <= 215; i++) {
                currentTimeArray.add(temp);
                temp += zhouqi;
            }
        }
        // 97 entries, from 0 to 480 in steps of 5.
        if (durationArray.size() == 0) {
            int duration = 0;
            int weiLen = 5;
            for (int i = 0; i <= 96; i++) {
                durationArray.add(duration);
                duration += weiLen;
            }
        }

        // 9 entries, from 0 to 8.
        if (hourArray.size() == 0) {
            int hour = 0;
            int weiLen = 1;
            for (int i = 0; i <= 8; i++) {
                hourArray.add(hour);
                hour += weiLen;
            }
        }

        // 12 entries, from 0 to 55 in steps of 5.
        if (minuteArray.size() == 0) {
            int minute = 0;
            int weiLen = 5;
            for (int i = 0; i <= 11; i++) {
                minuteArray.add(minute);
                minute += weiLen;
            }
        }


    }


    /**
     * Each entry is passed to StringUtil.timeString, so the first row shows timeString(360).
     */
    private ArrayList<String> getCurrentTimeStringArray(ArrayList<Integer> currentTimeIntArray) {
        ArrayList<String> result = new ArrayList<>();
        for (int time : currentTimeIntArray) {
            result.add(StringUtil.timeString(time));
        }
        return result;
    }

    /**
     * Label example: 25 becomes "25 min".
     */
    private ArrayList<String> getDurationStringArray(ArrayList<Integer> durationIntArray) {
        ArrayList<String> result = new ArrayList<>();
        for (int duration : durationIntArray) {
            result.add(duration + " min");
        }
        return result;
    }

    /**
     * Label example: 3 becomes "3 h".
     */
    private ArrayList<String> getHourStringArray(ArrayList<Integer> hourIntArray) {
        ArrayList<String> result = new ArrayList<>();
        for (int hour : hourIntArray) {
            result.add(hour + " h");
        }
        return result;
    }

    private ArrayList<String> getMinuteStringArray(ArrayList<Integer> minuteIntArray) {
        ArrayList<String> result = new ArrayList<>();
        for (int min : minuteIntArray) {
            result.add(min + " min");
        }
        return result;
    }

    public ArrayList getArrayList() {
        return getArrayList(mStyle);
    }

    /**
     * Returns the list object held by this view, not a copy, so changes to it alter later lookups.
     * An unknown style gives null.
     */
    public ArrayList getArrayList(int style) {
        ArrayList list = null;
        switch (style) {
            case WEEKDAY_STYLE:
                list = weekdayArray;
                break;
            case CURRENT_TIME_STYLE:
                list = currentTimeArray;
                break;
            case DURATION_STYLE:
                list = durationArray;
                break;
            case HOUR_STYLE:
                list = hourArray;
                break;
            case MINUTE_STYLE:
                list = minuteArray;
                break;
            case LEARN_TIME_STYLE:
                list = learntimeArray;
                break;
        }
        return list;
    }
}
