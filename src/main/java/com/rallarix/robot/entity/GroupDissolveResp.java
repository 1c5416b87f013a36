/*
 * Plain holder for a group-dissolve reply: group id, cmd, message, ret code and group name. Each
 * has a getter and a setter, and toString prints them for logs.
 */
package com.rallarix.robot.entity;

public class GroupDissolveResp {
    /**
     * A long here, while GroupInfo stores gid as an int.
     */
    private long gid;
    private String cmd;
    private String msg;
    private int ret;
    private String groupName;

    public String getCmd() {
        return cmd;
    }

    public long getGid() {
        return gid;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getMsg() {
        return msg;
    }

    public int getRet() {
        return ret;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public void setGid(long gid) {
        this.gid = gid;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    @Override
    public String toString() {
        // groupName prints without quotes, while cmd and msg are quoted.
        return "GroupDissolveResp{" +
                "gid=" + gid +
                ", cmd='" + cmd + '\'' +
                ", msg='" + msg + '\'' +
                ", ret=" + ret +
                ", groupName=" + groupName +
                '}';
    }
}
