package com.rallarix.rs10.entity;

/**
 * A text the user had the robot say, kept on the phone. Id -1 marks the screen's hint row.
 */
public class CosplayMessage {
    private long id;
    private String content;
    private long time;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
