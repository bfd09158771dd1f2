/*
 * Adds or edits a course through name and comment fields plus a list of time slots, each slot
 * edited through AddCourseDialog. A null Course means add mode, which hides delete and shows
 * add-style labels; otherwise the fields and the slot list are filled from the course. The slots
 * live in ScheduleListAdapter, and updateItem is the shared path by which both the add-time button
 * and row taps write picker results back into it. Done runs modifyCourse, which validates the
 * form, saves a new Course with its slots and a colour, and reports it through OnclickListener;
 * delete only hands the course to the listener.
 */
package com.mellario.classschedule.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mellario.classschedule.GlobalConfigure;
import com.mellario.classschedule.R;
import com.mellario.classschedule.adapter.ScheduleListAdapter;
import com.mellario.classschedule.bean.AddCourseTimeItem;
import com.mellario.classschedule.bean.Course;
import com.mellario.classschedule.util.LogUtil;
import com.mellario.classschedule.util.NumberUtil;

import java.util.ArrayList;

public class HomeCourseDialog extends Dialog implements View.OnClickListener {

    private static final String TAG = HomeCourseDialog.class.getSimpleName();

    private TextView mCourseOK;
    private TextView mCouseDeleat;

    private TextView mCourseTitle;
    private EditText mCourseNameEditText;
    private EditText mCouseCommentEditText;
    private ListView mCourseListView;

    private ScheduleListAdapter mAdapter;
    /**
     * Index into time_array1, or, when getCurrentTableType() is 2, the factor in the start value
     * of default slots; set it before show(), since onCreate builds the first default slot once.
     */
    private int mStartTimeIndex = 0;
    /**
     * Index into week_string_array for default slots; like mStartTimeIndex it must be a valid
     * array index, or building a slot throws ArrayIndexOutOfBoundsException.
     */
    private int mWeekdayIndex = 0;

    private OnclickListener mOnclickListener;
    /**
     * Course being edited, or null in add mode; this class only reads it.
     */
    private Course mCourse;

    public HomeCourseDialog(@NonNull Context context, Course course) {
        super(context);

        mCourse = course;
    }

    public HomeCourseDialog(@NonNull Context context, @StyleRes int themeResId, Course course) {
        super(context, themeResId);
        mCourse = course;
    }

    protected HomeCourseDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void setmOnclickListener(OnclickListener mOnclickListener) {
        this.mOnclickListener = mOnclickListener;
    }

    public int getmStartTimeIndex() {
        return mStartTimeIndex;
    }

    public void setmStartTimeIndex(int mStartTimeIndex) {
        this.mStartTimeIndex = mStartTimeIndex;
    }

    public int getmWeekdayIndex() {
        return mWeekdayIndex;
    }

