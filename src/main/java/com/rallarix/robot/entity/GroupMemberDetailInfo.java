/*
 * Serializable record of one group member that may be a user or a robot. It carries ids, role and
 * type codes, nested ChatRobotInfo and ChatUserInfo objects, and per-group nicknames. isRobot
 * decides the kind of member only from whether robot is non-null, not from type or rid. Both
 * nested classes are Serializable, so serializing a member also serializes whichever of them is
 * set.
 */
package com.rallarix.robot.entity;

import java.io.Serializable;

/**
 * 群成员信息
 */
public class GroupMemberDetailInfo implements Serializable {
    private long gid;
    private long id;
    private long rid;
    private int role;
    private int type;
    /**
     * Set for robot members; its presence alone is what isRobot checks.
     */
    private ChatRobotInfo robot;
    private ChatUserInfo user;
    /**
     * Separate nickname fields for the robot and the user form; getters return each as stored,
     * with no fallback between them.
     */
    private String robot_group_nickname;
    private String user_group_nickname;

    public long getGid() {
        return gid;
    }

    public long getId() {
        return id;
    }

    public long getRid() {
        return rid;
    }

    public ChatRobotInfo getRobot() {
        return robot;
    }

    public String getRobot_group_nickname() {
        return robot_group_nickname;
    }

    public int getRole() {
        return role;
    }

    public int getType() {
        return type;
    }

    public ChatUserInfo getUser() {
        return user;
    }

    public String getUser_group_nickname() {
        return user_group_nickname;
    }

    /**
     * Returns true whenever a robot object is set, even if user is set too. A member whose robot
     * was never filled counts as a user.
     */
    public boolean isRobot() {
        return getRobot() != null;
    }

    public void setGid(long gid) {
        this.gid = gid;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setRid(long rid) {
        this.rid = rid;
    }

    public void setRobot(ChatRobotInfo robot) {
        this.robot = robot;
    }

    public void setRobot_group_nickname(String robot_group_nickname) {
        this.robot_group_nickname = robot_group_nickname;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUser(ChatUserInfo user) {
        this.user = user;
    }

    public void setUser_group_nickname(String user_group_nickname) {
        this.user_group_nickname = user_group_nickname;
    }

    @Override
    public String toString() {
        // Leaves out robot_group_nickname. user and robot print through their own toString and are
        // wrapped in single quotes.
        return "GroupMemberDetailInfo{" +
                "gid=" + gid +
                ", id=" + id +
                ", rid=" + rid +
                ", role=" + role +
                ", type=" + type +
                ", user='" + user + '\'' +
                ", robot='" + robot + '\'' +
                ", user_group_nickname='" + user_group_nickname + '\'' +
                '}';
    }

}
