/*
 * Carries home-page title settings through the event bus. The fields are public and also have
 * getters and setters; without setter calls showIcon is false, icon is 0 and title is null.
 */
package com.mellario.classschedule.event;

/**
 * 切换页面时修改首页标题：标题文字、是否显示右侧图标和图标资源。
 */

public class ChangeTitleEvent {
    public String title;
    public boolean showIcon;
    public int icon;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean getShowIcon() {
        return showIcon;
    }

    public void setShowIcon(boolean showIcon) {
        this.showIcon = showIcon;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }
}
