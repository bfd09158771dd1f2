/*
 * Edits one course's name, comment, mark color and list of weekday/time slots, and hands the
 * outcome back to the caller through setResult. The caller passes an existing Course, or none for
 * a new one, plus a start-time index and a weekday index that seed the default slot. Slots live in
 * a ScheduleListAdapter; tapping a row opens an AddCourseDialog whose callbacks change that item
 * in place or remove the row. The done button builds a fresh Course from the views and the
 * adapter, while delete returns only the old course. A touch outside the focused EditText hides
 * the keyboard.
 */
package com.mellario.classschedule.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lafonapps.common.BaseActivity;
import com.mellario.classschedule.R;
import com.mellario.classschedule.adapter.ScheduleListAdapter;
import com.mellario.classschedule.bean.AddCourseTimeItem;
import com.mellario.classschedule.bean.Course;
import com.mellario.classschedule.bean.SimpleListItem;
import com.mellario.classschedule.dialog.AddCourseDialog;
import com.mellario.classschedule.util.LogUtil;
import com.mellario.classschedule.util.ResourceUtil;
import com.mellario.classschedule.util.ViewSizeUtil;

import java.util.ArrayList;

public class AddCourseActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Result keys: NEW_COURSE is set on save, and OLD_COURSE whenever a course was passed in, so
     * an add returns only the new course, an edit returns both, and a delete returns only the old
     * one.
     */
    public static final String NEW_COURSE = "NEW_COURSE";
    public static final String OLD_COURSE = "OLD_COURSE";
    private static final String TAG = "AddCourseActivity";

    private ScheduleListAdapter mAdapter;

    private LinearLayout mColorPickerContainer;
    private ImageButton mSelectedImageButton;// 当前选中的颜色button
    private EditText mCourseNameEditText;
    private EditText mCouseCommentEditText;
    private ListView mCourseListView;
    private ImageButton mAddCourseImageButton;
    /**
     * Null means a new course; this decides prefilling, whether delete is offered, and whether
     * OLD_COURSE is returned.
     */
    private Course mCourse;



    /**
     * Both indices default to 0 when the extra is missing; the weekday index must fall inside
     * week_string_array, or building a slot throws.
     */
    private int mStartTimeIndex = 0;
    private int mWeekdayIndex = 0;
    private LinearLayout bannerAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_course);
        mCourse = (Course) getIntent().getSerializableExtra(MainActivity.EXTRA_COURSE_DATA);
        mStartTimeIndex = getIntent().getIntExtra(MainActivity.EXTRA_START_TIME_INDEX_DATA, 0);
        mWeekdayIndex = getIntent().getIntExtra(MainActivity.EXTRA_WEEK_DAY_INDEX_DATA, 0);


        setupView();
    }

    private void setupView() {
        ImageButton mBack = findViewById(R.id.classes_back_image_button);
        mBack.setOnClickListener(this);
        TextView doneTextView = findViewById(R.id.toolbar_done_text_view);
        doneTextView.setOnClickListener(this);
        mCourseNameEditText = findViewById(R.id.add_course_name_eidt_view);
        mCouseCommentEditText = findViewById(R.id.add_course_comment_edit_view);
        if (mCourse != null) {
            if (!TextUtils.isEmpty(mCourse.getCourseName())) {
                mCourseNameEditText.setText(mCourse.getCourseName());
            }
            if (!TextUtils.isEmpty(mCourse.getComment())) {
                mCouseCommentEditText.setText(mCourse.getComment());
            }

        }
        mAddCourseImageButton = findViewById(R.id.add_course_image_button);
        mAddCourseImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String[] weekdayArray = getResources().getStringArray(R.array.week_string_array);
                // Start value is the index times 60 plus 360, for example index 2 gives 2*60+360 =
                // 480; duration starts at 0.
                AddCourseTimeItem item = new AddCourseTimeItem(weekdayArray[mWeekdayIndex],
                        mStartTimeIndex * 60 + 360,
                        0, R.drawable.second_icon_time);
                mAdapter.addItem(item);
            }
        });
        Button deleteButton = findViewById(R.id.add_course_delete_button);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteCourse();
            }
        });
        // Delete is offered only when editing, so a delete result always carries OLD_COURSE.
        deleteButton.setVisibility(mCourse != null ? View.VISIBLE : View.GONE);
        initColorPicker();
        initScheduleList();

    }

    private void initScheduleList() {
        mCourseListView = findViewById(R.id.course_list_view);
        ArrayList<AddCourseTimeItem> arrayList = new ArrayList<>();
        // Stored items are added by reference into a new list, so adding or removing rows changes
        // only this list.
        if (mCourse != null && mCourse.getTimeItems() != null
                && mCourse.getTimeItems().size() > 0) {
            for (AddCourseTimeItem item : mCourse.getTimeItems()) {
                arrayList.add(item);
            }

        } else {
            // Without stored slots, one default slot is built from the caller's indices with the
            // same formula used by the add button.
            String[] weekdayArray = getResources().getStringArray(R.array.week_string_array);
            AddCourseTimeItem item = new AddCourseTimeItem(weekdayArray[mWeekdayIndex],
                    mStartTimeIndex * 60 + 360,
                    0, R.drawable.second_icon_time);
            arrayList.add(item);
        }
        mAdapter = new ScheduleListAdapter(arrayList);
        mCourseListView.setAdapter(mAdapter);
        mCourseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                showCustomDatePicker(position);
            }
        });

    }

    public void showCustomDatePicker(final int position) {
        // A row that is not an AddCourseTimeItem leaves item null; the dialog still opens, but
        // updateItem then ignores its result.
        AddCourseTimeItem item = null;
        if (mAdapter.getItem(position) instanceof AddCourseTimeItem) {
            item = (AddCourseTimeItem) mAdapter.getItem(position);
        }
        final AddCourseTimeItem finalItem = item;
        new AddCourseDialog(AddCourseActivity.this, item, false).onPositive(new AddCourseDialog.OnSelectedItemChangeListener() {
            @Override
            public void OnSelectedItemsChange(String weekDay, int currTime, int duration, String learnTime) {
                updateItem(weekDay, currTime, duration, learnTime, finalItem);

            }
        }).OnDeleteButtonClick(new AddCourseDialog.OnDeleteButtonListener() {
            @Override
            public void onDeleteClick() {
                LogUtil.d(TAG, "onClick: ");
                // Removes the row at the position captured when the dialog was opened.
                mAdapter.removeItem(position);
            }
        }).show();
    }

    private void updateItem(String weekDay, int currTime, int duration, String learnTime, AddCourseTimeItem lastItem) {
        if (lastItem != null) {
            Log.d(TAG, "updateItem: weekDay: " + weekDay + " currTime: " +
                    currTime + " duration" + duration);
            lastItem.setStartTime(currTime);
            lastItem.setDuration(duration);
            lastItem.setWeekDay(weekDay);
            lastItem.setLearnTime(learnTime);
            // The item was changed in place, so the adapter must be told in order to redraw the
            // row.
            mAdapter.notifyDataSetChanged();

        }
    }


    private void initColorPicker() {
        mColorPickerContainer = findViewById(R.id.color_pick_container);
        int[] colorArray = ResourceUtil.getColorArrayId(this, R.array.colorPickerArray);

        for (int i = 0; i < colorArray.length; i++) {
            int bgColor = ContextCompat.getColor(this, colorArray[i]);
            final ImageButton imageButton = new ImageButton(this);
            imageButton.setBackgroundColor(bgColor);
            imageButton.setScaleType(ImageView.ScaleType.CENTER);
            // The tag holds the palette index, which modifyCourse reads back as the mark color
            // index.
            imageButton.setTag(i);

            imageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clearing the previous button first keeps exactly one color marked at a time.
                    if (mSelectedImageButton != null) {
                        mSelectedImageButton.setSelected(false);
                        mSelectedImageButton.setImageDrawable(null);
                    }
                    if (view instanceof ImageButton) {
                        ImageButton ib = (ImageButton) view;
                        mSelectedImageButton = ib;
                        mSelectedImageButton.setSelected(true);
                        mSelectedImageButton.setImageDrawable(ContextCompat.getDrawable(AddCourseActivity.this, R.drawable.four_icon_del_sel));
                    }
                }
            });

            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(0, ViewSizeUtil.dp2px(this, 18));
            params.weight = 1;
            // New courses start on color 0; an index outside the palette leaves no button
            // preselected.
            int initIndex = 0;

            if (mCourse != null) {
                initIndex = mCourse.getMarkColorIndex();
            }

            // Because mSelectedImageButton already points at this button, the click handler clears
            // it and then marks it again, adding the check icon.
            if (i == initIndex) {
                imageButton.setSelected(true);
                mSelectedImageButton = imageButton;
                imageButton.performClick();
            }
            // Width 0 with weight 1 makes the buttons share the row equally; every button except
            // the last gets an 11dp gap on its right.
            if (i != colorArray.length - 1) {
                params.setMargins(0, 0, ViewSizeUtil.dp2px(this, 11), 0);
            }
            mColorPickerContainer.addView(imageButton, params);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.classes_back_image_button:
                finish();
                break;
            case R.id.toolbar_done_text_view:
                // A fresh Course is built on each save, so nothing from mCourse is reused except
                // the fallback color index.
                Course course = new Course();
                modifyCourse(course);
                break;
            default:
                break;
        }
    }

    private void deleteCourse() {
        modifyCourse(null);
    }

    private void modifyCourse(Course newCourse) {
        Intent intent = new Intent();
        if (newCourse != null) {
            // A failed check shows a dialog and returns without finishing, so the user stays on
            // the screen.
            if (TextUtils.isEmpty(mCourseNameEditText.getText())) {
                new MaterialDialog.Builder(this).content(getString(R.string.course_name_cannot_be_null)).positiveText(
                        getResources().getString(R.string.i_know)).show();

                return;
            }

            if (mAdapter.getArrayList() == null || mAdapter.getArrayList().size() == 0) {
                new MaterialDialog.Builder(this).content(getString(R.string.course_time_cannot_be_null)).positiveText(
                        getResources().getString(R.string.i_know)).show();
                return;
            }
            // Only AddCourseTimeItem rows from the adapter are copied into the new course.
            newCourse.getOldTimeItems().clear();
            for (SimpleListItem item : mAdapter.getArrayList()) {
                if (item instanceof AddCourseTimeItem) {
                    AddCourseTimeItem courseItem = (AddCourseTimeItem) item;
                    newCourse.getOldTimeItems().add(courseItem);
                }
            }
            String courseName = mCourseNameEditText.getText().toString();
            String comment = mCouseCommentEditText.getText().toString();
            newCourse.setCourseName(courseName);
            newCourse.setComment(comment);
            // If no color button is selected, the old course's color index is kept.
            newCourse.setMarkColorIndex(mSelectedImageButton != null ? (Integer) mSelectedImageButton.getTag() : mCourse.getMarkColorIndex());
            intent.putExtra(NEW_COURSE, newCourse);
        }
        if (mCourse != null) {
            intent.putExtra(OLD_COURSE, mCourse);
        }
        // Save and delete both report RESULT_OK; the caller tells them apart by which extras are
        // present.
        setResult(RESULT_OK, intent);
        finish();
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, and the event is always passed on to super, so the touch
        // still reaches its target.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                v.clearFocus();
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，
     * 因为当用户点击EditText时则不能隐藏
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        boolean shouldHide = false;
        if (v != null && v instanceof EditText) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0];
            int top = l[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // Bounds are strict: with an EditText at left 40, top 200, width 300 and height 50, a
            // touch at (100,220) keeps the keyboard, but (100,300) or exactly x=40 hides it.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                shouldHide = false;
            } else {
                shouldHide = true;
            }
        }
        return shouldHide;
    }

    /**
     * 关闭键盘方法
     */
    private void hideSoftInput(IBinder token) {
        // A view that is no longer attached has no window token, so there is nothing to hide.
        if (token != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
