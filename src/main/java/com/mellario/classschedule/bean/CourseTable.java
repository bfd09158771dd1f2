/*
 * Persisted course table with a name, a type number, a selection flag and an optional image path.
 * Its courses are found by querying Course rows whose courseTableId matches this table's id.
 */
package com.mellario.classschedule.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class CourseTable extends DataSupport implements Serializable {

    private int id;
    private String courseTableName; //课程表名字
    private int tableType; // 课程表类型
    /**
     * Boxed, so it is null for tables made with the no-arg constructor until setSelected runs.
     */
    private Boolean isSelected; // 是否选中
    private List<Course> courseItems = new ArrayList<>();
    private String cacheFilePath; // 导入的课程表图片路径


    public CourseTable() {

    }

    public CourseTable(String courseTableName, int tableType, Boolean isSelected) {
        this.courseTableName = courseTableName;
        this.tableType = tableType;
        this.isSelected = isSelected;
    }


    /**
     * Exposes the database id under the name that Course.courseTableId refers to.
     */
    public int getCourseTableId() {
        return id;
    }

    public String getCourseTableName() {
        return courseTableName;
    }

    public void setCourseTableName(String courseTableName) {
        this.courseTableName = courseTableName;
    }

    public int getTableType() {
        return tableType;
    }

    public void setTableType(int tableType) {
        this.tableType = tableType;
    }

    public Boolean getSelected() {
        return isSelected;
    }

    public void setSelected(Boolean selected) {
        isSelected = selected;
    }

    public String getCacheFilePath() {
        return cacheFilePath;
    }

    public void setCacheFilePath(String cacheFilePath) {
        this.cacheFilePath = cacheFilePath;
    }

    public List<Course> getCourseItems() {
        // Queries on every call and does not read the courseItems field that setCourseItems
        // writes.
        return DataSupport.where("courseTableId=?", String.valueOf(id)).find(Course.class);
    }

    public void setCourseItems(List<Course> courseItems) {
        this.courseItems = courseItems;
    }
}
