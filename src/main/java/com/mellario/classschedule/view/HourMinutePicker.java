/*
 * Shows a modal dialog with two wheels, taken from its custom layout, for picking an hour and a
 * minute, and reports the choice through callbacks. The constructor builds the dialog and wires
 * both wheels. Callers then chain onPositive, OnDonotNoticeButtonClick and OnFinal before show().
 * Each wheel's listener stores its selected index, and the OK handler maps those stored indices
 * back through each wheel's integer list to get the values it passes on. OK and the red neutral
 * button both end by calling the final listener, while Cancel calls none of the callbacks.
 */
package com.mellario.classschedule.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mellario.classschedule.R;
import com.mellario.classschedule.util.ResourceUtil;
import com.weigan.loopview.OnItemSelectedListener;

import java.util.ArrayList;

public class HourMinutePicker {

    private static final String TAG = "AddCourseDialog";

    /**
     * Built once per picker in setup. Because of cancelable(false), only the three buttons close
     * it.
     */
    private MaterialDialog materialDialog;

    /**
     * Wheel positions, not values. They start at 0, so both wheels open on their first row, and
     * onPositive uses them to look up the result.
     */
    private int selectedHourIndex = 0;
    private int selectedMinuteIndex = 0;

    private int mCurrentHour = 0;
    private int mCurrentMinute = 0;

    private MyLoopView minuteLoopView;
    private MyLoopView hourLoopView;

    private OnSelectedItemChangeListener onSelectedItemChangeListener;
    private OnDonotNoticeButtonListener donotNoticeButtonListener;

    private OnFinalListener onFinalListener;

    public HourMinutePicker(Context context) {
        setup(context);
    }

    private void setup(Context context) {
        materialDialog = new MaterialDialog.Builder(context)
                .customView(R.layout.hour_minute_picker_layout, false)
                .positiveText(android.R.string.ok)
                .negativeText(android.R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        onPositive();
                    }
                })
                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // The do-not-notice listener runs before the final listener, so the final
                        // step sees its effects.
                        if(donotNoticeButtonListener != null){
                            donotNoticeButtonListener.onClick();
                        }
                        if(onFinalListener != null){
                            onFinalListener.onFinal();
                        }
                    }
                })
                .cancelable(false)
                .neutralColor(ContextCompat.getColor(context, android.R.color.holo_red_light))
                .neutralText(ResourceUtil.getString(R.string.donot_notice))
                .build();

        initMiddleView();
    }

    /**
     * Looks up the wheel's own current position in its backing list. It returns null for a missing
     * or empty list, which the callers' instanceof checks then skip.
     */
    private Object getSelectedValue(MyLoopView loopView, int selectedIndex){
        int item = loopView.getSelectedItem();
        ArrayList arrayList = loopView.getArrayList();
        if(arrayList != null && arrayList.size() > 0){
            return arrayList.get(item);
        }
        return null;
    }

    /**
     * Runs from setup while both indices are still 0. The wheels are looked up only when the
     * dialog has a custom view.
     */
    private void initMiddleView() {
        LinearLayout layout = (LinearLayout) materialDialog.getCustomView();
        if (layout != null) {
            hourLoopView = layout.findViewById(R.id.hour_loop_view);
            hourLoopView.setInitPosition(selectedHourIndex);
            hourLoopView.setListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    selectedHourIndex = index;
                    Object selectedValue = getSelectedValue(hourLoopView, index);
                    // The backing list holds Integers for the numeric MyLoopView styles. Any other
                    // entry leaves the previous value in place.
                    if(selectedValue instanceof Integer){
                        mCurrentHour = (Integer) selectedValue;
                    }
                }
            });


            minuteLoopView = layout.findViewById(R.id.minute_loop_view);
            minuteLoopView.setInitPosition(selectedMinuteIndex);
            minuteLoopView.setListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    selectedMinuteIndex = index;
                    Object selectedValue = getSelectedValue(minuteLoopView, index);
                    if(selectedValue instanceof Integer){
                        mCurrentMinute = (Integer) selectedValue;
                    }
                }
            });
        }
    }

    /**
     * Example: if the hour wheel uses the hour style (0 to 8) and the minute wheel uses the minute
     * style (0, 5, ..., 55), indices 3 and 6 give hour 3 and minute 30. A non-Integer entry leaves
     * 0 in place. The final listener runs whether or not a selection listener is set.
     */
    private void onPositive() {
        if(onSelectedItemChangeListener != null){

            int hour = 0;
            ArrayList hourArrayList = hourLoopView.getArrayList();

            Object selectedHour = hourArrayList.get(selectedHourIndex);
            if(selectedHour instanceof Integer){
                hour = (Integer) selectedHour;
            }

            int minute = 0;

            ArrayList minuteList = minuteLoopView.getArrayList();

            Object selectedMinute = minuteList.get(selectedMinuteIndex);
            if(selectedMinute instanceof Integer){
                minute = (Integer) selectedMinute;
            }

            onSelectedItemChangeListener.OnSelectedItemsChange(hour, minute);
        }
        if(onFinalListener != null){
            onFinalListener.onFinal();
        }
    }

    /**
     * Listeners are read when a button is clicked, so setting them before or after show() both
     * work. Each setter returns this for chaining.
     */
    public HourMinutePicker onPositive(OnSelectedItemChangeListener onSelectedItemChangeListener) {
        this.onSelectedItemChangeListener = onSelectedItemChangeListener;
        return this;
    }

    public HourMinutePicker OnDonotNoticeButtonClick(OnDonotNoticeButtonListener donotNoticeButtonListener) {
        this.donotNoticeButtonListener = donotNoticeButtonListener;
        return this;
    }

    public HourMinutePicker OnFinal(OnFinalListener onFinalListener){
        this.onFinalListener = onFinalListener;
        return this;
    }

    public HourMinutePicker show() {
        materialDialog.show();
        return this;
    }

    public interface OnSelectedItemChangeListener {
        void OnSelectedItemsChange(int hour, int minute);
    }

    public interface OnDonotNoticeButtonListener {
        void onClick();
    }

    public interface OnFinalListener{
        void onFinal();
    }

}
