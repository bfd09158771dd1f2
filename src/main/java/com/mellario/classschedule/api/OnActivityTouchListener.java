/*
 * Single-method callback that receives a raw MotionEvent from its caller.
 */
package com.mellario.classschedule.api;

import android.view.MotionEvent;

/**
 * 记录滑动坐标
 */
public interface OnActivityTouchListener {

    void getTouchCoordinates(MotionEvent ev);
}
