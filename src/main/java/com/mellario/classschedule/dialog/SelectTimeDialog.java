/*
 * Lets the user pick a class's start and end time on four scroll wheels, with hours 0 to 23 and
 * minutes in five-minute steps, and posts the result on the EventBus. The incoming ints array
 * holds start hour, start minute, end hour and end minute, and gives each wheel its first
 * position. Each wheel's listener overwrites its field and flags it as changed. On finish,
 * arrangeData fills each unflagged field from ints, and the end must be strictly later than the
 * start. A valid pair goes out as a ReviseClassTimesEvent with position and the dialog closes; an
 * invalid pair shows a toast and keeps it open.
 */
package com.mellario.classschedule.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellario.classschedule.R;
import com.mellario.classschedule.bean.Pickers;
import com.mellario.classschedule.event.ReviseClassTimesEvent;
import com.mellario.classschedule.util.ResourceUtil;
import com.mellario.classschedule.view.PickerScrollView;

import java.util.ArrayList;

import mehdi.sakout.fancybuttons.FancyButton;

import org.greenrobot.eventbus.EventBus;

public class SelectTimeDialog extends Dialog implements View.OnClickListener {

    private PickerScrollView pickerscrlllview_1;
    private PickerScrollView pickerscrlllview_2;
    private PickerScrollView pickerscrlllview_3;
    private PickerScrollView pickerscrlllview_4;

    private TextView tv_title;
    private ImageView iv_back;
    private FancyButton fb_carry_out;

    /**
     * These are the padded labels the wheels show, such as "07". The intList_ lists below hold the
     * matching unpadded numbers, index for index.
     */
    private ArrayList<String> dataList_xiaoshi = new ArrayList<>();
    private ArrayList<String> dataList_fenzhong = new ArrayList<>();

    private ArrayList<String> intList_xiaoshi = new ArrayList<>();
    private ArrayList<String> intList_fenzhong = new ArrayList<>();

    /**
     * The start wheels and the end wheels each get their own list of Pickers, built from the same
     * labels.
     */
    private ArrayList<Pickers> xiaoshi = new ArrayList<>();
    private ArrayList<Pickers> fenzhong = new ArrayList<>();
    private ArrayList<Pickers> xiaoshi_1 = new ArrayList<>();
    private ArrayList<Pickers> fenzhong_1 = new ArrayList<>();

    private String title;

    private int startHour;
    private int startMinute;
    private int endHour;
    private int endMinute;
    private int[] ints;

    private int position;

    /**
     * Set once a wheel reports a selection; arrangeData uses them to tell which fields still need
     * the incoming value.
     */
    private boolean isChangeStartHour,isChangeStartMinute,isChangeEndHour,isChangeEndMinute;

    PickerScrollView.onSelectListener pickerListener_1 = new PickerScrollView.onSelectListener() {
        @Override
        public void onSelect(Pickers pickers) {
            isChangeStartHour=true;
            // Parses the selected entry's id as the start hour; the other three listeners do the
            // same for their own field.
            startHour=Integer.valueOf(pickers.getShowId());
        }
    };

    PickerScrollView.onSelectListener pickerListener_2 = new PickerScrollView.onSelectListener() {
        @Override
        public void onSelect(Pickers pickers) {
            isChangeStartMinute=true;
            startMinute=Integer.valueOf(pickers.getShowId());
        }
    };


    PickerScrollView.onSelectListener pickerListener_3 = new PickerScrollView.onSelectListener() {
        @Override
        public void onSelect(Pickers pickers) {
            isChangeEndHour=true;
            endHour=Integer.valueOf(pickers.getShowId());
        }
    };

    PickerScrollView.onSelectListener pickerListener_4 = new PickerScrollView.onSelectListener() {
        @Override
        public void onSelect(Pickers pickers) {
            isChangeEndMinute=true;
            endMinute=Integer.valueOf(pickers.getShowId());
        }
    };

    private Context context;

    /**
     * ints needs at least four entries, ordered start hour, start minute, end hour, end minute.
     * position is only passed on in the event.
     */
    public SelectTimeDialog(@NonNull Context context,String title,int[] ints,int position) {
        super(context,R.style.dialogTransparent);
        this.context=context;
        this.title=title;
        this.ints=ints;
        this.position=position;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_time);

