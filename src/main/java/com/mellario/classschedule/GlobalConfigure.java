package com.mellario.classschedule;

import com.mellario.classschedule.bean.CourseTable;
import com.mellario.classschedule.util.Constants;
import com.mellario.classschedule.util.SharePreferenceUtil;

import org.litepal.crud.DataSupport;

import java.util.List;

/**
 * 全局配置：当前课程表的 id 和类型。每次调用都从 SharePreferenceUtil 重新读取，所以总是最新值。
 */
public class GlobalConfigure {

    private static GlobalConfigure sInstance;

    private GlobalConfigure() {
    }

    public static synchronized GlobalConfigure getInstance() {
        if (sInstance == null) {
            sInstance = new GlobalConfigure();
        }
        return sInstance;
    }

    /**
     * Id of the current course table; 0 when none has been chosen yet, -1 after the last one
     * was deleted.
     */
    public int getCurrentCourseTableId() {
        return SharePreferenceUtil.getInt(Constants.COURSE_TABLE_ID);
    }

    /**
     * Type of the current course table (0, 1 or 2; 2 is the table by time of day).
     */
    public int getCurrentTableType() {
        return SharePreferenceUtil.getInt(Constants.COURSE_TABLE_CURRENT);
    }

    /**
     * The saved course table with the current id, or null when there is none.
     */
    public CourseTable getCourseTable() {
        List<CourseTable> tables = DataSupport.where("id=?", String.valueOf(getCurrentCourseTableId()))
                .find(CourseTable.class);
        if (tables.isEmpty()) {
            return null;
        }
        return tables.get(0);
    }
}
