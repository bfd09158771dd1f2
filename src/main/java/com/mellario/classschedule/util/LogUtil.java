package com.mellario.classschedule.util;

import android.util.Log;

/**
 * 日志工具：低于 setLevel 所设级别（android.util.Log 的级别常量）的日志不输出。
 */
public class LogUtil {

    /**
     * Log.VERBOSE lets everything through; Log.ERROR (6) drops debug messages.
     */
    private static int sLevel = Log.VERBOSE;

    public static void setLevel(int level) {
        sLevel = level;
    }

    public static void d(String tag, String msg) {
        if (Log.DEBUG >= sLevel) {
            Log.d(tag, msg);
        }
    }
}
