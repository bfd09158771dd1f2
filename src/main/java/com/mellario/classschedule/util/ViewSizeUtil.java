/*
 * Reads orientation and display metrics from resources to report portrait mode, the screen size in
 * pixels and dp-to-pixel conversions.
 */
package com.mellario.classschedule.util;

import android.content.Context;
import android.content.res.Configuration;

import com.mellario.classschedule.MyApplication;

/**
 * 屏幕尺寸工具：横竖屏、屏幕宽高（像素）和 dp 转 px。
 */
public class ViewSizeUtil {

    /**
     * 是否竖屏
     */
    public static boolean isShuPing() {
        // Uses the application context, so callers need no Context.
        return MyApplication.getContext().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT;
    }

    public static int screenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int screenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 3 dp at
        // density 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dp * density + 0.5f);
    }
}
