/*
 * Lays out a weekly timetable: grid lines drawn in onDraw, with each course time shown as an
 * inflated tile child positioned by margins. updateGridding must supply cell sizes and counts
 * before courses are added, because updateScheduleList turns weekday and start time into pixel
 * positions from those sizes. setData must supply a non-null list, since updateScheduleList and
 * removeCourse both change it. Each tile carries its Course as a tag, which onClick reports
 * through OnItemClickListener and removeCourse uses to find every tile of a course. Taps on empty
 * space reach the gesture detector through onTouch and come back as row and column indices.
 */
package com.mellario.classschedule.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GestureDetectorCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellario.classschedule.GlobalConfigure;
import com.mellario.classschedule.R;
import com.mellario.classschedule.bean.AddCourseTimeItem;
import com.mellario.classschedule.bean.Course;
import com.mellario.classschedule.util.LogUtil;
import com.mellario.classschedule.util.ResourceUtil;
import com.mellario.classschedule.util.ViewSizeUtil;

import java.util.List;

/**
 * 显示下划网格和课程表的类
 */


public class GridFrameLayout extends FrameLayout implements View.OnClickListener, View.OnTouchListener {
    private static final String TAG = GridFrameLayout.class.getName();
    private boolean needDrawGridding = true;
    /**
     * Cell size in pixels, set only by updateGridding. It is zero until then, which puts every
     * tile at the top-left with no width.
     */
    private float mGriddingWidth;
    private float mGriddingHeight;
    /**
     * Row and column counts; onDraw draws one more line than each count so both outer edges get a
     * border.
     */
    private int mLineCount;
    private int mColumnCount;

    private Paint mPaint = new Paint();  //画笔
    private int mlineColor;
    private int mlineWidth;


    /**
     * Minutes since midnight at the top of the time-based table; tile start rows are measured from
     * it.
     */
    private static final int START_TIME = 6 * 60; //开始时间早上6点

    //课程列表
    private List<Course> courseArrayList;
    private OnItemClickListener itemClickListener;  //点击背景事件监听器
    private GestureDetectorCompat mDetector;   //手势探测器，用来检测背景被点击的事件


    /**
     * Tap callbacks: onItemClick gets a tile's Course, and onBlankClick gets the row and column of
     * an empty cell computed from the grid size.
     */
    public interface OnItemClickListener {
        void onItemClick(Course course);          //点击课程

        void onBlankClick(int line, int column);  //点击空白处的坐标
    }


    public GridFrameLayout(@NonNull Context context) {
        super(context);
        setup();
    }