        // Views must be found before initData fills them. Listeners are attached only after the
        // first selections are set, so those setSelected calls cannot set the change flags.
        initView();
        initData();
        initLinstener();
    }

    private void initView() {
        pickerscrlllview_1 = findViewById(R.id.pickerscrlllview_1);
        pickerscrlllview_2 = findViewById(R.id.pickerscrlllview_2);
        pickerscrlllview_3 = findViewById(R.id.pickerscrlllview_3);
        pickerscrlllview_4 = findViewById(R.id.pickerscrlllview_4);

        tv_title = findViewById(R.id.tv_title);
        iv_back = findViewById(R.id.iv_back);
        fb_carry_out = findViewById(R.id.fb_carry_out);
        fb_carry_out.setOnClickListener(this);
        iv_back.setOnClickListener(this);

        tv_title.setText(title);

    }

    private void initData() {
        for (int i = 0; i < 24; i++) {
            intList_xiaoshi.add(i + "");
            if(i<10){
                dataList_xiaoshi.add("0" + i);
            }else{
                dataList_xiaoshi.add("" + i);
            }
        }
        // 分钟以5分钟为间隔
        for (int i = 0; i < 60; i++) {
            // Keeps multiples of five, giving 12 entries from 00 to 55.
            if(i%5==0 || i==0){
                intList_fenzhong.add(i + "");
                if(i<10){
                    dataList_fenzhong.add("0" + i);
                }else {
                    dataList_fenzhong.add("" + i);
                }
            }
        }
        for (int i = 0; i < intList_xiaoshi.size(); i++) {
            xiaoshi.add(new Pickers(dataList_xiaoshi.get(i), intList_xiaoshi.get(i)));
            xiaoshi_1.add(new Pickers(dataList_xiaoshi.get(i), intList_xiaoshi.get(i)));
        }
        for (int i = 0; i < intList_fenzhong.size(); i++) {
            fenzhong.add(new Pickers(dataList_fenzhong.get(i), intList_fenzhong.get(i)));
            fenzhong_1.add(new Pickers(dataList_fenzhong.get(i), intList_fenzhong.get(i)));
        }
        pickerscrlllview_1.setData(xiaoshi);
        // Hour entries start at 0, so an hour's value is also its index; 14 selects "14".
        pickerscrlllview_1.setSelected(ints[0]);
        pickerscrlllview_2.setData(fenzhong);
        // Minutes are spaced every five, so the index is the minute divided by 5, rounded down; 47
        // gives 9, which shows "45".
        pickerscrlllview_2.setSelected(ints[1]/5);

        pickerscrlllview_3.setData(xiaoshi_1);
        pickerscrlllview_3.setSelected(ints[2]);
        pickerscrlllview_4.setData(fenzhong_1);
        pickerscrlllview_4.setSelected(ints[3]/5);
    }

    private void initLinstener() {
        pickerscrlllview_1.setOnSelectListener(pickerListener_1);
        pickerscrlllview_2.setOnSelectListener(pickerListener_2);

        pickerscrlllview_3.setOnSelectListener(pickerListener_3);
        pickerscrlllview_4.setOnSelectListener(pickerListener_4);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                dismiss();
                break;
            case R.id.fb_carry_out:
                arrangeData();
                // The end must be strictly later. 8:50 to 9:00 passes on hours alone, 9:00 to 9:00
                // fails on minutes, and 10:00 to 9:30 fails on hours.
                if(startHour<endHour){
                    selectedData();
                }else if (startHour==endHour){
                    if(startMinute<endMinute){
                        selectedData();
                    }else {
                        Toast.makeText(context, ResourceUtil.getString(R.string.end_time),Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(context, ResourceUtil.getString(R.string.end_time),Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    public void selectedData(){
        // Built in the same order as the incoming ints array.
        int[] ints={startHour,startMinute,endHour,endMinute};
        EventBus.getDefault().post(new ReviseClassTimesEvent(ints,position));
        dismiss();
    }

    // 未滚动过的选择器沿用传入的初始值
    public void arrangeData(){
        if (!isChangeStartHour){
            startHour=ints[0];
        }
        if (!isChangeStartMinute){
            // An untouched minute wheel keeps the exact incoming value, so 47 stays 47 even though
            // the wheel shows 45.
            startMinute=ints[1];
        }
        if (!isChangeEndHour){
            endHour=ints[2];
        }
        if (!isChangeEndMinute){
            endMinute=ints[3];
        }
    }

}
