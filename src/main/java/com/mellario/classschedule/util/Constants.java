/*
 * Holds the fixed class period timetable as text and as numbers, the course table size codes, and
 * string keys. CLASS_TIMES has ten entries, one for each of the ten CLASS_ONE to CLASS_TEN arrays.
 */
package com.mellario.classschedule.util;

/**
 * 配置文件，和一些常用常量值
 */

public class Constants {
    /**
     * 作息时间
     */
    public final static String[] CLASS_TIMES = {
            "08:00-08:45",
            "08:55-09:40",
            "10:00-10:45",
            "10:55-11:40",
            "14:00-14:45",
            "14:55-15:40",
            "16:00-16:45",
            "16:55-17:40",
            "18:30-19:15",
            "19:25-20:10",
    };
    /**
     * 作息时间
     */
    public final static int[] CLASS_ONE = {8, 0, 8, 45};
    /**
     * Each array is {start hour, start minute, end hour, end minute} for the matching CLASS_TIMES
     * entry. For example, {8, 55, 9, 40} is 08:55-09:40, a 45-minute period.
     */
    public final static int[] CLASS_TWO = {8, 55, 9, 40};
    public final static int[] CLASS_THREE = {10, 00, 10, 45};
    public final static int[] CLASS_FOUR = {10, 55, 11, 40};
    public final static int[] CLASS_FIVE = {14, 0, 14, 45};
    public final static int[] CLASS_SIX = {14, 55, 15, 40};
    public final static int[] CLASS_SEVEN = {16, 00, 16, 45};
    public final static int[] CLASS_EIGHT = {16, 55, 17, 40};
    public final static int[] CLASS_NINE = {18, 30, 19, 15};
    public final static int[] CLASS_TEN = {19, 25, 20, 10};

    //课程框大小
    public static final int COURSE_TABLE_MEDIUM = 1;
    /**
     * The size codes rise with size: small 0, medium 1, large 2.
     */
    public static final int COURSE_TABLE_SMALL = 0;
    public static final int COURSE_TABLE_LARGE = 2;

    //第一次设置的key
    public static String FIRST_SETUP = "FIRST_SETUP";

    //第一次提示的key
    public static String FIRST_TIPE = "FIRST_TIPE";
    public static final String COURSE_TABLE_ID = "COURSE_TABLE_ID";
    public static final String COURSE_TABLE_CURRENT = "COURSE_TABLE_CURRENT";

}
