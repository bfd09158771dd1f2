/*
 * Stores one exam date and time as five separate integer fields, saved as a LitePal row and passed
 * between screens in a Parcel. getCurrentTime builds one from the device clock. writeToParcel and
 * the Parcel constructor must handle the same six ints in the same order, with id first.
 */
package com.mellario.classschedule.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;

import org.litepal.crud.DataSupport;

/**
 * 考试时间：年、月（从 1 开始）、日、时、分。
 * Parcelable so that an Exam can carry it through an Intent.
 */
public class Time extends DataSupport implements Parcelable {

    /**
     * Assigned by LitePal on save; kept in the parcel so a copy still names the same row.
     */
    private int id;
    private int year;
    private int month; // 1 - 12
    private int day;
    private int hour;
    private int minute;

    public Time() {

    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A new field has to be added
     * to both methods, or every later value shifts into the wrong field.
     */
    protected Time(Parcel in) {
        id = in.readInt();
        year = in.readInt();
        month = in.readInt();
        day = in.readInt();
        hour = in.readInt();
        minute = in.readInt();
    }

    /**
     * 当前时间（精确到分钟），月份从 1 开始。
     */
    public static Time getCurrentTime() {
        // Uses the device's default time zone. Seconds are dropped, not rounded, so 10:15:59
        // becomes 10:15.
        Calendar calendar = Calendar.getInstance();
        Time time = new Time();
        time.setYear(calendar.get(Calendar.YEAR));
        // Calendar months count from 0, so one is added to keep the field in its 1 to 12 range;
        // March comes back as 2 and is stored as 3.
        time.setMonth(calendar.get(Calendar.MONTH) + 1);
        time.setDay(calendar.get(Calendar.DAY_OF_MONTH));
        time.setHour(calendar.get(Calendar.HOUR_OF_DAY));
        time.setMinute(calendar.get(Calendar.MINUTE));
        return time;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(year);
        dest.writeInt(month);
        dest.writeInt(day);
        dest.writeInt(hour);
        dest.writeInt(minute);
    }

    public static final Creator<Time> CREATOR = new Creator<Time>() {
        @Override
        public Time createFromParcel(Parcel in) {
            return new Time(in);
        }

        @Override
        public Time[] newArray(int size) {
            return new Time[size];
        }
    };
}
