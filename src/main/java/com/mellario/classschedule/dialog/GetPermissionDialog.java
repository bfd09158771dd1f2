/*
 * Shows a two-button dialog in a transparent style. Cancel only closes it, while the settings
 * button first calls the listener given to setOnSelectSettingButtonListener and then closes it.
 * The listener is optional and is read only at click time, so it can be set before or after the
 * dialog is shown.
 */
package com.mellario.classschedule.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.mellario.classschedule.R;

/**
 * 描述：通知权限关闭时的提示框，可前往系统设置
 */
public class GetPermissionDialog extends Dialog implements View.OnClickListener {

    private TextView tv_cancel, tv_setting;
    private onSelectSettingButton onSelectSettingButton;

    public GetPermissionDialog(@NonNull Context context) {
        super(context, R.style.dialogTransparent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_get_permission);
        // initView has to come after setContentView, because both TextViews are looked up in the
        // layout that call inflates.
        initView();
    }

    private void initView() {
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_setting = findViewById(R.id.tv_setting);
        tv_cancel.setOnClickListener(this);
        tv_setting.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_setting:
                // With no listener set, the settings button behaves exactly like cancel and just
                // closes the dialog.
                if (onSelectSettingButton != null) {
                    onSelectSettingButton.onClickSettingButton();
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    public void setOnSelectSettingButtonListener(onSelectSettingButton onSelectSettingButton) {
        this.onSelectSettingButton = onSelectSettingButton;
    }

    /**
     * 前往设置
     */
    public interface onSelectSettingButton {
        void onClickSettingButton();
    }
}
