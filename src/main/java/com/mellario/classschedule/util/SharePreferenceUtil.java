/*
 * Reads and writes values in a single private SharedPreferences file named by fileName, opened
 * through MyApplication.getContext() on every call. The public key constants name the class and
 * exam reminder on/off flags and their reminder minute counts.
 */
package com.mellario.classschedule.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.mellario.classschedule.MyApplication;

public class SharePreferenceUtil {
    private static String fileName = "notification";
    public static String IS_CLASS_NOTICE_KEY = "IS_CLASS_NOTICE_KEY";
    public static String CLASS_NOTICE_TIME_KEY = "CLASS_NOTICE_TIME_KEY";
    public static String IS_EXAM_NOTICE_KEY = "IS_EXAM_NOTICE_KEY";
    public static String EXAM_NOTICE_TIME_KEY = "EXAM_NOTICE_TIME_KEY";

    public static void putInt(String key,int value){
        SharedPreferences sp = MyApplication.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        Editor loginEditor = sp.edit();
        loginEditor.putInt(key,value);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a following get in this process already sees the new value.
        loginEditor.apply();
    }
    public static void putBoolean(String key,boolean value){
        SharedPreferences sp = MyApplication.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        Editor loginEditor = sp.edit();
        loginEditor.putBoolean(key,value);
        loginEditor.apply();
    }

    public static int getInt(String key) {
        SharedPreferences sp = MyApplication.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        // Returns 0 for a missing key, so an unset reminder time reads as zero minutes.
        return sp.getInt(key,0);
    }
    public static boolean getBoolean(String key) {
        SharedPreferences sp = MyApplication.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        // Returns false for a missing key.
        return sp.getBoolean(key,false);
    }
    public static String getString(String key) {
        SharedPreferences sp = MyApplication.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        // Returns an empty string for a missing key.
        return sp.getString(key,"");
    }
}
