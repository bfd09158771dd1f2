package com.mellario.classschedule.event;

/**
 * 当课程表被删除
 */

public class DeleteClassEvent {
}
