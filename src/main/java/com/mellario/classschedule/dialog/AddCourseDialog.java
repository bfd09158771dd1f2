/*
 * Shows a picker dialog for one course time slot, with wheels for weekday, start time, duration
 * and a learn-time string beneath a header that echoes the choice. Construction inflates the
 * layout, positions each wheel on the given item's values and draws the header; table type 2 shows
 * the start and duration wheels, any other type the learn-time wheel. Each wheel listener updates
 * its index and value fields and redraws the header. OK reads the values back through the stored
 * indexes and hands them to the registered listener; the neutral button calls the delete listener.
 */
package com.mellario.classschedule.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mellario.classschedule.GlobalConfigure;
import com.mellario.classschedule.R;
import com.mellario.classschedule.bean.AddCourseTimeItem;
import com.mellario.classschedule.util.ResourceUtil;
import com.mellario.classschedule.util.StringUtil;
import com.mellario.classschedule.view.MyLoopView;
import com.weigan.loopview.OnItemSelectedListener;

import java.util.ArrayList;

public class AddCourseDialog {
    private static final String TAG = "AddCourseDialog";
    private MaterialDialog materialDialog;
    /**
     * Wheel pickers; learntimeLoopView replaces the start and duration wheels when the table type
     * is not 2.
     */
    private MyLoopView weekDayLoopView;
    private MyLoopView currentTimeLoopView;
    private MyLoopView durationLoopView;
    private MyLoopView learntimeLoopView; //临时课程选择学时

    /**
     * Current position of each wheel, set from the item during setup or setInitial and updated by
     * the wheel listeners. onPositive reads values through these indexes, so they must stay within
     * each wheel's list.
     */
    private int selectedWeedDayIndex = 0;
    private int selectedCurrentTimeIndex = 0;
    private int selectedDurationIndex = 0;
    private int selectedLearnTimeIndex = 0;


    private TextView mWeekDayTextView;
    private TextView mCurrentTimeTextView;

    private OnSelectedItemChangeListener onSelectedItemChangeListener;
    private OnDeleteButtonListener deleteButtonListener;

    /**
     * Latest chosen values, kept so a single wheel change can redraw the header with the other
     * three unchanged.
     */
    private int mCurrentTime;
    private int mDuration;
    private String mSelectedWeekDay;

    private String mSelectedLearnTime;

    /**
     * Item given to the constructor; initMiddleView positions each wheel from it.
     */
    private AddCourseTimeItem mAddCourseItem;




    /**
     * The lookups read addCourseTimeItem's week day, start time, duration and learn time, so it
     * must be non-null whenever the wheels have entries. isAddNewCourse true gives a dialog
     * without the labelled delete button.
     */
    public AddCourseDialog(Context context, AddCourseTimeItem addCourseTimeItem, boolean isAddNewCourse) {
        setup(context, addCourseTimeItem, isAddNewCourse);
    }

