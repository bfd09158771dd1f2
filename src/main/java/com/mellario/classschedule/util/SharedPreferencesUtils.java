/*
 * Stores and reads single values in the private "notification" preferences file. The typed editor
 * or getter is chosen from the runtime class of the value being written or of the default being
 * read. put writes with apply, and get follows the same type order as put. A value should be read
 * back with a default of the type it was written as, because the typed getters throw
 * ClassCastException on a stored value of another type.
 */
package com.mellario.classschedule.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按值的类型存取 SharedPreferences。与 SharePreferenceUtil 使用同一个文件 "notification"。
 */
public class SharedPreferencesUtils {

    private static final String FILE_NAME = "notification";

    public static void put(Context context, String key, Object object) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // Any other type, null included, is stored as its String.valueOf text, so a null value
            // becomes the string "null".
            editor.putString(key, String.valueOf(object));
        }
        // apply updates the in-memory copy at once and writes the file in the background, so a
        // write failure is not reported to the caller.
        editor.apply();
    }

    /**
     * Returns the stored value read with the type of defaultObject, or defaultObject itself when
     * the key is missing.
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = getPreferences(context);
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        // A null default, or a default of another class, reaches this line; the stored value is
        // returned untyped, or the default if the key is missing.
        Object value = sp.getAll().get(key);
        return value != null ? value : defaultObject;
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }
}
