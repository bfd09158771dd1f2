package com.mellario.classschedule.event;

/**
 * 切换页面时修改首页标题：标题文字、是否显示右侧图标（isGone 为 true 时显示）和图标资源。
 */

public class ChangeTitleEvent {
    public String title;
    public boolean isGone;
    public int icon;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean getIsGone() {
        return isGone;
    }

    public void setIsGone(boolean isGone) {
        this.isGone = isGone;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }
}
