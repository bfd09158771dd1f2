/*
 * Wraps one Exam for the event bus; the reference is stored, not copied.
 */
package com.mellario.classschedule.event;

import com.mellario.classschedule.bean.Exam;

/**
 * 弹出考试编辑对话框；exam 为 null 时新建考试。
 */

public class StartUpDialogEvent {
    public Exam exam;

    public StartUpDialogEvent(Exam exam) {
        this.exam = exam;
    }
}
