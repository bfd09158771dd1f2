/*
 * Shows the home menu of action buttons (cancel, exam, course, settings, rating, share) and
 * reports whichever one is tapped to the host by view id. Each tap goes to
 * OnclickListener.onItmeClick first, and the dialog dismisses itself right after, so the host need
 * not close it.
 */
package com.mellario.classschedule.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.view.View;

import com.lafonapps.common.rate.AppRateButton;
import com.mellario.classschedule.R;

public class HomeDialog extends Dialog implements View.OnClickListener {
    private OnclickListener mOnclickListener;
    private Context mContext;

    public HomeDialog(@NonNull Context context) {
        super(context);
    }

    public HomeDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        // Only this constructor keeps the context, and initView casts it to Activity for the rate
        // button, so the dialog is meant to be built here with an Activity.
        mContext = context;
    }

    protected HomeDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void setmOnclickListener(OnclickListener mOnclickListener) {
        this.mOnclickListener = mOnclickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_dialog_layout);
        initView();
    }

    private void initView() {
        findViewById(R.id.dialog_cancel).setOnClickListener(this);
        findViewById(R.id.dialog_exam).setOnClickListener(this);
        findViewById(R.id.dialog_course).setOnClickListener(this);
        findViewById(R.id.dialog_set).setOnClickListener(this);
        findViewById(R.id.prompt_to_rate_button).setOnClickListener(this);
        findViewById(R.id.dialog_share).setOnClickListener(this);

        AppRateButton promptToRateButton = findViewById(R.id.prompt_to_rate_button);
        promptToRateButton.setAttachedActivity((Activity)mContext);
    }


    @Override
    public void onClick(View v) {
        if (mOnclickListener != null) {
            mOnclickListener.onItmeClick(this, v.getId());
            // Without a listener, a tap is neither reported nor closes the menu.
            dismiss();
        }
    }

    public interface OnclickListener {
        void onItmeClick(HomeDialog dialog, int id);
    }
}
