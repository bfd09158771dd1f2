/*
 * Message pairing the typed table name with the chosen template index; the fields are public, so
 * the getters are optional.
 */
package com.mellario.classschedule.event;

/**
 * 新建课程表：输入的名字和所选模板的位置。
 */

public class CreateNewClassEvent {
    public String name;
    public int position;

    public CreateNewClassEvent(String name, int position) {
        this.name = name;
        this.position = position;
    }

    public String getName() {
        return name;
    }

    public int getPosition() {
        return position;
    }
}
