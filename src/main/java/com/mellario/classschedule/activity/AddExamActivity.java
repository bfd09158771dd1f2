/*
 * Edits an exam and returns it to the caller as a result. The exam is either one passed in through
 * the "EXAM_DATA" extra or a new one stamped with the current time. onCreate runs initData before
 * setupView, because the view setup reads mExam for the date button text, the name and place
 * fields and the preselected colour. The date button opens a date dialog that chains into a time
 * dialog; both write into the shared mTime, and only the time dialog refreshes the button text. On
 * "done" the form is validated, mExam is filled from the fields, the colour row and mTime, and it
 * is sent back under NEW_EXAM_DATA with RESULT_OK.
 */
package com.mellario.classschedule.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lafonapps.common.BaseActivity;
import com.mellario.classschedule.R;
import com.mellario.classschedule.bean.Exam;
import com.mellario.classschedule.bean.Time;
import com.mellario.classschedule.dialog.MyDatePickerDialog;
import com.mellario.classschedule.dialog.MyTimePickerDialog;
import com.mellario.classschedule.util.ResourceUtil;
import com.mellario.classschedule.util.TimeUtil;
import com.mellario.classschedule.util.ViewSizeUtil;

import java.util.Locale;

public class AddExamActivity extends BaseActivity implements
        View.OnClickListener {
    private static final String TAG = "AddExamActivity";

    /**
     * Extra key under which the finished exam is put on the result intent.
     */
    public static final String NEW_EXAM_DATA = "NEW_EXAM_DATA";

    /**
     * Exam being edited. It is set once in initData and filled in place by
     * sendResultToExamActivity, so an edited exam keeps any fields this screen does not touch.
     */
    private Exam mExam;
    /**
     * Date and time picked so far. The dialogs mutate this same object, and it is written back to
     * mExam on save. It stays null when an incoming exam has no time.
     */
    private Time mTime;
    private Button mChooseDateButton;
    private EditText mNameEditText;
    private EditText mCommentEditText;
    /**
     * Colour button currently marked as chosen. Its tag is its index in the colour array, and that
     * index becomes the exam's colour id.
     */
    private ImageButton mSelectedImageButton;
    private LinearLayout kaoshiFloatView;
    private LinearLayout bannerAdContainer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_exam);
        initData();
        setupView();
    }

    private void initData() {
        // For an existing exam its time object is reused directly, so picker changes modify it. If
        // the exam has no time, mTime stays null and the dialog callbacks skip their updates.
        Exam exam = getIntent().getParcelableExtra(MainActivity.EXAM_DATA);
        if (exam != null) {
            mExam = exam;
            if (mExam.getTime() != null) {
                mTime = mExam.getTime();
            }
        } else {
            //新增Exam，获取当前时间即可
            mExam = new Exam();
            // New exams get the current time both as mTime and on the exam. That way the button
            // shows a value from the start and the date check in sendResultToExamActivity passes.
            mTime = Time.getCurrentTime();
            mExam.setTime(mTime);
        }
    }


    private void setupView() {
        // Colour buttons are built first. initColorPicker reads mExam's colour id, which initData
        // must already have set.
        initColorPicker();

        TextView textView = findViewById(R.id.add_exam_title);
        textView.setText(getResources().getString(R.string.add_exam));

        ImageButton mBackButton = findViewById(R.id.classes_back_image_button);
        mBackButton.setOnClickListener(this);

        TextView mDone = findViewById(R.id.toolbar_done_text_view);
        mDone.setOnClickListener(this);

        mChooseDateButton = findViewById(R.id.add_exam_chosse_time_button);
        mChooseDateButton.setOnClickListener(this);
        // The text is empty here only when the exam has no time, and that later blocks saving.
        mChooseDateButton.setText(getDateAndTimeString(mExam.getTime()));

        mNameEditText = findViewById(R.id.add_exam_name_eidt_view);
        if (!TextUtils.isEmpty(mExam.getName())) {
            mNameEditText.setText(mExam.getName());
        }
        mCommentEditText = findViewById(R.id.add_exam_comment_edit_view);
        if (!TextUtils.isEmpty(mExam.getPlace())) {
            mCommentEditText.setText(mExam.getPlace());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.classes_back_image_button:
                // Closes without an exam; the caller is given RESULT_CANCELED.
                finish();
                setResult(RESULT_CANCELED);
                break;
            case R.id.toolbar_done_text_view:
                sendResultToExamActivity();
                break;
            case R.id.add_exam_chosse_time_button:
                showDatePickerDialog();
                break;
            default:
        }
    }

    private void showDatePickerDialog() {
        // Positive copies the picked year, month and day into mTime and moves on to the time
        // dialog. The neutral button goes straight to the time dialog, keeping the current date.
        // Either way the button text changes only once a time is confirmed.
        new MyDatePickerDialog(this, mTime).OnPositive(new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                if (mTime != null) {
                    mTime.setYear(year);
                    mTime.setMonth(monthOfYear);
                    mTime.setDay(dayOfMonth);
                    showTimePickerDialog();
                }
            }
        }).
                OnNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        showTimePickerDialog();
                    }
                }).show();
    }

    private void showTimePickerDialog() {
        // Stores hour and minute into mTime, then re-renders the button from mTime, so a date
        // chosen in the previous dialog also appears only at this point.
        new MyTimePickerDialog(this, mTime).onPositive(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                if (mTime != null) {
                    mTime.setHour(hourOfDay);
                    mTime.setMinute(minute);
                }
                Log.d(TAG, "onTimeChanged: " + hourOfDay + " minute:" + minute);
                /* 设置日期的显示 */
                mChooseDateButton.setText(getDateAndTimeString(mTime));
            }
        }).show();
    }

    /**
     * Builds "year-month-day", a space, whatever TimeUtil.getWeek returns for that date string, a
     * space, and a zero-padded "HH:mm". Month and day are not padded: month 3, day 7, hour 9,
     * minute 5 give "<year>-3-7 <week> 09:05". A null time yields an empty string, which the save
     * check treats as no time.
     */
    public String getDateAndTimeString(Time time) {
        if (time == null) {
            return "";
        }

        String date = time.getYear() + "-" + time.getMonth() + "-" + time.getDay() + " ";
        String dayOfWeek = TimeUtil.getWeek(date) + " ";
        String tempTime = String.format(Locale.getDefault(), "%02d:%02d", time.getHour(), time.getMinute());
        return date + dayOfWeek + tempTime;
    }

    private void sendResultToExamActivity() {
        String name = mNameEditText.getText().toString();
        String comment = mCommentEditText.getText().toString();

        // Checks run in order. An empty name shows a dialog and stops; otherwise an empty date
        // button shows the other dialog. Only when both pass is the exam filled in and the
        // activity finished.
        if (TextUtils.isEmpty(name)) {
            new MaterialDialog.Builder(this).content(getString(R.string.exam_name_cannot_be_null)).
                    positiveText(getResources().getString(android.R.string.ok)).show();
        } else if (TextUtils.isEmpty(mChooseDateButton.getText())) {
            new MaterialDialog.Builder(this).content(getString(R.string.exam_time_cannot_be_null)).
                    positiveText(getResources().getString(android.R.string.ok)).show();
        } else {
            mExam.setName(name);
            // The comment field is stored as the exam's place, matching how setupView fills it
            // from getPlace.
            mExam.setPlace(comment);
            // The tag is the Integer index set in initColorPicker, so the colour id is a position
            // in colorPickerArray.
            mExam.setColorId((int) mSelectedImageButton.getTag());
            mExam.setTime(mTime);
            mExam.setSelected(false);
            Intent intent = new Intent();
            intent.putExtra(NEW_EXAM_DATA, mExam);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /*初始化颜色选择*/
    private void initColorPicker() {
        LinearLayout mColorPickerContainer;
        mColorPickerContainer = findViewById(R.id.color_pick_container);
        // Creates one button per entry in colorPickerArray. Width 0 with weight 1 splits the row
        // evenly, height is 18dp, and every button except the last gets an 11dp right margin as
        // the gap.
        int[] colorArray = ResourceUtil.getColorArrayId(this, R.array.colorPickerArray);
        for (int i = 0; i < colorArray.length; i++) {
            int bgColor = ContextCompat.getColor(this, colorArray[i]);
            ImageButton imageButton = new ImageButton(this);
            imageButton.setBackgroundColor(bgColor);
            imageButton.setScaleType(ImageView.ScaleType.CENTER);
            imageButton.setTag(i);
            // Single choice: clearing the previous button's state and icon before marking the
            // tapped one keeps exactly one button showing the check icon.
            imageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSelectedImageButton != null) {
                        mSelectedImageButton.setSelected(false);//单选模式
                        mSelectedImageButton.setImageDrawable(null);
                    }
                    if (v instanceof ImageButton) {
                        mSelectedImageButton = (ImageButton) v;
                        mSelectedImageButton.setSelected(true);
                        mSelectedImageButton.setImageDrawable(ContextCompat.getDrawable(AddExamActivity.this, R.drawable.four_icon_del_sel));
                    }
                }
            });
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    0,
                    ViewSizeUtil.dp2px(this, 18)
            );
            layoutParams.weight = 1;
            // The button whose index equals the exam's colour id is preselected; a new Exam uses
            // whatever getColorId returns by default.
            int initIndex = 0;
            if (mExam != null) {
                initIndex = mExam.getColorId();
            }

            if (i == initIndex) {
                imageButton.setSelected(true);
                // Pointing mSelectedImageButton at this button before performClick makes the
                // listener clear and then re-mark the same button. It ends up selected with the
                // icon drawn.
                mSelectedImageButton = imageButton;
                imageButton.performClick();//执行一次点击事件
            }

            if (i != colorArray.length - 1)
                layoutParams.setMargins(
                        0,
                        0,
                        ViewSizeUtil.dp2px(this, 11),
                        0
                );
            mColorPickerContainer.addView(imageButton, layoutParams);
        }
    }

    /**
     * 点击屏幕空白区域隐藏软键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 获得当前得到焦点的View，一般情况下就是EditText（特殊情况就是轨迹求或者实体案件会移动焦点）
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Acts only on ACTION_DOWN. The event is always passed on to super afterwards, so the
            // touched view still gets its click.
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                // Clearing focus stops the cursor blinking in the field once the keyboard is gone.
                v.clearFocus();//清除edittxt焦点，要不光标一直闪烁，如果多个键入框，点击任意空白处，都隐藏软键盘并且清除焦点
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        // Returns true only when the focused view is an EditText and the touch lies outside its
        // window rectangle. The bounds are strict: a field at left 40 with width 200 has right
        // 240, so a touch at x 240 counts as outside. Any other focused view, or none, returns
        // false.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * 隐藏软键盘
     */
    private void hideSoftInput(IBinder token) {
        // A null window token skips the call. HIDE_NOT_ALWAYS leaves the keyboard up if it was
        // opened with SHOW_FORCED.
        if (token != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
