/*
 * Static helpers that resolve Android resources. getDimension, getDrawable, getColor and getString
 * read through the context from MyApplication.getContext(). getColorArrayId, getBackgroundImage
 * and getBackgroundColor use the caller's context. The two background methods map small integer
 * codes to fixed drawables and colors.
 */
package com.mellario.classschedule.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;

import com.mellario.classschedule.MyApplication;
import com.mellario.classschedule.R;

/**
 * 工具类，获取资源内容
 */

public class ResourceUtil {

    /**
     * 获取数组中每个资源id
     *
     * @param context 上下文
     * @param id      资源id
     * @return 数组
     */
    public static int[] getColorArrayId(Context context, int id) {
        //通过资源Id获得
        TypedArray array = context.getResources().obtainTypedArray(id);
        //创建与资源数组等长的整形数组
        int[] colorsId = new int[array.length()];
        //把各个颜色的id赋进colorsId
        for (int i = 0; i < colorsId.length; i++) {
            // An entry that is not a resource reference yields 0 because of the default argument.
            // For example, a three-item array of color references gives three resource ids.
            colorsId[i] = array.getResourceId(i, 0);
        }
        //回收资源
        array.recycle();
        // recycle returns the TypedArray to the framework for reuse, so it must not be read after
        // this point; the ids were copied out first.
        return colorsId;
    }

    /**
     * 获取资源dimens.xml中的尺寸大小
     *
     * @param dimenId R.dimens中id
     * @return 尺寸大小
     */
    public static float getDimension(int dimenId) {
        // getDimension returns the value converted to pixels for the current display as a float.
        return MyApplication.getContext().getResources().getDimension(dimenId);
    }

    /**
     * 获取drawable资源
     *
     * @param drawableId R.drawable中id
     * @return drawable
     */
    public static Drawable getDrawable(int drawableId) {
        return ContextCompat.getDrawable(MyApplication.getContext(), drawableId);
    }
    public static  @ColorInt  int  getColor(int colorId) {
        // Returns a resolved ARGB color value, not a resource id.
        return  ContextCompat.getColor(MyApplication.getContext(), colorId);
    }
    public static String getString(int stringId) {
        return  MyApplication.getContext().getResources().getString(stringId);
    }
    /**
     * App中获取背景图
     */
    public static Drawable getBackgroundImage(Context context, int colorId) {
        // Codes 0 to 8 each select one drawable; any other code leaves this null, and null is
        // returned.
        Drawable drawable = null;
        switch (colorId) {
            case 0:
                drawable = ContextCompat.getDrawable(context, R.drawable.home_grassgreen);
                break;
            case 1:
                drawable = ContextCompat.getDrawable(context, R.drawable.home_green);
                break;
            case 2:
                drawable = ContextCompat.getDrawable(context, R.drawable.home_skyblue);
                break;
            case 3:
                drawable = ContextCompat.getDrawable(context, R.drawable.home_purple_two);
                break;
            case 4:
                drawable = ContextCompat.getDrawable(context, R.drawable.home_purple);
                break;
            case 5:
                drawable = ContextCompat.getDrawable(context, R.drawable.home_red_orange);
                break;
            case 6:
                drawable = ContextCompat.getDrawable(context, R.drawable.home_orange);
                break;
            case 7:
                drawable = ContextCompat.getDrawable(context, R.drawable.home_yellow);
                break;
            case 8:
                drawable = ContextCompat.getDrawable(context, R.drawable.home_red);
                break;
        }
        return drawable;
    }

    /**
     * App中获取课表背景色
     */
    public static int getBackgroundColor(Context context, int colorId) {
        // Codes 1 to 20 each select course_bg_N.
        int color;
        switch (colorId) {
            case 1:
                color = context.getResources().getColor(R.color.course_bg_1);
                break;
            case 2:
                color = context.getResources().getColor(R.color.course_bg_2);
                break;
            case 3:
                color = context.getResources().getColor(R.color.course_bg_3);
                break;
            case 4:
                color = context.getResources().getColor(R.color.course_bg_4);
                break;
            case 5:
                color = context.getResources().getColor(R.color.course_bg_5);
                break;
            case 6:
                color = context.getResources().getColor(R.color.course_bg_6);
                break;
            case 7:
                color = context.getResources().getColor(R.color.course_bg_7);
                break;
            case 8:
                color = context.getResources().getColor(R.color.course_bg_8);
                break;
            case 9:
                color = context.getResources().getColor(R.color.course_bg_9);
                break;
            case 10:
                color = context.getResources().getColor(R.color.course_bg_10);
                break;
            case 11:
                color = context.getResources().getColor(R.color.course_bg_11);
                break;
            case 12:
                color = context.getResources().getColor(R.color.course_bg_12);
                break;
            case 13:
                color = context.getResources().getColor(R.color.course_bg_13);
                break;
            case 14:
                color = context.getResources().getColor(R.color.course_bg_14);
                break;
            case 15:
                color = context.getResources().getColor(R.color.course_bg_15);
                break;
            case 16:
                color = context.getResources().getColor(R.color.course_bg_16);
                break;
            case 17:
                color = context.getResources().getColor(R.color.course_bg_17);
                break;
            case 18:
                color = context.getResources().getColor(R.color.course_bg_18);
                break;
            case 19:
                color = context.getResources().getColor(R.color.course_bg_19);
                break;
            case 20:
                color = context.getResources().getColor(R.color.course_bg_20);
                break;
            // Any other code, including 0, falls back to course_bg_1, so codes 0 and 1 give the
            // same color.
            default:
                color = context.getResources().getColor(R.color.course_bg_1);
        }
        return color;
    }

}
