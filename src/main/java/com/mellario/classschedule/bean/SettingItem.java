/*
 * Holds one row of the settings list: title and type are fixed at construction, while subTitle
 * stays null until setSubTitle is called.
 */
package com.mellario.classschedule.bean;

/**
 * 设置列表的子项：标题、类型（0 显示箭头，1 显示副标题）和副标题。
 */
public class SettingItem {
    private String title;
    private int type;
    private String subTitle;

    public SettingItem(String title, int type) {
        this.title = title;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }
}
