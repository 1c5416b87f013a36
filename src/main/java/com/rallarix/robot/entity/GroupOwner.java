/*
 * Holds one group's summary as seen from its owner: the owner, member and robot counts, a
 * recent-membership flag, the gid, the group name and a head image URI. Each value goes in through
 * a plain setter and comes back unchanged from its getter, with no checks. Because the class is
 * Serializable, its field names and types form its default serialized form, so renaming or
 * retyping a field makes older serialized copies unreadable.
 */
package com.rallarix.robot.entity;

import java.io.Serializable;

public class GroupOwner implements Serializable{
    private String owner;   /** 群主 **/

    private int user_num;
    /**
     * A primitive boolean, so it reads false until a setter runs.
     */
    private boolean recentIsMember;
    private long gid;
    private String group_name;
    private String head_uri;

    public long getGid() {
        return gid;
    }

    public String getGroup_name() {
        return group_name;
    }

    public int getRobot_num() {
        return robot_num;
    }

    private int robot_num;

    public boolean isRecentIsMember() {
        return recentIsMember;
    }

    public String getHead_uri() {
        return head_uri;
    }

    public String getOwner() {
        return owner;
    }

    public void setGid(long gid) {
        this.gid = gid;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public void setHead_uri(String head_uri) {
        this.head_uri = head_uri;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setRecentIsMember(boolean recentIsMember) {
        this.recentIsMember = recentIsMember;
    }

    public void setRobot_num(int robot_num) {
        this.robot_num = robot_num;
    }

    public int getUser_num() {
        return user_num;
    }

    public void setUser_num(int user_num) {
        this.user_num = user_num;
    }

    @Override
    public String toString() {
        // The string is built by hand, so head_uri is not printed, and a new field appears here
        // only if it is added below.
        return "GroupOwner{" +
                "owner='" + owner + '\'' +
                ", user_num=" + user_num +
                ", recentIsMember=" + recentIsMember +
                ", gid=" + gid +
                ", group_name='" + group_name + '\'' +
                ", robot_num=" + robot_num +
                '}';
    }
}
