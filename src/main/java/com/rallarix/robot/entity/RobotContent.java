/*
 * Parcelable record of a robot's playback content: volume, mode, index and state as ints, name and
 * cmd as strings, and rid as a long. Android rebuilds it through CREATOR, which calls the Parcel
 * constructor, and that constructor must read each value with the same type and in the same order
 * that writeToParcel writes it. Mixing ints, strings and a long means a mismatched read does not
 * only swap values but also misreads the stream. The getters and setters give plain field access,
 * and toString prints every field inside a braced label.
 */
package com.rallarix.robot.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class RobotContent implements Parcelable {

    private int volume;
    private int mode;
    private String name;
    private int index;
    private String cmd;
    private int state;
    /**
     * Unlike Robot, which keeps rid as a String, this rid is a long.
     */
    private long rid;

    protected RobotContent(Parcel in) {
        volume = in.readInt();
        mode = in.readInt();
        name = in.readString();
        index = in.readInt();
        cmd = in.readString();
        state = in.readInt();
        // Read with readLong to match the writeLong in writeToParcel; an int read here would
        // misalign the data.
        rid = in.readLong();
    }

    public static final Creator<RobotContent> CREATOR = new Creator<RobotContent>() {
        @Override
        public RobotContent createFromParcel(Parcel in) {
            return new RobotContent(in);
        }

        @Override
        public RobotContent[] newArray(int size) {
            return new RobotContent[size];
        }
    };

    public String getCmd() {
        return cmd;
    }

    public int getIndex() {
        return index;
    }

    public int getMode() {
        return mode;
    }

    public String getName() {
        return name;
    }

    public long getRid() {
        return rid;
    }

    public int getState() {
        return state;
    }

    public int getVolume() {
        return volume;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRid(long rid) {
        this.rid = rid;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    /**
     * Quotes the string fields so an empty name shows as '' and a null name as 'null'.
     */
    @Override
    public String toString() {
        return "SendPlayListResp{" +
                "volume=" + volume +
                ", mode=" + mode +
                ", name='" + name + '\'' +
                ", index=" + index +
                ", cmd='" + cmd + '\'' +
                ", state=" + state +
                ", rid=" + rid +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(volume);
        dest.writeInt(mode);
        dest.writeString(name);
        dest.writeInt(index);
        dest.writeString(cmd);
        dest.writeInt(state);
        // Last in the order; any new field must be added both here and at the end of the Parcel
        // constructor.
        dest.writeLong(rid);
    }
}