    public void setmWeekdayIndex(int mWeekdayIndex) {
        this.mWeekdayIndex = mWeekdayIndex;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_course_dialog_layout);
        initView();
    }

    private void initView(){
        findViewById(R.id.dialog_course_cancel).setOnClickListener(this);
        findViewById(R.id.dialog_course_deleat).setOnClickListener(this);
        findViewById(R.id.dialog_course_ok).setOnClickListener(this);
        findViewById(R.id.dialog_course_addtime).setOnClickListener(this);

        mCourseTitle = findViewById(R.id.dialog_course_title);
        mCouseDeleat = findViewById(R.id.dialog_course_deleat);
        mCourseOK = findViewById(R.id.dialog_course_ok);

        // The delete button is gone in add mode, so onItmeDeleatClick only fires for an existing
        // course.
        mCouseDeleat.setVisibility(mCourse == null ? View.GONE:View.VISIBLE);
        mCourseOK.setText(mCourse == null ? getContext().getResources().getString(R.string.done): getContext().getResources().getString(R.string.OK));
        mCourseTitle.setText(mCourse == null ? getContext().getResources().getString(R.string.course_add):getContext().getResources().getString(R.string.course_edit));
        mCourseNameEditText = findViewById(R.id.dialog_course_name);
        mCouseCommentEditText = findViewById(R.id.dialog_course_location);
        cancelCoursor(mCourseNameEditText);
        cancelCoursor(mCouseCommentEditText);
        // Empty stored values are skipped, leaving the field as the layout defines it.
        if (mCourse != null){
            if (!TextUtils.isEmpty(mCourse.getCourseName())){
                mCourseNameEditText.setText(mCourse.getCourseName());
            }
            if (!TextUtils.isEmpty(mCourse.getComment())){
                mCouseCommentEditText.setText(mCourse.getComment());
            }
        }

        initScheduleList();
    }

    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mCourseNameEditText, 0);

    }

    /**
     * Hides the cursor when the user presses Enter (key down) or the keyboard's send or done
     * action; returning false leaves the event unconsumed, so the editor's default action still
     * runs.
     */
    private void cancelCoursor(EditText editText) {
        //顺便优化回车事件类
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) || (actionId == EditorInfo.IME_ACTION_SEND) || (actionId == EditorInfo.IME_ACTION_DONE))
                        && v instanceof EditText) {
                    v.setCursorVisible(false);
                }

                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (mOnclickListener != null){
            // Every tap is reported to the host first, before the dialog's own handling below, so
            // the host also sees the ok, add-time and delete ids.
            mOnclickListener.onItmeClick(this,v.getId());
        }
        if (v.getId() == R.id.dialog_course_addtime){
            final String[] weekdayArray = getContext().getResources().getStringArray(R.array.week_string_array);
            final AddCourseTimeItem item;
            // Builds a default slot for the current indices: when the table type is 2, the start
            // is mStartTimeIndex * 60 + 360 with duration 60, so index 3 gives 540; otherwise the
            // slot takes its label from time_array1.
            if (GlobalConfigure.getInstance().getCurrentTableType() == 2){
                item = new AddCourseTimeItem(weekdayArray[mWeekdayIndex],mStartTimeIndex * 60 + 360,60, R.drawable.second_icon_time);
            }else {
                final String[] learnTimeArray = getContext().getResources().getStringArray(R.array.time_array1);
                item = new AddCourseTimeItem(weekdayArray[mWeekdayIndex],learnTimeArray[mStartTimeIndex]);
            }
            // The slot is opened as new, so it joins the list only when the picker confirms
            // through updateItem; dismissing the picker adds nothing.
            new AddCourseDialog(getContext(),item,true).onPositive(new AddCourseDialog.OnSelectedItemChangeListener() {
                @Override
                public void OnSelectedItemsChange(String weekDay, int currTime, int duration,String learnTime) {

                    updateItem(weekDay,currTime,duration,learnTime,item,true);
                }
            }).show();
        }
        if (v.getId() == R.id.dialog_course_ok){
            // Without a course table nothing is saved and no warning is shown.
            if (GlobalConfigure.getInstance().getCourseTable() == null){
                return;
            }
            // Both modes build a fresh Course from the form; the original, if any, reaches
            // onItmeOkClick as oldCourse.
            if (mCourse == null){
                modifyCourse(new Course());
            }else {//编辑课程逻辑

                modifyCourse(new Course());
            }
        }

        if (v.getId() == R.id.dialog_course_deleat){
            if(mOnclickListener != null){
                // The dialog neither deletes the course nor dismisses itself; the host acts on the
                // course it receives.
                mOnclickListener.onItmeDeleatClick(this,mCourse);
            }
        }
    }

    private void initScheduleList() {
        mCourseListView = findViewById(R.id.course_list_view);
        ArrayList<AddCourseTimeItem> arrayList = new ArrayList<>();
        // The new list holds the course's own slot objects, so updateItem changes them in place.
        if (mCourse != null && mCourse.getTimeItems() != null && mCourse.getTimeItems().size() > 0){
            for (AddCourseTimeItem item:mCourse.getTimeItems()) {
                arrayList.add(item);
            }
        }else {
            //当week ，weekday对应的课程为空的时候，添加一个时间段
            final String[] weekdayArray = getContext().getResources().getStringArray(R.array.week_string_array);
            // With no stored slots, the list starts with one default slot built the same way as by
            // the add-time button.
            final AddCourseTimeItem item;
            if (GlobalConfigure.getInstance().getCurrentTableType() == 2){
                item = new AddCourseTimeItem(weekdayArray[mWeekdayIndex],mStartTimeIndex * 60 + 360,60, R.drawable.second_icon_time);
            }else {
                final String[] learnTimeArray = getContext().getResources().getStringArray(R.array.time_array1);
                item = new AddCourseTimeItem(weekdayArray[mWeekdayIndex],learnTimeArray[mStartTimeIndex]);
            }
            arrayList.add(item);
        }
        mAdapter = new ScheduleListAdapter(arrayList);
        mCourseListView.setAdapter(mAdapter);
        mCourseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                // Row taps edit an existing slot, so isNew is false and updateItem only refreshes
                // the list.
                showCustomDatePicker(position,false);
            }
        });
    }

    public void showCustomDatePicker(final int position, final boolean isNew) {
        final AddCourseTimeItem item;
        // A row that is not an AddCourseTimeItem gives a null item, which updateItem ignores.
        if (mAdapter.getItem(position) instanceof AddCourseTimeItem){
            item = (AddCourseTimeItem) mAdapter.getItem(position);
        }else {
            item = null;
        }
        new AddCourseDialog(getContext(),item,isNew).onPositive(new AddCourseDialog.OnSelectedItemChangeListener() {
            @Override
            public void OnSelectedItemsChange(String weekDay, int currTime, int duration,String learnTime) {

                updateItem(weekDay,currTime,duration,learnTime,item,isNew);
            }
        }).OnDeleteButtonClick(new AddCourseDialog.OnDeleteButtonListener() {
            @Override
            public void onDeleteClick() {
                LogUtil.d(TAG, "onClick: ");
                // Removes by the position captured when the row was tapped.
                mAdapter.removeItem(position);

            }
        }).show();
    }

    /**
     * Copies the picker's weekday, start, duration and label onto the slot; a new slot is appended
     * to the adapter, while an existing one is already in the list and only needs
     * notifyDataSetChanged to redraw.
     */
    private void updateItem(String weekDay, int currTime, int duration,String learnTime, AddCourseTimeItem item,boolean isNew){
        if (item != null){
            Log.d(TAG, "updateItem: weekDay: " + weekDay + " currTime: " + currTime + " duration" + duration);
            item.setStartTime(currTime);
            item.setDuration(duration);
            item.setWeekDay(weekDay);
            item.setLearnTime(learnTime);
            if (isNew){
                mAdapter.addItem(item);
            }else {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    private void modifyCourse(Course course){
        if (course != null){
            // Checks run in order: an empty name, then a null or empty slot list, each showing its
            // own warning and saving nothing.
            if (TextUtils.isEmpty(mCourseNameEditText.getText())){
                new MaterialDialog.Builder(getContext())
                        .content(getContext().getResources().getString(R.string.course_name_cannot_be_null))
                        .positiveText(getContext().getResources().getString(R.string.i_know))
                        .show();
            }else if(mAdapter.getArrayList() != null && mAdapter.getArrayList().size() != 0){
                // The course is saved only once the name and time checks pass, so a failed try
                // writes no row.
                course.save();
                // The time list is rebuilt from the adapter rows, each stamped with the id read
                // after the first save() and then saved itself.
                course.getTimeItems().clear();
                course.setCourseTableId(GlobalConfigure.getInstance().getCurrentCourseTableId());
                for (AddCourseTimeItem item : mAdapter.getArrayList()) {
                    if ((item) instanceof AddCourseTimeItem) {
                        item.setCourseId(course.getId());
                        item.save();
                        course.getTimeItems().add(item);
                    }
                }

                //写入时间成功以后再写入名字和地点
                final String courseName = mCourseNameEditText.getText().toString();
                String comment = mCouseCommentEditText.getText().toString();
                // Name and comment are set after the slots and stored by the second save() below.
                course.setCourseName(courseName);
                course.setComment(comment);

                // Picks a colour index from 0 to 19. An existing course with the same name passes
                // on its colour, which no later clash replaces; otherwise a clash with another
                // name's colour draws again once per clash, which can still repeat.
                int colorIndex = NumberUtil.getRandomNumber(0, 19);
                // tempColor keeps the first draw. With a draw of 5, a course of another name
                // holding 5 forces a redraw, say to 12, yet a later course holding 12 is not
                // caught, because the comparison stays on 5. A same-name match sets tempColor to
                // -1, so later clash checks compare against -1 instead of the draw.
                int tempColor = colorIndex;
                for (Course course1 : GlobalConfigure.getInstance().getCourseTable().getCourseItems()) {
                    //如果旧课程已经存在名称相同的，取其色号
                    if (course1.getCourseName().equals(mCourseNameEditText.getText().toString())){
                        colorIndex = course1.getMarkColorIndex();
                        tempColor = -1;
                    }

                    if (course1.getMarkColorIndex() == tempColor &&!course1.getCourseName().equals(courseName)){
                        colorIndex = NumberUtil.getRandomNumber(0,19);
                    }


                }
                course.setMarkColorIndex(colorIndex);
                course.save();
                if (mOnclickListener != null) {
                    // The dialog does not dismiss itself; the host gets oldCourse, which is null
                    // in add mode, and the saved course.
                    mOnclickListener.onItmeOkClick(this,mCourse,course);
                }
            }else {
                new MaterialDialog.Builder(getContext())
                        .content(getContext().getResources().getString(R.string.course_time_cannot_be_null))
                        .positiveText(getContext().getResources().getString(R.string.i_know))
                        .show();
            }
        }
    }

    public interface OnclickListener{
        void onItmeClick(HomeCourseDialog dialog, int id);

        void onItmeDeleatClick(HomeCourseDialog homeCourseDialog, Course mCourse);

        /**
         * oldCourse is the course passed to the constructor, or null when adding; newCourse is
         * already saved with its slots.
         */
        void onItmeOkClick(HomeCourseDialog dialog, Course oldCourse, Course newCourse);

    }
}
