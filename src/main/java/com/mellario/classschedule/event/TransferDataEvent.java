/*
 * Bundles an Exam with a flag telling whether it is new, so both travel as one event payload; the
 * constructor sets them and the accessors read or replace either field.
 */
package com.mellario.classschedule.event;

import com.mellario.classschedule.bean.Exam;

/**
 * 修改数据
 */

public class TransferDataEvent {
    public Exam exam;
    public boolean isNewExam;

    public TransferDataEvent(Exam exam, boolean isNewExam) {
        this.exam = exam;
        this.isNewExam = isNewExam;
    }

    public Exam getExam() {
        return exam;
    }

    public void setExam(Exam exam) {
        this.exam = exam;
    }

    public boolean isNewExam() {
        return isNewExam;
    }

    public void setNewExam(boolean newExam) {
        this.isNewExam = newExam;
    }
}
