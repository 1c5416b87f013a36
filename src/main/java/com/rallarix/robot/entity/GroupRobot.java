/*
 * Holds one robot's entry within a group: gid, rid, the robot's nickname there, battery and
 * version text, an online flag, the group name and a string id. All of them are set and read
 * through unchecked getters and setters. It is Serializable, so field names and types make up its
 * default serialized form, and changing them breaks the reading of older serialized copies.
 */
package com.rallarix.robot.entity;

import java.io.Serializable;

public class GroupRobot implements Serializable{
    private long gid;
    private String robot_group_nickname;    /**    群中的好友备注昵称  **/
    private long rid;
    /**
     * Kept as a String rather than a number, so any comparison or arithmetic on it needs a parse
     * first.
     */
    private String battery;
    /**
     * A primitive boolean, so a new object reads as offline until setOnline is called.
     */
    private boolean online;
    private String group_name;
    private String id;
    private String version;

    public String getBattery() {
        return battery;
    }

    public long getGid() {
        return gid;
    }

    public String getGroup_name() {
        return group_name;
    }

    public String getId() {
        return id;
    }

    public long getRid() {
        return rid;
    }

    public String getRobot_group_nickname() {
        return robot_group_nickname;
    }

    public String getVersion() {
        return version;
    }

    public boolean isOnline() {
        return online;
    }

    public void setBattery(String battery) {
        this.battery = battery;
    }

    public void setGid(long gid) {
        this.gid = gid;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setRid(long rid) {
        this.rid = rid;
    }

    public void setRobot_group_nickname(String robot_group_nickname) {
        this.robot_group_nickname = robot_group_nickname;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        // Prints all eight fields, with string values wrapped in single quotes.
        return "GroupRobot{" +
                "gid=" + gid +
                ", robot_group_nickname='" + robot_group_nickname + '\'' +
                ", rid=" + rid +
                ", battery='" + battery + '\'' +
                ", online=" + online +
                ", group_name='" + group_name + '\'' +
                ", id='" + id + '\'' +
                ", version='" + version + '\'' +
                '}';
    }
}
