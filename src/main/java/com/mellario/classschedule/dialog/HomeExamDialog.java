/*
 * Adds or edits an exam in a form that reuses the course dialog layout, with the course time list
 * hidden and a date-and-time field shown instead. initData picks the mode: a passed Exam is
 * edited, while null creates a new Exam stamped with the current time. Tapping the time field
 * chains a date picker into a time picker, both writing into the shared mTime, and the label is
 * redrawn from it. Done validates the name and time label, then saves the Time and the Exam, posts
 * a TransferDataEvent and calls onItmeOkClick.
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
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mellario.classschedule.R;
import com.mellario.classschedule.bean.Exam;
import com.mellario.classschedule.bean.Time;
import com.mellario.classschedule.event.TransferDataEvent;
import com.mellario.classschedule.util.NumberUtil;
import com.mellario.classschedule.util.TimeUtil;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class HomeExamDialog extends Dialog implements View.OnClickListener {

    private static final String TAG = HomeExamDialog.class.getSimpleName();

    private TextView mCourseOK;

    private TextView mCourseTitle;
    private EditText mNameEditText;
    private EditText mCommentEditText;
    private TextView mChooseDateButton;

    private OnclickListener mOnclickListener;
    private Exam mExam;
    /**
     * True only when initData had to create the Exam; it picks the title and whether a fresh
     * colour is drawn, and it is passed on in the event and the callback.
     */
    private boolean isNewExam = false;
    /**
     * Same object as mExam's Time, so the pickers edit the exam's time in place; stays null when
     * an edited exam has no Time.
     */
    private Time mTime;

    public HomeExamDialog(@NonNull Context context, Exam exam) {
        super(context);

        mExam = exam;
    }

    public HomeExamDialog(@NonNull Context context, @StyleRes int themeResId, Exam exam) {
        super(context, themeResId);
        mExam = exam;
    }

    protected HomeExamDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void setmOnclickListener(OnclickListener mOnclickListener) {
        this.mOnclickListener = mOnclickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_course_dialog_layout);

        // initView reads mExam.getTime() and isNewExam, so initData must run first; for a null
        // exam it creates the Exam that initView dereferences.
        initData();
        initView();
    }

    private void initData(){
        if (mExam != null ){
            if (mExam.getTime() != null){
                mTime = mExam.getTime();
            }
            isNewExam = false;
        }else {
            mExam = new Exam();
            mTime = Time.getCurrentTime();
            mExam.setTime(mTime);
            isNewExam = true;
        }
    }

    private void initView() {
        findViewById(R.id.dialog_course_cancel).setOnClickListener(this);
        findViewById(R.id.dialog_course_ok).setOnClickListener(this);
        findViewById(R.id.dialog_exam_time_container).setOnClickListener(this);
        // The shared layout carries both time areas; only the exam one is shown here.
        findViewById(R.id.dialog_course_time_container).setVisibility(View.GONE);
        findViewById(R.id.dialog_exam_time_container).setVisibility(View.VISIBLE);

        mChooseDateButton = findViewById(R.id.dialog_exam_time);
        mChooseDateButton.setOnClickListener(this);
        // An exam without a Time shows an empty label, which Done later rejects.
        mChooseDateButton.setText(getDateAndTimeString(mExam.getTime()));

        mCourseTitle = findViewById(R.id.dialog_course_title);
        mCourseOK = findViewById(R.id.dialog_course_ok);
        mCourseOK.setText(getContext().getResources().getString(R.string.done));
        mCourseTitle.setText(isNewExam ? getContext().getResources().getString(R.string.exam_add) : getContext().getResources().getString(R.string.exam_edit));
        mNameEditText = findViewById(R.id.dialog_course_name);
        mNameEditText.setHint(getContext().getResources().getString(R.string.exam_name));
        mCommentEditText = findViewById(R.id.dialog_course_location);
        cancelCoursor(mNameEditText);
        cancelCoursor(mCommentEditText);
        if (mExam != null) {
            if (!TextUtils.isEmpty(mExam.getName())) {
                mNameEditText.setText(mExam.getName());
            }
            if (!TextUtils.isEmpty(mExam.getPlace())) {
                mCommentEditText.setText(mExam.getPlace());
            }
        }
    }

    /**
     * Hides the cursor once the user presses Enter or the keyboard's send or done key; false is
     * returned so the keyboard still performs its normal action.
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
        if (mOnclickListener != null) {
            // The host hears every tap, including Done and the time field, before the dialog's own
            // handling below.
            mOnclickListener.onItmeClick(this, v.getId());
        }

        if (v.getId() == R.id.dialog_course_ok) {

            // The dialog closes only once the name and time pass, so a warning leaves the form
            // open.
            sendResultToExamActivity();
        }
        // The inner time text and the container around it both open the pickers.
        if (v.getId() == R.id.dialog_exam_time || v.getId() == R.id.dialog_exam_time_container) {
            showDatePickerDialog();
        }
    }

    private void showDatePickerDialog() {
        MyDatePickerDialog datePickerDialog = new MyDatePickerDialog(getContext(), mTime);

        // Confirming a date writes year, month and day into mTime and then opens the time picker;
        // the neutral button skips straight to the time picker and leaves the date as it was.
        datePickerDialog.OnPositive(new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // With a null mTime nothing is written and the time picker is not opened.
                if (mTime != null){
                    mTime.setYear(year);
                    mTime.setMonth(monthOfYear);
                    mTime.setDay(dayOfMonth);
                    showTimePickerDialog();
                }

            }
        }).OnNeutral(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                showTimePickerDialog();
            }
        });
        datePickerDialog.show();
    }

    private void showTimePickerDialog() {
        new MyTimePickerDialog(getContext(), mTime)
                .onPositive(new TimePicker.OnTimeChangedListener() {
                    @Override
                    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                        if (mTime != null){
                            mTime.setHour(hourOfDay);
                            mTime.setMinute(minute);
                        }
                        // Redrawn even when mTime is null, in which case the label becomes empty.
                        mChooseDateButton.setText(getDateAndTimeString(mTime));
                    }
                })
                .show();
    }

    /**
     * Builds the label as year-month-day, two spaces, the week text TimeUtil.getWeek returns for
     * that date part (trailing spaces included), two spaces, then hour and minute zero-padded to
     * two digits. Month and day are not padded, while hour 9 and minute 5 show as 09:05. Returns
     * an empty string for null, which sendResultToExamActivity treats as no time chosen.
     */
    public String getDateAndTimeString(Time time) {

        if (time == null){
            return "";
        }
        String currenttime = "";

        int year = time.getYear();
        int month = time.getMonth();
        int day = time.getDay();
        int hour = time.getHour();
        int minute = time.getMinute();

        currenttime += year + "-" + month + "-" + day + "  ";
        currenttime += TimeUtil.getWeek(currenttime) + "  ";
        currenttime += String.format(Locale.getDefault(), "%02d:%02d", hour, minute);
        return currenttime;
    }

    private void sendResultToExamActivity() {
        String name = mNameEditText.getText().toString();
        String comment = mCommentEditText.getText().toString();

        // The name is checked first; the time check then looks at the label text rather than at
        // mTime.
        if (TextUtils.isEmpty(name)) {
            new MaterialDialog.Builder(getContext())
                    .content(getContext().getString(R.string.exam_name_cannot_be_null))
                    .positiveText(getContext().getResources().getString(android.R.string.ok))
                    .show();
        } else if (TextUtils.isEmpty(mChooseDateButton.getText())) {
            new MaterialDialog.Builder(getContext())
                    .content(getContext().getString(R.string.exam_time_cannot_be_null))
                    .positiveText(getContext().getResources().getString(android.R.string.ok))
                    .show();
        } else {
            dismiss();
            // New exams draw a colour from NumberUtil.getRandomNumber(0, 8); edited ones keep
            // their stored colour id.
            int colorId = NumberUtil.getRandomNumber(0, 8);
            if (!isNewExam){
                colorId = mExam.getColorId();
            }
            mExam.setName(name);
            mExam.setPlace(comment);
            mExam.setColorId(colorId);
            mExam.setTime(mTime);
            //还原选中状态
            mExam.setSelected(false);
            // The Time row is written before the Exam that holds it.
            mExam.getTime().save();
            mExam.save();
            // The result goes out over EventBus and to the host's onItmeOkClick.
            EventBus.getDefault().post(new TransferDataEvent(mExam,isNewExam));
            // Reached only after dismiss(), so the host receives the saved exam and its
            // new-or-edited flag with the dialog already closed.
            mOnclickListener.onItmeOkClick(this, mExam, isNewExam);
        }
    }

    public interface OnclickListener {
        void onItmeClick(HomeExamDialog dialog, int id);

        /**
         * isNew is true when the dialog created the exam itself rather than editing one passed in.
         */
        void onItmeOkClick(HomeExamDialog dialog, Exam exam,boolean isNew);
    }
}
