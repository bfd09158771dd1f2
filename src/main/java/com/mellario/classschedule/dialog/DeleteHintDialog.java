/*
 * Confirmation dialog for a delete, showing a caller-supplied title with cancel and confirm views.
 * Cancel dismisses the dialog; confirm only calls the registered callback and leaves dismissing to
 * it.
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
 * 描述：删除弹窗提示框
 *
 */

public class DeleteHintDialog extends Dialog implements View.OnClickListener{

    private TextView tv_srue,tv_cancel,tv_titlt_hint;
    private String title_hint;
    public onSelectSrueButton onSelectSrueButton;

    /**
     * The title is held until onCreate, because the text view exists only after setContentView.
     */
    public DeleteHintDialog(@NonNull Context context,String title_hint) {
        super(context, R.style.dialogTransparent);
        this.title_hint = title_hint;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_delete_hint);
        initView();
    }


    //初始化控件
    private void initView() {
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_srue = findViewById(R.id.tv_srue);
        tv_titlt_hint = findViewById(R.id.tv_title_hint);
        //显示标题文字
        tv_titlt_hint.setText(title_hint);

        tv_cancel.setOnClickListener(this);
        tv_srue.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Confirm does not dismiss and calls the listener directly, so
        // setOnSelectSrueButtonListener must be called before the confirm view is tapped.
        switch (v.getId()){
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_srue:
                onSelectSrueButton.onClickSrueButton();
                break;
            default:
                break;

        }
    }

    public void setOnSelectSrueButtonListener(onSelectSrueButton onSelectSrueButton){
        this.onSelectSrueButton=onSelectSrueButton;
    }

    /**
     * 确定删除
     */
    public interface onSelectSrueButton{
        void onClickSrueButton();
    }


}
