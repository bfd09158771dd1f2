package com.mellario.classschedule.event;

/**
 * 隐藏textview
 */

public class GoneCancelTvEvent {
}
