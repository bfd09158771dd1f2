/*
 * Asks for a course-table name in a dialog with a transparent style and reports it in one of two
 * modes chosen by type. In mode 1 the field starts with the default name. Its finish button posts
 * a CreateNewClassEvent with the text and position on the EventBus, then closes the dialog. In
 * mode 2 the field starts with the passed name, and finishing hands the stored CourseTable and the
 * text to the listener from setWangChengBottonListener, leaving the dialog open. Any other type
 * leaves the field empty, and finish does nothing.
 */
package com.mellario.classschedule.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.mellario.classschedule.R;
import com.mellario.classschedule.bean.CourseTable;
import com.mellario.classschedule.event.CreateNewClassEvent;

import mehdi.sakout.fancybuttons.FancyButton;

import org.greenrobot.eventbus.EventBus;

/**
 * 名称输入对话框
 *
 */
public class NameDialog extends Dialog implements View.OnClickListener {

    /**
     * Used only in mode 2, where it is passed back to the listener; set it with setCourseTable
     * before finish is pressed.
     */
    private CourseTable courseTable;
    private Context context;
    private ImageView iv_back;
    private EditText et_name;

    private FancyButton fb_carry_out;
    private String name;
    private int position;

    //1-->新建课程表（默认名称）；2-->修改名称
    private int type;

    public CourseTable getCourseTable() {
        return courseTable;
    }

    public void setCourseTable(CourseTable courseTable) {
        this.courseTable = courseTable;
    }

    public NameDialog(@NonNull Context context, int position, int type,String name) {
        super(context,R.style.dialogTransparent);
        this.context=context;
        this.position=position;
        this.type=type;
        this.name=name;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_name);
        initView();
    }


    private void initView(){
        iv_back=findViewById(R.id.iv_back);
        fb_carry_out=findViewById(R.id.fb_carry_out);
        et_name=findViewById(R.id.et_name);

        if(type==1){
            et_name.setText(context.getResources().getString(R.string.course_defl_name));
        }else if(type==2){
            et_name.setText(name);
        }
        // Puts the cursor after the prefilled text so typing appends to it; an empty field gives
        // position 0.
        et_name.setSelection(et_name.getText().toString().length());

        iv_back.setOnClickListener(this);
        fb_carry_out.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                dismiss();
                break;
            case R.id.fb_carry_out:
                if(type==1){
                    EventBus.getDefault().post(new CreateNewClassEvent(et_name.getText().toString(),position));
                    dismiss();
                }else if(type==2){
                    // The listener is called directly, with no null check and no dismiss. So in
                    // mode 2 it must be set before this click, and it decides whether the dialog
                    // closes.
                    onItemClickListener.onItemClick(courseTable,et_name.getText().toString());
                }
                break;
        }
    }

    //定义一个回调接口
    public interface OnItemClickListener{
        public void onItemClick(CourseTable courseTable,String name);
    }

    //声明监听器
    private OnItemClickListener  onItemClickListener;

    //下面的方法由调用者来调用
    public void setWangChengBottonListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener=onItemClickListener;
    }
}
