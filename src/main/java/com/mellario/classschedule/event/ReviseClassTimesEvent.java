/*
 * Carries an int array together with a position as one event object; the constructor sets both
 * public fields, and plain getters and setters read or replace them.
 */
package com.mellario.classschedule.event;

/**
 * 修改课程时间表
 */

public class ReviseClassTimesEvent {
    public int[] ints;
    public int position;
    public int[] getInts() {
        return ints;
    }

    public void setInts(int[] ints) {
        this.ints = ints;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public ReviseClassTimesEvent( int[] ints, int position) {
        this.ints = ints;
        this.position = position;
    }

}
