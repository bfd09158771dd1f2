/*
 * Persisted course entry that belongs to a course table through courseTableId and owns its time
 * slots through their courseId. getTimeItems reads the slots from the database by this course's
 * id, while getOldTimeItems returns the in-memory list handed to the constructor or setTimeItems.
 */
package com.mellario.classschedule.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 *  一门课程里面会包含多节课 timeItems
 *  所以有课程名称，周几，上几第几节课 ，上多少节课
 *  id isNotice 课程id 通知id
 *
 */

public class Course extends DataSupport implements Serializable {
    private boolean isAlreadyNotice; // 是否已经发送过通知

    private int courseTableId; // 课程表id

    /**
     * Database id; getTimeItems uses it to find this course's slots.
     */
    private int id;

    private String courseName; //课程名称
    private String comment;
    private int markColorIndex;

    /**
     * In-memory slot list; empty unless a constructor or setTimeItems supplies one.
     */
    private List<AddCourseTimeItem> timeItems = new ArrayList<>();

    public Course() {

    }

    public Course(String courseName, String comment, int markColorIndex, ArrayList<AddCourseTimeItem> timeItems) {
        this.courseName = courseName;
        this.comment = comment;
        this.markColorIndex = markColorIndex;
        this.timeItems = timeItems;
    }

    public void setAlreadyNotice(boolean alreadyNotice) {
        isAlreadyNotice = alreadyNotice;
    }

    public boolean isAlreadyNotice() {
        return isAlreadyNotice;
    }

    public int getId() {
        return id;
    }

    public List<AddCourseTimeItem> getTimeItems() {
        // Runs a fresh query each call, so it reflects saved slots only and ignores the in-memory
        // timeItems list.
        return DataSupport.where("courseId=?", String.valueOf(id)).find(AddCourseTimeItem.class);
    }

    public List<AddCourseTimeItem> getOldTimeItems() {
        return timeItems;
    }


    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getComment() {
        return comment;
    }

    public void setMarkColorIndex(int markColorIndex) {
        this.markColorIndex = markColorIndex;
    }

    public int getMarkColorIndex() {
        return markColorIndex;
    }

    public void setTimeItems(ArrayList<AddCourseTimeItem> timeItems) {
        this.timeItems = timeItems;
    }

    public int getCourseTableId() {
        return courseTableId;
    }

    /**
     * Must equal CourseTable.getCourseTableId for CourseTable.getCourseItems to find this course.
     */
    public void setCourseTableId(int courseTableId) {
        this.courseTableId = courseTableId;
    }
}
