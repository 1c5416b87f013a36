/*
 * Plain holder for a group summary row: id, name, portrait_num, head_uri, the recent user's role,
 * robot and user counts, and an unread count that starts at 0. Each field has a getter and a
 * setter with no checks, and toString prints all eight fields, with the unread and user counts
 * first.
 */
package com.rallarix.robot.entity;

public class GroupMemberInfo {

    private long gid;
    private String group_name;
    private String portrait_num;
    private int recent_user_role;
    /**
     * robot_num and user_num are separate counts; nothing here adds them together or checks them
     * against a member list.
     */
    private int robot_num;
    private String head_uri;
    private int unReadNum;//未读信息（默认0）
    private int user_num;

    public long getGid() {
        return gid;
    }

    public String getGroup_name() {
        return group_name;
    }

    public String getHead_uri() {
        return head_uri;
    }

    public String getPortrait_num() {
        return portrait_num;
    }

    public int getRecent_user_role() {
        return recent_user_role;
    }

    public int getRobot_num() {
        return robot_num;
    }

    public int getUnReadNum() {
        return unReadNum;
    }

    public int getUser_num() {
        return user_num;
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

    public void setPortrait_num(String portrait_num) {
        this.portrait_num = portrait_num;
    }

    public void setRecent_user_role(int recent_user_role) {
        this.recent_user_role = recent_user_role;
    }

    public void setRobot_num(int robot_num) {
        this.robot_num = robot_num;
    }

    /**
     * Stores the value as given, with no range check.
     */
    public void setUnReadNum(int unReadNum) {
        this.unReadNum = unReadNum;
    }

    public void setUser_num(int user_num) {
        this.user_num = user_num;
    }

    @Override
    public String toString() {
        // Field order here differs from declaration order, with unReadNum and user_num printed
        // first.
        return "GroupMemberInfo{" +
                "unReadNum=" + unReadNum +
                ", user_num=" + user_num +
                ", gid=" + gid +
                ", group_name='" + group_name + '\'' +
                ", portrait_num='" + portrait_num + '\'' +
                ", recent_user_role=" + recent_user_role +
                ", robot_num=" + robot_num +
                ", head_uri='" + head_uri + '\'' +
                '}';
    }
}
