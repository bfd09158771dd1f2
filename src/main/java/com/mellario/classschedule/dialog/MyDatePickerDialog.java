/*
 * Wraps a MaterialDialog around a DatePicker from a custom layout, set to a given Time and limited
 * to dates from today onward. Callers chain OnPositive and OnNeutral to store callbacks, then call
 * show. The dialog's own button handlers read those fields when a button is clicked, so the
 * setters may run any time before that. OK reads the picker and passes the date to the stored
 * OnDateChangedListener. The neutral button, labelled with the time-picker string, only forwards
 * to its callback.
 */
package com.mellario.classschedule.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.DatePicker;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mellario.classschedule.R;
import com.mellario.classschedule.bean.Time;
import com.mellario.classschedule.util.ResourceUtil;

/**
 * 日期选择对话框
 *
 */

public class MyDatePickerDialog {

    private DatePicker mDatePicker;
    private MaterialDialog mMaterialDialog;

    private DatePicker.OnDateChangedListener onDateChangedListener;
    private MaterialDialog.SingleButtonCallback onNeutralListener;


    /**
     * Stores the callback that OK calls. Although this is a DatePicker listener, it receives the
     * month as 1 to 12, not DatePicker's 0 to 11.
     */
    public MyDatePickerDialog OnPositive(DatePicker.OnDateChangedListener onPositiveListener) {
        this.onDateChangedListener = onPositiveListener;
        return this;
    }


    public MyDatePickerDialog OnNeutral(MaterialDialog.SingleButtonCallback onNeutralListener) {
        this.onNeutralListener = onNeutralListener;
        return this;
    }

    public MyDatePickerDialog(Context context, Time time){
        // The dialog is not cancelable, so back or an outside touch cannot close it; only its
        // buttons do.
        mMaterialDialog=new MaterialDialog.Builder(context)
                .title(R.string.date_picker)
                .titleColor(ContextCompat.getColor(context, android.R.color.black))
                .customView(R.layout.dialog_datepicker,false)
                .positiveText(android.R.string.ok)
                .negativeText(android.R.string.cancel)
                .neutralText(ResourceUtil.getString(R.string.time_picker))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        View view = dialog.getCustomView();
                        if(view != null){
                            DatePicker datePicker = view.findViewById(R.id.datePicker);
                            int year = datePicker.getYear();
                            // DatePicker months run 0 to 11, so March, read as 2, is reported as
                            // 3.
                            int month = datePicker.getMonth()+1;
                            int day = datePicker.getDayOfMonth();
                            if(onDateChangedListener != null){
                                onDateChangedListener.onDateChanged(datePicker,year,month,day);
                            }
                        }
                    }
                })
                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if(onNeutralListener != null){
                            onNeutralListener.onClick(dialog,which);
                        }
                    }
                })
                .cancelable(false)
                .backgroundColor(ContextCompat.getColor(context, android.R.color.white))

                .build();

        View view=mMaterialDialog.getCustomView();
        if (view!=null) {
            mDatePicker=view.findViewById(R.id.datePicker);
            // The minimum is set a couple of seconds before now, which keeps today selectable
            // while earlier days are not.
            mDatePicker.setMinDate(System.currentTimeMillis() - 2000);
            // Time holds a 1-based month, so it is turned back into DatePicker's 0-based month;
            // for example, 9 becomes 8.
            mDatePicker.updateDate(time.getYear(), time.getMonth()-1, time.getDay());
        }
    }

    public void show() {
        if (mMaterialDialog!=null) {
            mMaterialDialog.show();
        }
    }


}
