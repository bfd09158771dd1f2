/*
 * Persisted time slot of one course, holding a weekday plus either a start and duration pair or a
 * free-text learn time, and linked back to its course through courseId. It doubles as a
 * SimpleListItem, so a list can show the weekday as title and the formatted period range as
 * subtitle.
 */
package com.mellario.classschedule.bean;

import com.mellario.classschedule.util.StringUtil;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 *  这是课程表上面的每一个课程的详细时间
 *  所以有课程名称，周几，上几第几节课 ，上多少节课
 *
 */
public class AddCourseTimeItem extends DataSupport implements SimpleListItem, Serializable {
    private int imageId;
    private String weekDay;
    private int startTime; // 上第几节课
    private int duration; // 上多长时间的课

    private String learnTime; //课程时间

    private boolean isAlreadyNotice; // 是否已经发送过通知

    private Course course;

    /**
     * Foreign key matched by Course.getTimeItems, which loads the slots whose courseId equals the
     * course's id.
     */
    private int courseId;


    /**
     * Used for slots with a start and duration; learnTime stays null.
     */
    public AddCourseTimeItem(String weekDay, int startTime, int duration, int imageId) {
        this.weekDay = weekDay;
        this.imageId = imageId;
        this.startTime = startTime;
        this.duration = duration;
    }

    /**
     * Used for slots described only by a learn-time string; startTime, duration and imageId stay
     * 0.
     */
    public AddCourseTimeItem(String weekDay, String learntime) {
        this.weekDay = weekDay;
        this.learnTime = learntime;
    }


    public boolean isAlreadyNotice() {
        return isAlreadyNotice;
    }

    public void setAlreadyNotice(boolean alreadyNotice) {
        isAlreadyNotice = alreadyNotice;
    }

    @Override
    public int getImageId() {
        return imageId;
    }

    @Override
    public String getTitle() {
        return weekDay;
    }

    @Override
    public String getSubTitle() {
        // Formats startTime and duration through StringUtil.periods, the same call the add-course
        // dialog uses for its header.
        return StringUtil.periods(startTime, duration);
    }


    public void setWeekDay(String weekDay) {
        this.weekDay = weekDay;
    }

    public String getWeekDay() {
        return weekDay;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getStartTime() {
        return startTime;
    }

    public Course getCourse() {
        return course;
    }

    public void setCourse(Course course) {
        this.course = course;
    }

    /**
     * 临时字符串类型的时间信息
     */
    public String getLearnTime() {
        return learnTime;
    }

    public void setLearnTime(String learnTime) {
        this.learnTime = learnTime;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }


}
