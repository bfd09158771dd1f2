/*
 * Wraps a MaterialDialog that holds a 24-hour TimePicker, preset from a Time when one is given.
 * The chosen hour and minute reach the caller only through the listener passed to onPositive,
 * which runs when OK is pressed. The dialog cannot be cancelled by tapping outside, and the cancel
 * button reports nothing. The SDK checks choose between the TimePicker accessors of API 23 and
 * later and the older ones below that.
 */
package com.mellario.classschedule.dialog;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TimePicker;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mellario.classschedule.R;
import com.mellario.classschedule.bean.Time;

/**
 * 时间选择对话框
 */
public class MyTimePickerDialog {

    private TimePicker mTimePicker;
    private MaterialDialog mMaterialDialog;

    /**
     * Kept in a field instead of the builder callback, so onPositive can be chained after
     * construction. If it stays null, OK just closes the dialog.
     */
    private TimePicker.OnTimeChangedListener onTimeChangedListener;

    /**
     * The listener only carries the chosen time: it is called once when OK is pressed.
     */
    public MyTimePickerDialog onPositive(TimePicker.OnTimeChangedListener onPositiveListener) {
        this.onTimeChangedListener = onPositiveListener;
        return this;
    }

    public MyTimePickerDialog(Context context, Time time) {
        mMaterialDialog = new MaterialDialog.Builder(context)
                .title(R.string.time_picker)
                .titleColor(ContextCompat.getColor(context, android.R.color.black))
                .customView(R.layout.dialog_timepicker, false)
                .positiveText(android.R.string.ok)
                .negativeText(android.R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        View view = dialog.getCustomView();
                        if (view != null) {
                            // The picker is looked up again in the dialog's own custom view at
                            // click time, so the values passed on are the ones on screen when OK
                            // is pressed.
                            TimePicker timePicker = view.findViewById(R.id.timePicker);
                            if (onTimeChangedListener != null) {
                                onTimeChangedListener.onTimeChanged(timePicker, getHour(timePicker),
                                        getMinute(timePicker));
                            }
                        }
                    }
                })
                .cancelable(false)
                .backgroundColor(ContextCompat.getColor(context, android.R.color.white))
                .build();

        // Only the hour and minute of the given Time are used. With a null Time the picker keeps
        // its default start value.
        View view = mMaterialDialog.getCustomView();
        if (view != null) {
            mTimePicker = view.findViewById(R.id.timePicker);
            mTimePicker.setIs24HourView(true);
            if (time != null) {
                setTime(mTimePicker, time.getHour(), time.getMinute());
            }
        }
    }

    private static void setTime(TimePicker timePicker, int hour, int minute) {
        // setHour and setMinute exist only from API 23 (M); below that the older setCurrentHour
        // and setCurrentMinute set the same values.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            timePicker.setHour(hour);
            timePicker.setMinute(minute);
        } else {
            timePicker.setCurrentHour(hour);
            timePicker.setCurrentMinute(minute);
        }
    }

    private static int getHour(TimePicker timePicker) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? timePicker.getHour() : timePicker.getCurrentHour();
    }

    private static int getMinute(TimePicker timePicker) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? timePicker.getMinute() : timePicker.getCurrentMinute();
    }

    public void show() {
        if (mMaterialDialog != null) {
            mMaterialDialog.show();
        }
    }
}