    public GridFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        setup();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    //从界面上移除课程
    public void removeCourse(Course oldCourse) {
        // Holds the matched Course. Tiles added through updateScheduleList all share one Course
        // object, so a single list entry is removed afterwards.
        Course temp = null;
        //删除该课程的所有单节时间
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View view = getChildAt(i);
            //如果是课程，就判断是不是要删除的课
            if (view instanceof RelativeLayout && view.getTag() != null && view.getTag() instanceof Course) {
                Course course = (Course) view.getTag();
                // Matching is by id, so a different Course instance with the same id still clears
                // these tiles.
                if (course.getId() == oldCourse.getId()) {
                    temp = course;
                    removeView(view);
                }
            }
        }
        if (temp != null && courseArrayList.contains(temp)) {
            courseArrayList.remove(temp);

            // Only a course already stored is deleted from the database; the findAll result is
            // used just to log the remaining count.
            if (temp.isSaved()) {
                Log.d(TAG, "removeCourse: 文件从数据库中删除了" + temp.getCourseName());
                temp.delete();
                List<Course> courses = Course.findAll(Course.class, true);
                Log.d(TAG, "removeCourse: 数据库中还剩余" + courses.size() + "个数据");
            }
        }
    }

    //初始化数据
    public void setData(List<Course> data) {
        // The list is kept by reference, so later updateScheduleList calls add to the caller's
        // list. A null list is stored but skipped here, and later updateScheduleList calls need it
        // non-null.
        this.courseArrayList = data;
        if (courseArrayList != null && courseArrayList.size() > 0) {
            for (Course course : courseArrayList) {
                Log.d(TAG, "onCreateView: " + course.getCourseName());
                updateScheduleList(course);
            }
        }
    }

    private void setup() {
        setOnTouchListener(this);

        //手势探测，判断课表网格的点击事件
        mDetector = new GestureDetectorCompat(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                float x = e.getX();
                float y = e.getY();
                // The index from X is the column and the index from Y is the row. A grid size of 0
                // makes the division produce Infinity, which the cast turns into Integer.MAX_VALUE.
                int column = (int) (x / mGriddingWidth);
                int line = (int) (y / mGriddingHeight);

                if (itemClickListener != null) {
                    itemClickListener.onBlankClick(line, column);
                }
                return super.onSingleTapUp(e);
            }
        });

        //画笔初始化
        mlineColor = ContextCompat.getColor(getContext(), R.color.separate_line);
        mlineWidth = ViewSizeUtil.dp2px(getContext(), 1);
    }


    /**
     * 绘制课表信息
     *
     * @param course
     */
    public void updateScheduleList(Course course) {

        // Adding here keeps the list in step when a single course is drawn without setData, and
        // the contains check avoids a duplicate entry on redraw.
        if (!courseArrayList.contains(course)) {
            courseArrayList.add(course);
        }

        List<AddCourseTimeItem> arrayList = course.getTimeItems();

        // start checking every Time items because there can be more than one Time
        for (AddCourseTimeItem timeItem : arrayList) {
            LogUtil.d(TAG, "updateScheduleList: " + timeItem.getWeekDay());

            // 获得课程开始时间
            //数字课表和时间课表课程开始时间的纵坐标不一样
            double yIndex;
            // Minutes after 6:00. A start of 510 gives 150 and, in table type 2, a row index of
            // 2.5, so the tile begins halfway down the third row.
            int startTime = timeItem.getStartTime() - START_TIME;
            if (GlobalConfigure.getInstance().getCurrentTableType() == 2) {
                yIndex = (startTime * 1.0 / 60);
            } else {
                // In the numbered table the period label picks the row: hour_1 to hour_10 give
                // rows 0 to 9, and an unknown label falls back to row 0.
                String courseIndex = timeItem.getLearnTime();
                if (courseIndex.equals(getResources().getString(R.string.hour_1))) {
                    yIndex = 0;
                } else if (courseIndex.equals(getResources().getString(R.string.hour_2))) {
                    yIndex = 1;
                } else if (courseIndex.equals(getResources().getString(R.string.hour_3))) {
                    yIndex = 2;
                } else if (courseIndex.equals(getResources().getString(R.string.hour_4))) {
                    yIndex = 3;
                } else if (courseIndex.equals(getResources().getString(R.string.hour_5))) {
                    yIndex = 4;
                } else if (courseIndex.equals(getResources().getString(R.string.hour_6))) {
                    yIndex = 5;
                } else if (courseIndex.equals(getResources().getString(R.string.hour_7))) {
                    yIndex = 6;
                } else if (courseIndex.equals(getResources().getString(R.string.hour_8))) {
                    yIndex = 7;
                } else if (courseIndex.equals(getResources().getString(R.string.hour_9))) {
                    yIndex = 8;
                } else if (courseIndex.equals(getResources().getString(R.string.hour_10))) {
                    yIndex = 9;
                } else {
                    yIndex = 0;
                }
            }

            //1 为单线宽度
            double y = mGriddingHeight * yIndex + 1;
            LogUtil.d(TAG, "yIndex: " + yIndex + " y: " + y);

            // 根据日期的名字来定位课程放在那一列
            int xIndex;
            // Monday to Sunday map to columns 0 to 6 and the Everyday label to 7, which the switch
            // below expands; any other name falls back to column 0.
            String courseDay = timeItem.getWeekDay();
            if (courseDay.equals(getResources().getString(R.string.Monday))) {
                xIndex = 0;
            } else if (courseDay.equals(getResources().getString(R.string.Tuesday))) {
                xIndex = 1;
            } else if (courseDay.equals(getResources().getString(R.string.Wednesday))) {
                xIndex = 2;
            } else if (courseDay.equals(getResources().getString(R.string.Thursday))) {
                xIndex = 3;
            } else if (courseDay.equals(getResources().getString(R.string.Friday))) {
                xIndex = 4;
            } else if (courseDay.equals(getResources().getString(R.string.Saturday))) {
                xIndex = 5;
            } else if (courseDay.equals(getResources().getString(R.string.Sunday))) {
                xIndex = 6;
            } else if (courseDay.equals(getResources().getString(R.string.Everyday))) {
                xIndex = 7;
            } else {
                xIndex = 0;
            }
            double x = (xIndex) * mGriddingWidth + 1;


            //获取课程的时间长度
            double width = mGriddingWidth;
            // Duration in minutes over 60 gives the tile height in rows. For example, 90 minutes
            // gives 1.5, while 20 minutes gives 0.33, which is raised to the 0.5 minimum.
            double heightRatio = (timeItem.getDuration() * 1.0) / 60;
            heightRatio = heightRatio > 0.5 ? heightRatio : 0.5;


            //如果是时间课表，按时间高度来，数字课表每节课一行
            if (GlobalConfigure.getInstance().getCurrentTableType() != 2) {
                heightRatio = 1;
            }
            // With cell height 100 and ratio 1.5 the tile is 151 pixels tall; the int casts below
            // drop any fraction.
            double height = mGriddingHeight * heightRatio + 1; //1 为单线宽度

            LogUtil.d(TAG, "size:  heightRatio: " + heightRatio + " height:" + height);


            switch (xIndex) {
                case 7:
                    //设置为每天都有，就添加七个课表Item在不同的列
                    for (int i = 0; i < 7; i++) {
                        double xt = (i) * mGriddingWidth;
                        addCourse(course, (int) xt, (int) y, (int) width, (int) height);
                    }
                    break;
                default:
                    addCourse(course, (int) x, (int) y, (int) width, (int) height);
                    break;

            }
            // Stamps each time item with the course id, and after the loop the course gets the
            // current table id.
            timeItem.setCourseId(course.getId());

        }
        course.setCourseTableId(GlobalConfigure.getInstance().getCurrentCourseTableId());
    }


    /**
     * 画出课程
     *
     * @param course
     * @param x      坐标
     * @param y      坐标
     * @param width  宽度
     * @param height 高度
     */


    private void addCourse(Course course, int x, int y, int width, int height) {
        // The colour index must lie inside colorCourseArray, or the array lookup throws.
        int index = course.getMarkColorIndex();
        int[] colors = ResourceUtil.getColorArrayId(getContext(), R.array.colorCourseArray);

        int bgColor = ContextCompat.getColor(getContext(), colors[index]);

        // Inflating with this as parent but not attaching gives the tile FrameLayout-typed params
        // from XML; these are then replaced by the explicit size and margins below.
        RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.course_main_item, this, false);
        relativeLayout.setOnClickListener(this);
        // The tag is what onClick passes to onItemClick and what removeCourse matches on.
        relativeLayout.setTag(course);

        //设置背景色
        ImageView bg = relativeLayout.findViewById(R.id.course_bg);
        bg.setBackgroundColor(bgColor);

        //设置标题
        TextView courseTv = relativeLayout.findViewById(R.id.course_name_text_view);
        courseTv.setText(course.getCourseName());

        //设置备注
        TextView commentTv = relativeLayout.findViewById(R.id.course_comment_tv);
        // An empty comment is hidden with GONE so it takes no space in the tile.
        if (!TextUtils.isEmpty(course.getComment())) {
            commentTv.setText("(" + course.getComment() + ")");
            commentTv.setVisibility(VISIBLE);
        } else {
            commentTv.setVisibility(GONE);
        }

        courseTv.setText(course.getCourseName());
        // Position comes only from the left and top margins, so tiles whose times overlap are
        // drawn over each other.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        layoutParams.leftMargin = x;
        layoutParams.topMargin = y;

        addView(relativeLayout, layoutParams);
    }

    /**
     * 课程被点击
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Only views whose id is main_course_item report a course; clicks on any other view are
        // just logged.
        switch (v.getId()) {
            case R.id.main_course_item:
                if (v.getTag() != null && itemClickListener != null) {
                    itemClickListener.onItemClick((Course) v.getTag());
                }
                break;
            default:
                Log.d(TAG, "onClick: 点击的空白位置为x: " + v.getX() + " \n点击的空白位置的Y: " + v.getY());
                break;
        }
    }

    /**
     * 当点击背景的时候
     *
     * @param v
     * @param event
     * @return
     */

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Always returning true consumes the down event, so the detector sees the whole gesture up
        // to onSingleTapUp. This listener fires only when no child tile handled the touch.
        this.mDetector.onTouchEvent(event);
        return true;
    }


    /**
     * 更新网格尺寸和行列数并重绘
     *
     * @param width  宽度
     * @param height 高度
     */

    public void updateGridding(float width, float height, int lineCount, int columnCount) {
        // Only the grid is redrawn; tiles already added keep their old margins and sizes.
        this.mGriddingWidth = width;
        this.mGriddingHeight = height;
        this.mLineCount = lineCount;
        this.mColumnCount = columnCount;

        invalidate();
    }


    /**
     * 绘制网格
     *
     * @param canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Log.d(TAG, "real: " + getWidth() + " height: " + getHeight());
        Log.d(TAG, "Measured: " + getMeasuredWidth() + " height: " + getMeasuredHeight());

        //-1的原因是底部和右边可以展示完全
        mPaint.setColor(mlineColor);

        if (needDrawGridding) {
            for (int i = 0; i <= mLineCount; i++) {
                float startX = 0;
                // Inner lines sit 1 pixel below their row boundary, and the last line sits 1 pixel
                // above so it stays inside the view. For example, cell height 100 with 10 rows
                // gives lines at 1, 101 … 901 and 999.
                float startY = i == mLineCount ? i * mGriddingHeight - 1 : i * mGriddingHeight + 1;
                float stopX = getWidth();
                float stopY = startY;
                mPaint.setStrokeWidth(mlineWidth);
                canvas.drawLine(startX, startY, stopX, stopY, mPaint);
                Log.d(TAG, "onDraw:  startY" + startY);
            }
            for (int i = 0; i <= mColumnCount; i++) {
                // Columns use the same offsets: width 50 with 7 columns puts lines at 1, 51 … 301
                // and 349.
                float startX = i == mColumnCount ? i * mGriddingWidth - 1 : i * mGriddingWidth + 1;
                float startY = 0;
                float stopX = startX;
                float stopY = getHeight();
                mPaint.setStrokeWidth(mlineWidth);
                canvas.drawLine(startX, startY, stopX, stopY, mPaint);
                Log.d(TAG, "onDraw: ");
            }
        }
    }
}
