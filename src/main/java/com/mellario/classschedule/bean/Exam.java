package com.mellario.classschedule.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.litepal.crud.DataSupport;

/**
 * 考试：名称、地点、颜色、时间，以及是否选中（编辑模式）和是否已经提醒过。
 * Parcelable so the exam form screen can receive and return it in an Intent.
 */
public class Exam extends DataSupport implements Parcelable {

    /**
     * Assigned by LitePal on save; kept in the parcel so a copy still names the same row.
     */
    private int id;
    private String name;
    private String place;
    private int colorId; // index into colorPickerArray
    /**
     * Stored as the id of its own row, so it must be saved before the exam.
     */
    private Time time;
    private boolean isSelected; // 编辑模式下是否选中
    private boolean isAlreadyNotice; // 是否已经发送过通知

    public Exam() {

    }

    protected Exam(Parcel in) {
        id = in.readInt();
        name = in.readString();
        place = in.readString();
        colorId = in.readInt();
        time = in.readParcelable(Time.class.getClassLoader());
        isSelected = in.readByte() != 0;
        isAlreadyNotice = in.readByte() != 0;
    }

    /**
     * Copies name, place, colour, time and selection of the other exam into this one, which
     * keeps its own id. When both have a time, the values go into this exam's Time so that
     * saving it updates the row already linked to this exam.
     */
    public void update(Exam other) {
        if (other == null || other == this) {
            return;
        }
        name = other.getName();
        place = other.getPlace();
        colorId = other.getColorId();
        isSelected = other.isSelected();
        isAlreadyNotice = other.isAlreadyNotice();
        copyTime(other.getTime());
    }

    private void copyTime(Time other) {
        if (time == null || other == null) {
            time = other;
            return;
        }
        time.setYear(other.getYear());
        time.setMonth(other.getMonth());
        time.setDay(other.getDay());
        time.setHour(other.getHour());
        time.setMinute(other.getMinute());
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public int getColorId() {
        return colorId;
    }

    public void setColorId(int colorId) {
        this.colorId = colorId;
    }

    public Time getTime() {
        return time;
    }

    public void setTime(Time time) {
        this.time = time;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isAlreadyNotice() {
        return isAlreadyNotice;
    }

    public void setAlreadyNotice(boolean alreadyNotice) {
        isAlreadyNotice = alreadyNotice;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(place);
        dest.writeInt(colorId);
        dest.writeParcelable(time, flags);
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeByte((byte) (isAlreadyNotice ? 1 : 0));
    }

    public static final Creator<Exam> CREATOR = new Creator<Exam>() {
        @Override
        public Exam createFromParcel(Parcel in) {
            return new Exam(in);
        }

        @Override
        public Exam[] newArray(int size) {
            return new Exam[size];
        }
    };
}
