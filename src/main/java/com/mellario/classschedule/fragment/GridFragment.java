/*
 * Builds a weekly class schedule grid: a header row of weekday cells with dates, a left column of
 * period cells with start and end times, and a GridFrameLayout holding the courses. onCreate picks
 * the period and weekday label arrays from the current table type. onCreateView loads the dates
 * and the saved class times before building views, because the cell builders read them by index.
 * Cell sizes depend on the add button's measured size, so the grid is sized and filled in a posted
 * runnable. The header and content horizontal scroll views mirror each other, and an EventBus
 * subscription rebuilds the period column when class times change.
 */
package com.mellario.classschedule.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mellario.classschedule.GlobalConfigure;
import com.mellario.classschedule.R;
import com.mellario.classschedule.activity.ChangeClassTimeActivity;
import com.mellario.classschedule.bean.Course;
import com.mellario.classschedule.event.UpDataHomeTimeEvent;
import com.mellario.classschedule.util.Constants;
import com.mellario.classschedule.util.DateUtils;
import com.mellario.classschedule.util.SharePreferenceUtil;
import com.mellario.classschedule.util.SharedPreferencesUtils;
import com.mellario.classschedule.util.ViewSizeUtil;
import com.mellario.classschedule.view.GridFrameLayout;
import com.mellario.classschedule.view.ObservableHorizontalScrollView;
import com.mellario.classschedule.view.ShareView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Grid 视图
 */
