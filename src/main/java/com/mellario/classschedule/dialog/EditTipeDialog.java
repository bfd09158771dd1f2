/*
 * Shows a fixed layout with OK and cancel buttons and hands each press, as the view id, to the
 * registered OnclickListener. The dialog never closes itself on a press, so the listener decides
 * what each id does, including calling dismiss(). With no listener set, the buttons do nothing.
 */
package com.mellario.classschedule.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.view.View;
import android.widget.TextView;

import com.mellario.classschedule.R;

public class EditTipeDialog extends Dialog implements View.OnClickListener {

    private TextView titleTextView;
    private OnclickListener mOnclickListener;

    public EditTipeDialog(@NonNull Context context) {
        super(context);
    }

    public EditTipeDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected EditTipeDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void setmOnclickListener(OnclickListener mOnclickListener) {
        this.mOnclickListener = mOnclickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tipe_dialog_layout);
        // Back and touches outside no longer close it, so the two buttons are the only way out.
        setCancelable(false);
        initView();
    }

    private void initView(){
        titleTextView = findViewById(R.id.edit_tipe_dialog_title);
        findViewById(R.id.edit_tipe_dialog_ok).setOnClickListener(this);
        findViewById(R.id.edit_tipe_dialog_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (mOnclickListener != null){
            mOnclickListener.onItmeClick(this,v.getId());
        }
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    /**
     * Called with the dialog itself, so the host can dismiss it, and with the id of whichever
     * button was pressed.
     */
    public interface OnclickListener{
        public void onItmeClick(EditTipeDialog dialog,int id);
    }
}
