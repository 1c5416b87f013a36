/*
 * Mutable record of one voice message: user and from strings, the audio URL and text content,
 * group and location, state, time, index and duration, read, received and deleted flags, and a
 * nickname and avatar URL. Each boolean has two accessor pairs, such as isRead/setRead and
 * getIsRead/setIsRead, that read and write the same field, so either naming convention sees the
 * same value. Nothing is validated; values are stored as given.
 */
package com.rallarix.rs10.entity;

public class VoiceMessage {
    /**
     * Boxed, so unlike the other numbers it can be null; the no-argument constructor leaves it
     * null.
     */
    private Long id;
    private String user;
    private String from;
    private String url;
    private String content;
    private boolean isRead;
    private long group;
    private boolean isReceive;
    private String location;
    private int state;
    private long time;
    private long index;
    private boolean isDelete;
    private int duration;

    /**
     * Leaves every field at its default: null for id and the strings, false for the flags, 0 for
     * the numbers.
     */
    public VoiceMessage() {}

    /**
     * Parameter order differs from field order: nickname and avatarUrl come after isDelete and
     * before duration, so positional callers must follow this signature, not the field list.
     */
    public VoiceMessage(Long id, String user, String from, String url, String content, boolean isRead, long group, boolean isReceive, String location, int state, long time, long index, boolean isDelete, String nickname, String avatarUrl, int duration) {
        this.id = id;
        this.user = user;
        this.from = from;
        this.url = url;
        this.content = content;
        this.isRead = isRead;
        this.group = group;
        this.isReceive = isReceive;
        this.location = location;
        this.state = state;
        this.time = time;
        this.index = index;
        this.isDelete = isDelete;
        this.nickname = nickname;
        this.avatarUrl = avatarUrl;
        this.duration = duration;
    }

    /**
     * Lists every field except isDelete, nickname and avatarUrl, so two messages differing only in
     * those print the same.
     */
    @Override
    public String toString() {
        return "VoiceMessage{" +
                "id=" + id +
                ", user='" + user + '\'' +
                ", from='" + from + '\'' +
                ", url='" + url + '\'' +
                ", content='" + content + '\'' +
                ", isRead=" + isRead +
                ", group=" + group +
                ", isReceive=" + isReceive +
                ", location='" + location + '\'' +
                ", state=" + state +
                ", time=" + time +
                ", index=" + index +
                ", duration=" + duration +
                '}';
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * These two fields have no initializers, so declaring them after the accessors changes
     * nothing; they are set only by the full constructor or their setters.
     */
    private String nickname;
    private String avatarUrl;

    public boolean isDelete() {
        return isDelete;
    }

    public void setDelete(boolean delete) {
        isDelete = delete;
    }

    /**
     * Reads the same field as isDelete(), and setIsDelete writes the same field as setDelete, so
     * the pairs can be mixed freely.
     */
    public boolean getIsDelete() {
        return this.isDelete;
    }

    public void setIsDelete(boolean isDelete) {
        this.isDelete = isDelete;
    }

    public long getIndex() {
        return this.index;
    }

    public void setIndex(long index) {
        this.index = index;
    }

    public long getTime() {
        return this.time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getState() {
        return this.state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getLocation() {
        return this.location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public boolean getIsReceive() {
        return this.isReceive;
    }

    public void setIsReceive(boolean isReceive) {
        this.isReceive = isReceive;
    }

    public boolean isReceive() {
        return isReceive;
    }

    public void setReceive(boolean receive) {
        isReceive = receive;
    }

    public long getGroup() {
        return this.group;
    }

    public void setGroup(long group) {
        this.group = group;
    }

    public boolean getIsRead() {
        return this.isRead;
    }

    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFrom() {
        return this.from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getUser() {
        return this.user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
