/*
 * Mutable reminder record that implements Task and travels between Android components as a Parcel.
 * The Parcel constructor and writeToParcel must keep the same field order: int, three strings,
 * long. ApiClient.updateReminder sends id, time, title and content, but not the settime text.
 */
package com.rallarix.robot.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A one-off reminder. settime is the due time as epoch milliseconds in text (the form the robot
 * uses); time is the same moment as a long, used by the reminder screens.
 */
public class Reminder implements Task, Parcelable {

    private int id;
    private String title;
    private String content;
    private String settime;
    private long time;

    public Reminder() {
    }

    /**
     * Read order mirrors writeToParcel. Changing one side alone shifts every later field, for
     * example putting a string's bytes where the long time is expected.
     */
    protected Reminder(Parcel in) {
        id = in.readInt();
        title = in.readString();
        content = in.readString();
        settime = in.readString();
        time = in.readLong();
    }

    /**
     * Static CREATOR that Android uses to rebuild Reminder objects from a Parcel.
     */
    public static final Creator<Reminder> CREATOR = new Creator<Reminder>() {
        @Override
        public Reminder createFromParcel(Parcel in) {
            return new Reminder(in);
        }

        @Override
        public Reminder[] newArray(int size) {
            return new Reminder[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(settime);
        dest.writeLong(time);
    }

    /**
     * 0: the parceled form holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String getSettime() {
        return settime;
    }

    public void setSettime(String settime) {
        this.settime = settime;
    }

    /**
     * The long that updateReminder sends as the reminder's time; getSettime returns the text form
     * instead.
     */
    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
