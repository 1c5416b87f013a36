/*
 * Holder for a group voice message: sender details, group id, text, send time, type, playback path
 * and duration. Two getters build full strings by putting a host in front: getCompleteIconUri
 * joins iconHost and iconUri, and getUri joins msgHost and uri. No toString is defined, so logging
 * shows the default object form.
 */
package com.rallarix.robot.entity;

import java.util.Date;

public class ChatVoiceMsg{
    private String headshot;
    private long gid;//群id
    private long id;
    private String iconHost;
    private String iconUri;
    private long i;
    private String msgHost;
    private String nickname;
    private String text;
    private Date time;//消息发送时间
    private String type;
    private String uri;//播放url
    private long duration;

    /**
     * Plain concatenation; a null part shows as the text "null".
     */
    public String getCompleteIconUri() {
        return iconHost + iconUri;
    }

    public long getDuration() {
        return duration;
    }

    public long getGid() {
        return gid;
    }

    public String getHeadshot() {
        return headshot;
    }

    public long getI() {
        return i;
    }

    public String getIconHost() {
        return iconHost;
    }

    public String getIconUri() {
        return iconUri;
    }

    public long getId() {
        return id;
    }

    public String getMsgHost() {
        return msgHost;
    }

    public String getNickname() {
        return nickname;
    }

    public String getText() {
        return text;
    }

    /**
     * Returns the stored Date object itself, so changes the caller makes to it also change this
     * message.
     */
    public Date getTime() {
        return time;
    }

    public String getType() {
        return type;
    }

    /**
     * Returns msgHost plus the stored uri, not uri alone, so setUri followed by getUri does not
     * give back the same value. With msgHost "m/" and uri "v.amr" the result is "m/v.amr". If
     * msgHost is unset, the result starts with "null".
     */
    public String getUri() {
        return msgHost + uri;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setGid(long gid) {
        this.gid = gid;
    }

    public void setHeadshot(String headshot) {
        this.headshot = headshot;
    }

    public void setI(long i) {
        this.i = i;
    }

    public void setIconHost(String iconHost) {
        this.iconHost = iconHost;
    }

    public void setIconUri(String iconUri) {
        this.iconUri = iconUri;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMsgHost(String msgHost) {
        this.msgHost = msgHost;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

}
