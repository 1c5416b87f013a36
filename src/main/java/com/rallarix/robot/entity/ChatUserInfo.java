/*
 * Serializable profile of a chat user: ids, phone, names, sex, online flag, address and avatar
 * parts. getCompleteAvatarUrl joins iconHost and iconUri into one string. Every other member is a
 * plain getter or setter, and toString prints all fields.
 */
package com.rallarix.robot.entity;

import java.io.Serializable;

public class ChatUserInfo implements Serializable {
    private long controller;
    private String phone;
    /**
     * Separate from iconHost and iconUri; getCompleteAvatarUrl does not read it.
     */
    private String headshot;
    private String sex;
    private String name;
    private String nickname;
    private boolean online;
    private long id;
    private String addr;
    private String iconUri;
    private String iconHost;

    /**
     * Plain concatenation with no separator added. With iconHost "h/" and iconUri "a.png" the
     * result is "h/a.png". A null part becomes the text "null", so an unset host gives
     * "nulla.png".
     */
    public String getCompleteAvatarUrl() {
        return iconHost + iconUri;
    }

    public String getAddr() {
        return addr;
    }

    public long getController() {
        return controller;
    }

    public String getHeadshot() {
        return headshot;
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

    public String getName() {
        return name;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhone() {
        return phone;
    }

    public String getSex() {
        return sex;
    }

    public boolean isOnline() {
        return online;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public void setController(long controller) {
        this.controller = controller;
    }

    public void setHeadshot(String headshot) {
        this.headshot = headshot;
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

    public void setName(String name) {
        this.name = name;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    @Override
    public String toString() {
        // phone prints without quotes, unlike the other string fields.
        return "ChatUserInfo{" +
                "controller=" + controller +
                ", phone=" + phone +
                ", headshot='" + headshot + '\'' +
                ", sex='" + sex + '\'' +
                ", name='" + name + '\'' +
                ", nickname='" + nickname + '\'' +
                ", online=" + online +
                ", id=" + id +
                ", addr='" + addr + '\'' +
                ", iconUri='" + iconUri + '\'' +
                ", iconHost='" + iconHost + '\'' +
                '}';
    }
}