@SuppressLint("ValidFragment")
public class GridFragment extends Fragment implements ObservableHorizontalScrollView
        .ScrollViewListener {

    private static final String TAG = GridFragment.class.getName();
    private boolean orientation;
    private String day_str;
    private String month_str;
    private String dateString;
    /**
     * Date labels for the header cells, read by weekday index; filled by initTimeDate and compared
     * against dateString to find today.
     */
    private List<String> days = new ArrayList<>();
    private String[] hourArray;
    private String[] weekArray;
    /**
     * Saved class times, one int array per period in the order start hour, start minute, end hour,
     * end minute; indexed by period row.
     */
    private List<int[]> classData;
    private onAddButtonClickListener mOnAddButtonClickListener;
    private GridFrameLayout.OnItemClickListener itemClickListener;
    private ImageButton addImageButton;
    private float mAddButtonWidth;
    private float mAddButtonHeight;
    private ObservableHorizontalScrollView mContentHorizontalScrollView;
    private ObservableHorizontalScrollView mWeekListHorizontalScrollView;
    private GridFrameLayout mFrameLayout;
    private ViewGroup mHorizontalLinearLayout;
    private LinearLayout mVerticalLinearLayout;
    /**
     * Pixel size of one grid cell, set only inside the runnable posted in initView, after the add
     * button has been measured.
     */
    private int mItemWidth;
    private int mItemHeight;
    private List<Course> mCourses;
    private ShareView mShareView;

    private RelativeLayout tipeLayout;
    private RelativeLayout tipeOne;
    private LinearLayout tipeOk;

    /**
     * Delegates to the ShareView found in initView, so this and share work only after onCreateView
     * has run.
     */
    public String saveToCache(String path) {
        return mShareView.saveToCache(path, getContext());
    }

    public void share(ShareView.OnResult result) {
        mShareView.createShareFile(result);
    }

    public void setOnItemClickListener(GridFrameLayout.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnAddButtonClickListener(onAddButtonClickListener listener) {
        mOnAddButtonClickListener = listener;
    }

    private View.OnClickListener topItemSelectedListener;

    public void setOnTopItemSelected(View.OnClickListener listener) {
        this.topItemSelectedListener = listener;
    }

    public void addCourse(Course course) {
        mFrameLayout.updateScheduleList(course);
    }

    public void removeCourse(Course course) {
        mFrameLayout.removeCourse(course);
    }

    /**
     * Only stores the list; before the view exists it is applied by the sizing runnable in
     * initView.
     */
    public void setData(List<Course> courses) {
        this.mCourses = courses;
    }

    /**
     * mFrameLayout is null until onCreateView, so early calls just store the list and the posted
     * runnable hands it over later.
     */
    public void updateData(List<Course> courses) {
        setData(courses);
        if (mFrameLayout != null)
            mFrameLayout.setData(courses);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so time-change events reach the fragment
        // for its whole lifetime.
        EventBus.getDefault().register(this);
        // Table type 0, 1 or 2 picks which period and weekday label arrays are used; any other
        // value leaves both arrays null.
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

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle
            savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_grid, container, false);
        // initTimeDate and initClassTimes must run before initView, since the header and period
        // cells read days and classData by index.
        initTimeDate();
        initClassTimes();
        initView(view);
        return view;
    }

    private void initView(View view) {
        tipeLayout = view.findViewById(R.id.home_tip);
        // Giving the overlay a click listener makes it clickable, so taps on it are consumed
        // instead of reaching the grid below; the shared listener ignores this id.
        tipeLayout.setOnClickListener(onClickListener);
        // The overlay shows until the flag is saved by the OK step of onClickListener.
        if (SharePreferenceUtil.getBoolean(Constants.FIRST_TIPE)) {
            tipeLayout.setVisibility(View.GONE);
        } else {
            tipeLayout.setVisibility(View.VISIBLE);
        }
        tipeOne = view.findViewById(R.id.home_tip_one_container);
        tipeOk = view.findViewById(R.id.home_tip_ok_container);
        view.findViewById(R.id.home_tip_one).setOnClickListener(onClickListener);
        view.findViewById(R.id.home_tip_ok).setOnClickListener(onClickListener);
        mContentHorizontalScrollView = view.findViewById(R.id
                .content_horizontal_scroll_view);
        mWeekListHorizontalScrollView = view.findViewById(R.id
                .week_list_horizontal_scroll_view);
        mContentHorizontalScrollView.setOnScrollViewListener(this);
        mWeekListHorizontalScrollView.setOnScrollViewListener(this);
        mFrameLayout = view.findViewById(R.id.content_view);
        mFrameLayout.setOnItemClickListener(new GridFrameLayout.OnItemClickListener() {
            @Override
            public void onItemClick(Course course) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(course);
                }
            }

            @Override
            public void onBlankClick(int hour, int day) {
                if (itemClickListener != null) {
                    itemClickListener.onBlankClick(hour, day);
                }
            }
        });
        mShareView = view.findViewById(R.id.share_view);
        mHorizontalLinearLayout = view.findViewById(R.id
                .horizontal_scorllView_container);
        mVerticalLinearLayout = view.findViewById(R.id
                .vertical_scorllView_container);
        mVerticalLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Table type 2 shows no class times in the period column, so there is nothing to
                // edit and the tap does nothing.
                if (GlobalConfigure.getInstance().getCurrentTableType() != 2)
                    startActivity(new Intent(getActivity(), ChangeClassTimeActivity.class));
            }

        });
        addImageButton = view.findViewById(R.id.add_course);
        addImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnAddButtonClickListener != null) {
                    mOnAddButtonClickListener.onTopButtonClick();
                }
            }
        });
        // Posting defers the work until after layout, when addImageButton has a real width and
        // height; earlier getWidth would return zero.
        addImageButton.post(new Runnable() {
            @Override
            public void run() {
                // The fragment may be detached by the time the runnable runs; getContext is then
                // null and sizing is skipped.
                if (getContext() == null) return;
                mAddButtonWidth = addImageButton.getWidth();
                mAddButtonHeight = addImageButton.getHeight();
                // Width left of the corner button is split into equal columns, 3 when isShuPing is
                // true, else one per weekday; e.g. screen 1080, button 120 and 7 days give 960 / 7
                // = 137.
                mItemWidth = Math.round((ViewSizeUtil.screenWidth(getContext()) - mAddButtonWidth)
                        / (ViewSizeUtil.isShuPing() ? 3 : weekArray.length));
                // With more than 10 periods, the height is divided among only half of them, so the
                // grid grows taller than the screen and scrolls; e.g. 12 periods give 6.
                int count = hourArray.length > 10 ? hourArray.length / 2 : hourArray.length;

                // E.g. screen 1920, button 120 and count 6 give 1800 / 6 = 300 px per row, and 12
                // rows make a 3600 px tall grid.
                mItemHeight = Math.round((ViewSizeUtil.screenHeight(getContext()) -
                        mAddButtonHeight) / count);
                LinearLayout
                        .LayoutParams layoutParams = (LinearLayout.LayoutParams) mFrameLayout
                        .getLayoutParams();
                // The frame is sized to hold every column and row, wider or taller than the screen
                // where needed, so the scroll views have content to scroll.
                layoutParams.width = weekArray.length * mItemWidth;
                layoutParams.height = hourArray.length * mItemHeight;
                mFrameLayout.setLayoutParams(layoutParams);
                for (int i = 0; i < weekArray.length; i++) {
                    createWeekContentView(weekArray[i], i);
                }
                for (int i = 0; i < hourArray.length; i++) {
                    createHourList(hourArray[i], i);
                }
                // The grid gets its geometry before setData so courses are placed against the
                // computed cell size.
                mFrameLayout.updateGridding(mItemWidth, mItemHeight, hourArray.length, weekArray
                        .length);
                mFrameLayout.setData(mCourses);
            }
        });
    }

    private void initClassTimes() {
        // Gson returns null for the empty default, so classData is null until class times have
        // been saved.
        String class_times = (String) SharedPreferencesUtils.get(getActivity(),
                "ten_class_times_list", "");
        Type listType = new TypeToken<List<int[]>>() {
        }.getType();
        Gson gson = new Gson();
        classData = gson.fromJson(class_times, listType);
    }

    private void initTimeDate() {
        days.clear();
        Calendar c = Calendar.getInstance();
        int currentYear = c.get(Calendar.YEAR);
        int currentMonth = c.get(Calendar.MONTH) + 1;
        int currentDay = c.get(Calendar.DAY_OF_MONTH);

        List<DateUtils.WeekDay> weekDay = DateUtils.getWeekDay();
        for (int i = 0; i < weekDay.size(); i++) {
            // The first entry of the DateUtils list is skipped, and one day after the last entry
            // is appended below, so the list is shifted forward by one day.
            if (i == 0) continue;
            days.add(weekDay.get(i).day);
        }
        // The current year is prefixed so the date helper gets a full date; substring(5) then
        // drops the first five characters, the length of a four-digit year plus the dash.
        String s = currentYear + "-" + weekDay.get(weekDay.size() - 1).day;
        String specifiedDayAfter = DateUtils.getSpecifiedDayAfter(s);
        specifiedDayAfter = specifiedDayAfter.substring(5);
        days.add(specifiedDayAfter);

        // Month and day are zero-padded so dateString can match the header labels exactly; e.g. 3
        // May becomes "05-03".
        if (currentMonth < 10) {
            month_str = "0" + currentMonth;
        } else {
            month_str = "" + currentMonth;
        }

        if (currentDay < 10) {
            day_str = "0" + currentDay;
        } else {
            day_str = "" + currentDay;
        }
        dateString = month_str + "-" + day_str;
    }

    /**
     * Builds one row of the left column, as wide as the add button and as tall as a grid row, with
     * a top separator line, the period label and, unless table type is 2, the class time range.
     */
    private void createHourList(String hour, int i) {
        LinearLayout.LayoutParams unitLayoutParams = new LinearLayout.LayoutParams(Math.round
                (mAddButtonWidth), mItemHeight);
        RelativeLayout cell = new RelativeLayout(getContext());
        RelativeLayout hourLayout = new RelativeLayout(getContext());
        cell.setBackgroundColor(ContextCompat.getColor(getContext(), R.color
                .week_text_bg_color));
        View line = new View(getContext());
        line.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.separate_line));
        RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(RelativeLayout
                .LayoutParams.MATCH_PARENT, ViewSizeUtil.dp2px(getContext(), 1));
        RelativeLayout.LayoutParams hourParams = new RelativeLayout.LayoutParams
                (RelativeLayout
                        .LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        hourParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        lineParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        cell.addView(line, lineParams);
        TextView hourView = new TextView(getContext());
        hourView.setText(hour);
        hourView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        hourView.setTextColor(ContextCompat.getColor(getContext(), R.color.week_text_color));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout
                .LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (GlobalConfigure.getInstance().getCurrentTableType() == 2) {
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        } else {
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
        hourLayout.addView(hourView, layoutParams);
        if (GlobalConfigure.getInstance().getCurrentTableType() != 2) {
            TextView timesView = new TextView(getContext());
            // Needs a classData entry for every period index i when table type is not 2.
            int[] classTime = classData.get(i);
            String s1, s2, s3, s4;
            // Each part is padded to two digits; e.g. {8, 0, 8, 45} shows as "08:00-08:45".
            s1 = (classTime[0] >= 10) ? "" + classTime[0] : "0" + classTime[0];
            s2 = (classTime[1] >= 10) ? "" + classTime[1] : "0" + classTime[1];
            s3 = (classTime[2] >= 10) ? "" + classTime[2] : "0" + classTime[2];
            s4 = (classTime[3] >= 10) ? "" + classTime[3] : "0" + classTime[3];
            timesView.setText(s1 + ":" + s2 + "-" + s3 + ":" + s4);
            timesView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            timesView.setTextColor(ContextCompat.getColor(getContext(), R.color.home_text_mid));
            RelativeLayout.LayoutParams timesParams = new RelativeLayout.LayoutParams
                    (RelativeLayout
                            .LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            timesParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // The top margin is in raw pixels and places the time below the period label: 40 in
            // landscape, 60 otherwise.
            if (interfaceStatus()) {
                timesParams.topMargin = 40;
            } else {
                timesParams.topMargin = 60;
            }

            hourLayout.addView(timesView, timesParams);
        }
        cell.addView(hourLayout, hourParams);
        mVerticalLinearLayout.addView(cell, unitLayoutParams);
    }

    /**
     * Records the result in the orientation field; for a configuration that is neither landscape
     * nor portrait, the previous value is returned.
     */
    public boolean interfaceStatus() {
        Configuration mConfiguration = getResources().getConfiguration();
        int ori = mConfiguration.orientation;
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            orientation = true;
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            orientation = false;
        }
        return orientation;
    }

    /**
     * Builds one header cell, one grid column wide and as tall as the add button so the header
     * lines up with the corner, with the weekday name at the top and its date at the bottom.
     */
    private void createWeekContentView(String weekDay, int i) {
        LinearLayout.LayoutParams unitLayoutParams = new LinearLayout.LayoutParams(mItemWidth,
                Math.round(mAddButtonHeight));
        RelativeLayout cell = new RelativeLayout(getContext());
        cell.setBackgroundColor(ContextCompat.getColor(getContext(), R.color
                .week_text_bg_color));
        View line = new View(getContext());
        line.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.separate_line));
        RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams
                (ViewSizeUtil.dp2px(getContext(), 1), RelativeLayout.LayoutParams
                        .WRAP_CONTENT);
        lineParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        cell.addView(line, lineParams);
        TextView weekDayView = new TextView(getContext());
        weekDayView.setText(weekDay);
        weekDayView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        weekDayView.setTextColor(ContextCompat.getColor(getContext(), R.color.week_text_color));
        TextView dayView = new TextView(getContext());
        // Requires days to have at least as many entries as weekArray, since i runs over the
        // weekday labels.
        dayView.setText(days.get(i));
        dayView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        dayView.setTextColor(ContextCompat.getColor(getContext(), R.color.home_text_mid));
        RelativeLayout.LayoutParams weekDayParams = new RelativeLayout.LayoutParams
                (RelativeLayout
                        .LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        weekDayParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        weekDayParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        weekDayParams.topMargin = 5;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout
                .LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.bottomMargin = 5;

        cell.addView(weekDayView, weekDayParams);
        cell.addView(dayView, layoutParams);
        // The column for today gets a highlight background in place of the plain one set above.
        if (days.get(i).equals(dateString)) {
            cell.setBackgroundColor(ContextCompat.getColor(getContext(), R.color
                    .grid_time));
        }
        mHorizontalLinearLayout.addView(cell, unitLayoutParams);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onScrollChanged(ObservableHorizontalScrollView scrollView, int x, int y, int oldX,
                                int oldY) {
        // Each scroll view copies its x position to the other so header and content stay aligned.
        // The echo stops because scrollTo only reports a change when the position actually moves.
        switch (scrollView.getId()) {
            case R.id.week_list_horizontal_scroll_view:
                mContentHorizontalScrollView.scrollTo(x, y);
                break;
            case R.id.content_horizontal_scroll_view:
                mWeekListHorizontalScrollView.scrollTo(x, y);
                break;
        }
    }

    /**
     * Runs on the main thread because it rebuilds views. It reuses mItemHeight and
     * mAddButtonWidth, so it assumes the sizing runnable has already run.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void upDataHomeTimeEvent(UpDataHomeTimeEvent event) {
        initClassTimes();
        // Old rows are removed first; without this, the rebuilt rows would be appended below the
        // previous ones.
        mVerticalLinearLayout.removeAllViews();
        for (int i = 0; i < hourArray.length; i++) {
            createHourList(hourArray[i], i);
        }
    }

    /**
     * Unregistering stops EventBus from delivering events to, and holding a reference to, a
     * destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Implemented by the host to react to the corner add button; called from its click handler
     * only when a listener is set.
     */
    public interface onAddButtonClickListener {
        void onTopButtonClick();
    }

    /**
     * Drives the two-step first-run tip. The first tap swaps the first panel for the OK panel, and
     * OK hides the overlay and saves FIRST_TIPE so initView keeps it hidden from then on.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.home_tip_one:
                    tipeOne.setVisibility(View.GONE);
                    tipeOk.setVisibility(View.VISIBLE);
                    break;
                case R.id.home_tip_ok:
                    tipeLayout.setVisibility(View.GONE);
                    SharePreferenceUtil.putBoolean(Constants.FIRST_TIPE, true);
                    // After the tip is dismissed, the activity is switched to sensor orientation
                    // if it is not already using it, letting the screen rotate with the device.
                    if (getActivity() != null && getActivity().getRequestedOrientation() !=
                            ActivityInfo.SCREEN_ORIENTATION_SENSOR) {
                        getActivity().setRequestedOrientation(ActivityInfo
                                .SCREEN_ORIENTATION_SENSOR);
                    }
                    break;
            }
        }
    };
}
