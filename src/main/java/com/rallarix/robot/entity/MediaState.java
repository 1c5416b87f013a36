/*
 * Holds a media playback snapshot (volume, message, title, state, mode and index) and can pass
 * between Android components as a Parcelable. getFromRobotContent builds one from a RobotContent.
 * writeToParcel and the Parcel constructor move the six fields in one fixed order, and CREATOR is
 * how Android rebuilds instances. Getters and setters store values without checks.
 */
package com.rallarix.robot.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class MediaState implements Parcelable{
    private int currentVol;
    private String msg;
    private String musicOrVideoname;
    private int state;
    private int mode;
    private int index;

    public MediaState() {
    }

    /**
     * Reads the fields in the exact order writeToParcel writes them. Swapping two reads of the
     * same type would silently mix values, and a type mismatch would misread every later field.
     */
    protected MediaState(Parcel in) {
        currentVol = in.readInt();
        msg = in.readString();
        musicOrVideoname = in.readString();
        state = in.readInt();
        mode = in.readInt();
        index = in.readInt();
    }

    /**
     * Copies volume, state, name, index and mode from content; msg is not set and stays null. A
     * null content throws NullPointerException at the first getter.
     */
    public static MediaState getFromRobotContent(RobotContent content) {
        MediaState mediaState = new MediaState();
        mediaState.setCurrentVol(content.getVolume());
        mediaState.setState(content.getState());
        mediaState.setMusicOrVideoname(content.getName());
        mediaState.setIndex(content.getIndex());
        mediaState.setMode(content.getMode());
        return mediaState;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(currentVol);
        dest.writeString(msg);
        dest.writeString(musicOrVideoname);
        dest.writeInt(state);
        dest.writeInt(mode);
        dest.writeInt(index);
    }

    /**
     * Android looks this field up by name when unparcelling, and newArray lets it build typed
     * arrays.
     */
    public static final Creator<MediaState> CREATOR = new Creator<MediaState>() {
        @Override
        public MediaState createFromParcel(Parcel in) {
            return new MediaState(in);
        }

        @Override
        public MediaState[] newArray(int size) {
            return new MediaState[size];
        }
    };

    public int getCurrentVol() {
        return currentVol;
    }

    public int getIndex() {
        return index;
    }

    public int getMode() {
        return mode;
    }

    public String getMsg() {
        return msg;
    }

    public String getMusicOrVideoname() {
        return musicOrVideoname;
    }

    public int getState() {
        return state;
    }

    public void setCurrentVol(int currentVol) {
        this.currentVol = currentVol;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setMusicOrVideoname(String musicOrVideoname) {
        this.musicOrVideoname = musicOrVideoname;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public String toString() {
        return "MediaState{" +
                "currentVol=" + currentVol +
                ", msg='" + msg + '\'' +
                ", musicOrVideoname='" + musicOrVideoname + '\'' +
                ", state=" + state +
                ", mode=" + mode +
                ", index=" + index +
                '}';
    }
}
