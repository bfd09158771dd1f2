/*
 * Holds one scrolling-picker entry as two strings that are set once in the constructor; neither is
 * checked, so a null is passed back unchanged.
 */
package com.mellario.classschedule.bean;

/**
 * 滚动选择器的一项：显示的文字和对应的值（如 "05" 和 "5"）。
 */
public class Pickers {
    private String showConetnt;
    private String showId;

    public Pickers(String showConetnt, String showId) {
        this.showConetnt = showConetnt;
        this.showId = showId;
    }

    public String getShowConetnt() {
        return showConetnt;
    }

    public String getShowId() {
        return showId;
    }
}
