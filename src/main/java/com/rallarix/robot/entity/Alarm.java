/*
 * Mutable alarm record that implements Task and is passed between Android components as a Parcel.
 * The Parcel constructor reads the eleven fields in exactly the order writeToParcel writes them,
 * so the two must always change together. ApiClient.updateAlarm sends only id, name, time,
 * resName, resUrl, state and remind; settime, week, title and content stay on the phone side of
 * that call.
 */
package com.rallarix.robot.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A repeating alarm. settime is the time of day ("HH:mm" when set on the phone, "HH:mm:ss" when
 * read back from the robot) and week is a comma-separated list of days, 1 = Monday ... 7 = Sunday.
 * time ("HH:mm"), name, resName/resUrl (the ringtone), state and remind (0/1) belong to the
 * alarm screens.
 */
public class Alarm implements Task, Parcelable {

    /**
     * Returned by getId. ApiClient.updateAlarm sends it as alarmId, widened from int to long.
     */
    private int id;
    private String title;
    private String content;
    private String settime;
    private String week;
    private String name;
    private String time;
    private String resName;
    private String resUrl;
    private int state;
    private int remind;

    public Alarm() {
    }

    /**
     * Reads in the write order: int, eight strings, int, int. A Parcel carries no field names, so
     * any mismatch silently shifts values into the wrong fields instead of failing.
     */
    protected Alarm(Parcel in) {
        id = in.readInt();
        title = in.readString();
        content = in.readString();
        settime = in.readString();
        week = in.readString();
        name = in.readString();
        time = in.readString();
        resName = in.readString();
        resUrl = in.readString();
        state = in.readInt();
        remind = in.readInt();
    }

    /**
     * Android looks up this static CREATOR field to rebuild Alarm objects from a Parcel; newArray
     * only allocates an array of nulls of the given size.
     */
    public static final Creator<Alarm> CREATOR = new Creator<Alarm>() {
        @Override
        public Alarm createFromParcel(Parcel in) {
            return new Alarm(in);
        }

        @Override
        public Alarm[] newArray(int size) {
            return new Alarm[size];
        }
    };

    /**
     * This order defines what the Parcel constructor must read back. flags is ignored, and null
     * strings are written and read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(settime);
        dest.writeString(week);
        dest.writeString(name);
        dest.writeString(time);
        dest.writeString(resName);
        dest.writeString(resUrl);
        dest.writeInt(state);
        dest.writeInt(remind);
    }

    /**
     * 0 means the parceled form holds no file descriptors.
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

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    /**
     * name has no setter. Within this class only the Parcel constructor assigns it, yet
     * updateAlarm still sends it.
     */
    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getResName() {
        return resName;
    }

    public void setResName(String resName) {
        this.resName = resName;
    }

    public String getResUrl() {
        return resUrl;
    }

    public void setResUrl(String resUrl) {
        this.resUrl = resUrl;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getRemind() {
        return remind;
    }

    public void setRemind(int remind) {
        this.remind = remind;
    }

    /**
     * Prints all eleven fields, with strings in single quotes; a null string appears as null
     * without quotes.
     */
    @Override
    public String toString() {
        return "Alarm{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", settime='" + settime + '\'' +
                ", week='" + week + '\'' +
                ", name='" + name + '\'' +
                ", time='" + time + '\'' +
                ", resName='" + resName + '\'' +
                ", resUrl='" + resUrl + '\'' +
                ", state=" + state +
                ", remind=" + remind +
                '}';
    }
}
