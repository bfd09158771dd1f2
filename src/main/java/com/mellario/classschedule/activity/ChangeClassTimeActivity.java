/*
 * Shows one row per class period and lets the user change its time. The times are a Gson-encoded
 * list of int arrays stored in preferences under "ten_class_times_list", and the row labels come
 * from string arrays chosen by the current table type. Tapping a row opens SelectTimeDialog, whose
 * result arrives as a ReviseClassTimesEvent that replaces that row's array in memory. Only the
 * save button writes the list back and posts UpDataHomeTimeEvent; leaving by the back arrow
 * discards changes.
 */
package com.mellario.classschedule.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mellario.classschedule.GlobalConfigure;
import com.mellario.classschedule.R;
import com.mellario.classschedule.adapter.ChangeClassTimeAdapter;
import com.mellario.classschedule.dialog.SelectTimeDialog;
import com.mellario.classschedule.event.ReviseClassTimesEvent;
import com.mellario.classschedule.event.UpDataHomeTimeEvent;
import com.mellario.classschedule.util.SharedPreferencesUtils;

import java.lang.reflect.Type;
import java.util.List;

import mehdi.sakout.fancybuttons.FancyButton;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChangeClassTimeActivity extends Activity implements ChangeClassTimeAdapter
        .OnItemClickListener {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_clean_all)
    TextView tvCleanAll;
    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;
    @BindView(R.id.rl_times)
    RecyclerView rlTimes;
    @BindView(R.id.fb_album_selection)
    FancyButton fbAlbumSelection;
    /**
     * Row labels picked in initData, indexed by the same position as classData.
     */
    private String[] hourArray;
    private String[] weekArray;
    private ChangeClassTimeAdapter changeClassTimeAdapter;
    /**
     * One int array per period, in row order. It is shared with the adapter and changed in place
     * by reviseClassTimesEvent.
     */
    private List<int[]> classData;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_change_class_time);
        // Binding must follow setContentView so the annotated views can be found.
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        // 获取每一节课的时间
        initClassTimes();
        initData();
        initRecyclerView();
    }

    private void initClassTimes() {
        String class_times = (String) SharedPreferencesUtils.get(this, "ten_class_times_list",
                "");
        // The anonymous TypeToken subclass keeps the generic type List<int[]>, so Gson builds a
        // list of int arrays rather than untyped values.
        Type listType = new TypeToken<List<int[]>>() {
        }.getType();
        classData = new Gson().fromJson(class_times, listType);
    }

    private void initData() {
        // Table types 0, 1 and 2 each select their own label arrays; any other type leaves both
        // arrays null.
        if (GlobalConfigure.getInstance().getCurrentTableType() == 0) {
            hourArray = getResources().getStringArray(R.array.time_array2);
            weekArray = getResources().getStringArray(R.array.week_array3);
        } else if (GlobalConfigure.getInstance().getCurrentTableType() == 1) {
            hourArray = getResources().getStringArray(R.array.time_array1);
            weekArray = getResources().getStringArray(R.array.week_array);
        } else if (GlobalConfigure.getInstance().getCurrentTableType() == 2) {
            hourArray = getResources().getStringArray(R.array.time_array);
            weekArray = getResources().getStringArray(R.array.week_array);
        }
    }

    private void initRecyclerView() {
        rlTimes.setLayoutManager(new LinearLayoutManager(this));
        changeClassTimeAdapter = new ChangeClassTimeAdapter(this, hourArray, classData);
        rlTimes.setAdapter(changeClassTimeAdapter);
        changeClassTimeAdapter.setOnItemClickListener(this);
    }


    @OnClick({R.id.iv_back, R.id.fb_album_selection, R.id.tv_clean_all})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.fb_album_selection:
                // The whole in-memory list, including revised rows, is encoded and stored under
                // the key it was read from. Listeners are then told to refresh before the screen
                // closes.
                String class_times = new Gson().toJson(classData);
                SharedPreferencesUtils.put(this, "ten_class_times_list", class_times);
                EventBus.getDefault().post(new UpDataHomeTimeEvent());
                finish();
                break;
            case R.id.tv_clean_all:
                break;
        }
    }

    @Override
    public void onItemClick(int position) {
        // Passes the row label, its current array and the position; the position comes back in
        // ReviseClassTimesEvent.
        new SelectTimeDialog(this, hourArray[position], classData.get(position), position).show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reviseClassTimesEvent(ReviseClassTimesEvent event) {
        int[] ints = event.getInts();
        int position = event.getPosition();
        // Replaces the array at the event's position and asks the adapter to refresh only that
        // row.
        classData.set(position, ints);
        changeClassTimeAdapter.updateList(position);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
