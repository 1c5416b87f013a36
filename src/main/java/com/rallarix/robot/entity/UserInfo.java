/*
 * Plain profile holder for a user, with no parceling, so instances are filled only through the
 * setters. Besides the name, contact and online fields, it stores an avatar as three parts: a
 * host, a path and a time value. getCompleteAvatarUrl joins the host and path and passes them,
 * together with the time, to ImageUrlUtils.toFullUrl to build the usable address. toString lists
 * every field except iconTime.
 */
package com.rallarix.robot.entity;

import com.rallarix.robot.utils.ImageUrlUtils;

public class UserInfo {

    private int controller;  //是否控制端
    private long phone;  //用户手机号
    private String headshot;
    private String sex;
    private String nickname;
    private String name;
    private boolean online;
    /**
     * An int, whereas robot ids in Robot are strings.
     */
    private int id;
    private String addr;  //用户地址信息
    private String iconUri;
    private String iconHost;
    /**
     * Passed unchanged to ImageUrlUtils.toFullUrl along with the joined host and path.
     */
    private long iconTime;

    public String getAddr() {
        return addr;
    }

    /**
     * Joins host and path with plain string concatenation, so a null part becomes the text "null",
     * e.g. a null host with uri "/a.png" gives "null/a.png" before toFullUrl runs.
     */
    public String getCompleteAvatarUrl() {
        return ImageUrlUtils.toFullUrl(iconHost + iconUri, iconTime);
    }

    public int getController() {
        return controller;
    }

    public String getHeadshot() {
        return headshot;
    }

    public String getIconHost() {
        return iconHost;
    }

    public long getIconTime() {
        return iconTime;
    }

    public String getIconUri() {
        return iconUri;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNickname() {
        return nickname;
    }

    public long getPhone() {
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

    public void setController(int controller) {
        this.controller = controller;
    }

    public void setHeadshot(String headshot) {
        this.headshot = headshot;
    }

    public void setIconHost(String iconHost) {
        this.iconHost = iconHost;
    }

    public void setIconTime(long iconTime) {
        this.iconTime = iconTime;
    }

    public void setIconUri(String iconUri) {
        this.iconUri = iconUri;
    }

    public void setId(int id) {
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

    public void setPhone(long phone) {
        this.phone = phone;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }


    /**
     * iconTime is left out, so two objects that differ only in avatar time print the same.
     */
    @Override
    public String toString() {
        return "UserInfo{" +
                "controller=" + controller +
                ", phone=" + phone +
                ", headshot='" + headshot + '\'' +
                ", sex='" + sex + '\'' +
                ", nickname='" + nickname + '\'' +
                ", name='" + name + '\'' +
                ", online=" + online +
                ", id=" + id +
                ", addr='" + addr + '\'' +
                ", iconUri='" + iconUri + '\'' +
                ", iconHost='" + iconHost + '\'' +
                '}';
    }
}
