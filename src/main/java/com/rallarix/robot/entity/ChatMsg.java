/*
 * Parcelable chat message of fourteen fields that Android can pass between components inside a
 * Parcel. writeToParcel writes the fields in a fixed order, and the Parcel constructor, reached
 * through CREATOR, reads them back in that same order, so the two lists must always change
 * together. The other members are plain getters and setters with no checks, plus a toString that
 * prints every field for logging.
 */
package com.rallarix.robot.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The only constructor is protected, so outside this package and its subclasses new instances come
 * from CREATOR.
 */
public class ChatMsg implements Parcelable {

    private String semantic;
    private String answer;
    private String service;
    private long i;
    private String cmd;
    private long id;
    private String text;
    private String time;
    private String operation;
    private String appName;
    private String moreResults;
    private String reply;//回复内容
    private String text_url;
    private int wrong;

    /**
     * Reads in exactly the order writeToParcel writes: strings for the text fields, longs for i
     * and id, and an int for wrong. Reading a long where a string was written would shift every
     * field after it.
     */
    protected ChatMsg(Parcel in) {
        semantic = in.readString();
        answer = in.readString();
        service = in.readString();
        i = in.readLong();
        cmd = in.readString();
        id = in.readLong();
        text = in.readString();
        time = in.readString();
        operation = in.readString();
        appName = in.readString();
        moreResults = in.readString();
        reply = in.readString();
        text_url = in.readString();
        wrong = in.readInt();
    }

    /**
     * Must be public, static, final and named exactly CREATOR, because Android finds it by
     * reflection when unparcelling.
     */
    public static final Creator<ChatMsg> CREATOR = new Creator<ChatMsg>() {
        @Override
        public ChatMsg createFromParcel(Parcel in) {
            return new ChatMsg(in);
        }

        @Override
        public ChatMsg[] newArray(int size) {
            // Returns an array of the requested size with every slot null.
            return new ChatMsg[size];
        }
    };

    public String getAnswer() {
        return answer;
    }

    public String getAppName() {
        return appName;
    }

    public String getCmd() {
        return cmd;
    }

    public long getI() {
        return i;
    }

    public long getId() {
        return id;
    }

    public String getMoreResults() {
        return moreResults;
    }

    public String getOperation() {
        return operation;
    }

    public String getReply() {
        return reply;
    }

    public String getSemantic() {
        return semantic;
    }

    public String getService() {
        return service;
    }

    public String getText() {
        return text;
    }

    public String getText_url() {
        return text_url;
    }

    public String getTime() {
        return time;
    }

    public int getWrong() {
        return wrong;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public void setI(long i) {
        this.i = i;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMoreResults(String moreResults) {
        this.moreResults = moreResults;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public void setSemantic(String semantic) {
        this.semantic = semantic;
    }

    public void setService(String service) {
        this.service = service;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setText_url(String text_url) {
        this.text_url = text_url;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setWrong(int wrong) {
        this.wrong = wrong;
    }

    @Override
    public String toString() {
        return "ChatMsg{" +
                "semantic='" + semantic + '\'' +
                ", answer='" + answer + '\'' +
                ", service='" + service + '\'' +
                ", i=" + i +
                ", cmd='" + cmd + '\'' +
                ", id=" + id +
                ", text='" + text + '\'' +
                ", time='" + time + '\'' +
                ", operation='" + operation + '\'' +
                ", appName='" + appName + '\'' +
                ", moreResults='" + moreResults + '\'' +
                ", reply='" + reply + '\'' +
                ", text_url='" + text_url + '\'' +
                ", wrong=" + wrong +
                '}';
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is ignored and every field is always written. A null string is written as null and
     * reads back as null in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(semantic);
        dest.writeString(answer);
        dest.writeString(service);
        dest.writeLong(i);
        dest.writeString(cmd);
        dest.writeLong(id);
        dest.writeString(text);
        dest.writeString(time);
        dest.writeString(operation);
        dest.writeString(appName);
        dest.writeString(moreResults);
        dest.writeString(reply);
        dest.writeString(text_url);
        dest.writeInt(wrong);
    }
}
