package com.mellario.classschedule.event;

/**
 * 隐藏提示
 */

public class GoneHIntEvent {
}
