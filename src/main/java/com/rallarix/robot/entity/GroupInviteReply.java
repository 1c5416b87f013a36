/*
 * Plain holder for a group invitation reply: group id and name, inviter and invitee ids, invitee
 * name, a state code and a robot flag. toString prints only six fields, leaving out group_name and
 * invited_name.
 */
package com.rallarix.robot.entity;

public class GroupInviteReply {
    private long gid;
    private String group_name;
    private long i;
    private long invite_id;
    private long invited_id;
    private String invited_name;//用户名称

    private int state;
    /**
     * The getter is isRobot() and the setter is setRobot(), so bean-style tools see a property
     * named robot, not isRobot.
     */
    private boolean isRobot;

    public long getGid() {
        return gid;
    }

    public String getGroup_name() {
        return group_name;
    }

    public long getI() {
        return i;
    }

    public long getInvite_id() {
        return invite_id;
    }

    public long getInvited_id() {
        return invited_id;
    }

    public String getInvited_name() {
        return invited_name;
    }

    public int getState() {
        return state;
    }

    public boolean isRobot() {
        return isRobot;
    }

    public void setGid(long gid) {
        this.gid = gid;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public void setI(long i) {
        this.i = i;
    }

    public void setInvite_id(long invite_id) {
        this.invite_id = invite_id;
    }

    public void setInvited_id(long invited_id) {
        this.invited_id = invited_id;
    }

    public void setInvited_name(String invited_name) {
        this.invited_name = invited_name;
    }

    /**
     * The parameter is named robot, so the plain assignment to isRobot needs no this. prefix.
     */
    public void setRobot(boolean robot) {
        isRobot = robot;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public String toString() {
        // group_name and invited_name are left out, so two replies that differ only in those names
        // log the same text.
        return "GroupInviteReply{" +
                "invite_id=" + invite_id +
                ", gid=" + gid +
                ", i=" + i +
                ", state=" + state +
                ", invited_id=" + invited_id +
                ", isRobot=" + isRobot +
                '}';
    }
}
