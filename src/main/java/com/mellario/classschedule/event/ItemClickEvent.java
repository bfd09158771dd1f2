/*
 * Message carrying the clicked view and its list position; only the position has a getter, the
 * view is read from its field.
 */
package com.mellario.classschedule.event;

import android.view.View;

/**
 * 列表项被点击：被点击的 View 和它在列表中的位置。
 */

public class ItemClickEvent {
    public View view;
    public int position;

    public ItemClickEvent(View view, int position) {
        this.view = view;
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