    private void setup(Context context, AddCourseTimeItem addCourseTimeItem, boolean isAddNewCourse) {
        mAddCourseItem = addCourseTimeItem;

        // Both branches build the same dialog except that only the editing branch labels the
        // neutral button as delete and colors it red; cancelable(false) in both means back presses
        // and outside taps do not close it.
        if (isAddNewCourse) {
            materialDialog = new MaterialDialog.Builder(context)
                    .customView(R.layout.week_time_duration_picker_layout, false)
                    .positiveText(android.R.string.ok)
                    .negativeText(android.R.string.cancel)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            onPositive();
                        }
                    })
                    .onNeutral(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            if (deleteButtonListener != null) {
                                deleteButtonListener.onDeleteClick();
                            }
                        }
                    })
                    .cancelable(false)
                    .backgroundColor(ContextCompat.getColor(context, android.R.color.white))
                    .build();

        } else {
            materialDialog = new MaterialDialog.Builder(context)
                    .customView(R.layout.week_time_duration_picker_layout, false)
                    .positiveText(android.R.string.ok)
                    .negativeText(android.R.string.cancel)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            onPositive();
                        }
                    })
                    .onNeutral(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            if (deleteButtonListener != null) {
                                deleteButtonListener.onDeleteClick();
                            }
                        }
                    })
                    .cancelable(false)
                    .neutralColor(ContextCompat.getColor(context, android.R.color.holo_red_light))
                    .backgroundColor(ContextCompat.getColor(context, android.R.color.white))
                    .neutralText(ResourceUtil.getString(R.string.delete))
                    .build();

        }


        // initMiddleView must run first: it finds the wheels and sets the selected indexes that
        // initTopView reads, and initTopView would dereference null wheels otherwise.
        initMiddleView(context);
        initTopView(context);

        // Type 2 shows the start and duration wheels; any other type shows the learn-time wheel
        // instead. updateTopText uses the same check to pick the header format.
        if (GlobalConfigure.getInstance().getCurrentTableType() == 2) {
            // 固定课表
            learntimeLoopView.setVisibility(View.GONE);

            currentTimeLoopView.setVisibility(View.VISIBLE);
            durationLoopView.setVisibility(View.VISIBLE);
        } else {
            learntimeLoopView.setVisibility(View.VISIBLE);

            currentTimeLoopView.setVisibility(View.GONE);
            durationLoopView.setVisibility(View.GONE);
        }
    }

    /**
     * Reads each wheel's value at its selected index into the header, with fallbacks when a
     * wheel's list is empty or holds an unexpected type: the Monday string, 360, 0 and the hour_1
     * string.
     */
    private void initTopView(Context context) {
        mWeekDayTextView = (TextView) materialDialog.findViewById(R.id.dialog_weekday_text_view);
        Object value = getSelectedValue(weekDayLoopView, selectedWeedDayIndex);
        String weekday = context.getString(R.string.Monday);
        if (value instanceof String) {
            weekday = (String) value;
        }

        mCurrentTimeTextView = (TextView) materialDialog.findViewById(R.id.dialog_current_time_text_view);
        // 默认6点开始
        int time = 360;

        int duration = 0;
        Object selectedValue = getSelectedValue(currentTimeLoopView, selectedCurrentTimeIndex);
        if (selectedValue instanceof Integer) {
            time = (int) selectedValue;
        }
        Object durationValue = getSelectedValue(durationLoopView, selectedDurationIndex);
        if (durationValue instanceof Integer) {
            duration = (int) durationValue;
        }


        String learnTime = context.getString(R.string.hour_1);
        Object learnimeValue = getSelectedValue(learntimeLoopView, selectedLearnTimeIndex);
        if (learnimeValue instanceof String) {
            learnTime = (String) learnimeValue;
        }

        updateTopText(weekday, time, duration, learnTime);
    }

    /**
     * 初始值死设定好的，如果有传入的item 就按照传入的设置
     *
     * @param item
     *
     */
    public AddCourseDialog setInitial(AddCourseTimeItem item) {
        // A null item leaves the wheels and header as they are; either way the dialog is returned
        // for chaining.
        if (item != null) {
            // Runs against pickers built in setup, so the pickers and the header are moved to
            // the new indexes as well.
            selectedWeedDayIndex = getSelectedWeedDayIndex(weekDayLoopView.getArrayList(), item);
            selectedCurrentTimeIndex = getSelectedCurrentTimeIndex(currentTimeLoopView.getArrayList(), item);
            selectedDurationIndex = getSelectedDurationIndex(durationLoopView.getArrayList(), item);

            selectedLearnTimeIndex = getSelectedLearnTimeIndex(learntimeLoopView.getArrayList(), item);
            weekDayLoopView.setInitPosition(selectedWeedDayIndex);
            currentTimeLoopView.setInitPosition(selectedCurrentTimeIndex);
            durationLoopView.setInitPosition(selectedDurationIndex);
            learntimeLoopView.setInitPosition(selectedLearnTimeIndex);
            initTopView(materialDialog.getContext());

            Log.d(TAG, "setInitial: " + selectedWeedDayIndex + " 时间的位置: " + selectedCurrentTimeIndex + " 时长的索引" + selectedDurationIndex);
        }

        return this;
    }

    /**
     * 将传入的对象所在的位置定位
     *
     * @param weekDayList
     * @param item
     * @return
     */
    private int getSelectedWeedDayIndex(ArrayList weekDayList, AddCourseTimeItem item) {
        if ((weekDayList == null || weekDayList.size() == 0)) {
            return 0;
        }
        int selectedIndex = 0;

        int size = weekDayList.size();
        for (int i = 0; i < size; i++) {
            Object value = weekDayList.get(i);
            if (value instanceof String) {
                if ((item.getWeekDay()).equals(value)) {
                    selectedIndex = i;
                    break;
                }
            }
        }
        return selectedIndex;
    }

    /**
     * Compares each Integer entry with item.getStartTime by value after unboxing. Example: for
     * entries 360, 420, 480 and a start time of 420 the result is 1; a start time of 400 matches
     * nothing and gives 0.
     */
    private int getSelectedCurrentTimeIndex(ArrayList currentTimeList, AddCourseTimeItem item) {
        int selectedIndex = 0;
        if ((currentTimeList == null || currentTimeList.size() == 0)) {
            return selectedIndex;
        }

        int size = currentTimeList.size();
        for (int i = 0; i < size; i++) {
            Object value = currentTimeList.get(i);
            if (value instanceof Integer) {

                Integer time = (Integer) value;
                if (time == item.getStartTime()) {
                    selectedIndex = i;
                    break;
                }
            }
        }
        return selectedIndex;
    }

    /**
     * Same first-match search as for the start time, against item.getDuration; no match or an
     * empty list gives 0.
     */
    private int getSelectedDurationIndex(ArrayList durationList, AddCourseTimeItem item) {
        int selectedIndex = 0;
        if ((durationList == null || durationList.size() == 0)) {
            return selectedIndex;
        }

        int size = durationList.size();
        for (int i = 0; i < size; i++) {
            Object value = durationList.get(i);
            if (value instanceof Integer) {
                Integer duration = (Integer) value;
                if (duration == item.getDuration()) {
                    selectedIndex = i;
                    break;
                }
            }
        }
        return selectedIndex;
    }

    /**
     * A null learn time skips every comparison and yields 0, as does an empty list or no match.
     */
    private int getSelectedLearnTimeIndex(ArrayList learnTimeList, AddCourseTimeItem item) {
        if ((learnTimeList == null || learnTimeList.size() == 0)) {
            return 0;
        }
        int selectedIndex = 0;

        int size = learnTimeList.size();
        for (int i = 0; i < size; i++) {
            Object value = learnTimeList.get(i);
            if (value instanceof String) {
                if (item.getLearnTime() != null) {
                    if ((item.getLearnTime().equals(value))) {
                        selectedIndex = i;
                        break;
                    }
                }

            }
        }

        return selectedIndex;
    }

    /**
     * Stores all four values before writing the header, which is what lets each wheel listener
     * pass along the three values it did not change. For type 2 the second line is
     * StringUtil.periods(time, duration), otherwise the learn-time string.
     */
    private void updateTopText(String weekday, int time, int duration, String learnTime) {
        mSelectedWeekDay = weekday;
        mCurrentTime = time;
        mDuration = duration;
        mSelectedLearnTime = learnTime;


        mWeekDayTextView.setText(weekday);
        if (GlobalConfigure.getInstance().getCurrentTableType() == 2) {
            mCurrentTimeTextView.setText(StringUtil.periods(time, duration));
        } else {
            mCurrentTimeTextView.setText(mSelectedLearnTime);
        }
    }

    /**
     * 选取的对象
     *
     * @param pickerView
     * @param index
     * @return
     */
    private Object getSelectedValue(MyLoopView pickerView, int index) {
        // Returns null for a missing or empty list so callers fall back to their defaults; a
        // non-empty list is indexed directly, so index must lie inside it.
        ArrayList arrayList = pickerView.getArrayList();
        if ((arrayList == null || arrayList.size() <= 0)) {
            return null;
        }

        return arrayList.get(index);
    }

    /**
     * All four wheels are set up the same way: find it in the custom view, compute its index from
     * the item passed to the constructor, position it there and attach a listener. If the custom
     * view is null none of this runs and the wheel fields stay null.
     */
    private void initMiddleView(Context context) {
        LinearLayout customView = (LinearLayout) materialDialog.getCustomView();

        if (customView != null) {
            weekDayLoopView = customView.findViewById(R.id.weekday_loop_view);
            selectedWeedDayIndex = getSelectedWeedDayIndex(weekDayLoopView.getArrayList(), mAddCourseItem);
            weekDayLoopView.setInitPosition(selectedWeedDayIndex);


            weekDayLoopView.setListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    selectedWeedDayIndex = index;
                    Object object = getSelectedValue(weekDayLoopView, index);
                    if (object instanceof String) {
                        mSelectedWeekDay = (String) object;
                        updateTopText(mSelectedWeekDay, mCurrentTime, mDuration, mSelectedLearnTime);
                    }
                }
            });

            currentTimeLoopView = customView.findViewById(R.id.time_loop_view);
            selectedCurrentTimeIndex = getSelectedCurrentTimeIndex(currentTimeLoopView.getArrayList(), mAddCourseItem);
            currentTimeLoopView.setInitPosition(selectedCurrentTimeIndex);
            currentTimeLoopView.setListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    selectedCurrentTimeIndex = index;
                    Object object = getSelectedValue(currentTimeLoopView, index);
                    if (object instanceof Integer) {
                        mCurrentTime = (Integer) object;
                        updateTopText(mSelectedWeekDay, mCurrentTime, mDuration, mSelectedLearnTime);
                    }
                }
            });

            durationLoopView = customView.findViewById(R.id.duration_loop_view);
            selectedDurationIndex = getSelectedDurationIndex(durationLoopView.getArrayList(), mAddCourseItem);
            durationLoopView.setInitPosition(selectedDurationIndex);
            durationLoopView.setListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    selectedDurationIndex = index;
                    Object object = getSelectedValue(durationLoopView, index);
                    if (object instanceof Integer) {
                        mDuration = (Integer) object;
                        updateTopText(mSelectedWeekDay, mCurrentTime, mDuration, mSelectedLearnTime);
                    }
                }
            });

            // 时间
            learntimeLoopView = customView.findViewById(R.id.learntime_loop_view);
            selectedLearnTimeIndex = getSelectedLearnTimeIndex(learntimeLoopView.getArrayList(), mAddCourseItem);
            learntimeLoopView.setInitPosition(selectedLearnTimeIndex);
            learntimeLoopView.setListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    selectedLearnTimeIndex = index;
                    Object object = getSelectedValue(learntimeLoopView, index);
                    if (object instanceof String) {
                        mSelectedLearnTime = (String) object;
                        updateTopText(mSelectedWeekDay, mCurrentTime, mDuration, mSelectedLearnTime);

                    }
                }
            });


        }

    }

    /**
     * Does nothing without a listener. Reads each wheel's list at the stored index rather than the
     * m-fields, falling back to an empty week day, 360, 60 and an empty learn time when an entry
     * has another type, and reports all four values whatever the table type, leaving the caller to
     * use the relevant ones.
     */
    private void onPositive() {
        if (onSelectedItemChangeListener != null) {
            String weekday = "";
            ArrayList weekDayList = weekDayLoopView.getArrayList();
            Object object = weekDayList.get(selectedWeedDayIndex);
            if (object instanceof String) {
                weekday = (String) object;
            }

            int time = 360;
            ArrayList currentTimeList = currentTimeLoopView.getArrayList();
            object = currentTimeList.get(selectedCurrentTimeIndex);
            if (object instanceof Integer) {
                time = (int) object;
            }

            int duration = 60;
            ArrayList durationList = durationLoopView.getArrayList();
            object = durationList.get(selectedDurationIndex);
            if (object instanceof Integer) {
                duration = (int) object;
            }

            String learnTime = "";
            ArrayList learntimeList = learntimeLoopView.getArrayList();
            object = learntimeList.get(selectedLearnTimeIndex);
            if (object instanceof String) {
                learnTime = (String) object;
            }

            onSelectedItemChangeListener.OnSelectedItemsChange(weekday, time, duration, learnTime);
        }
    }

    /**
     * Stores the OK listener and returns the dialog for chaining; it is read at click time, so
     * setting it after show also takes effect.
     */
    public AddCourseDialog onPositive(OnSelectedItemChangeListener listener) {
        this.onSelectedItemChangeListener = listener;
        return this;
    }

    /**
     * Stores the listener for the neutral button, which is called only if one is set.
     */
    public AddCourseDialog OnDeleteButtonClick(OnDeleteButtonListener listener) {
        this.deleteButtonListener = listener;
        return this;
    }

    /**
     * Shows the built dialog; its wheels already hold their initial positions.
     */
    public AddCourseDialog show() {
        materialDialog.show();
        return this;
    }

    /**
     * Receives the weekday string, start time, duration and learn-time string chosen when OK is
     * pressed.
     */
    public interface OnSelectedItemChangeListener {
        void OnSelectedItemsChange(String weekday, int time, int duration, String learnTime);
    }

    public interface OnDeleteButtonListener {
        void onDeleteClick();
    }
}
