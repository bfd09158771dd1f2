package com.mellario.classschedule.event;

/**
 * 当时间表有变化时传递消息更改首页时间标题
 */

public class UpDataHomeTimeEvent {
}
