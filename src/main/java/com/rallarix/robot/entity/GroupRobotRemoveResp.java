/*
 * Carries the content of the push shown in the comment below, which reports a robot's removal from
 * a group: gid, rid, robot nickname, group name and a quit flag. There is no no-argument
 * constructor, so an instance is built with all five values at once and can be changed afterwards
 * through its setters.
 */
package com.rallarix.robot.entity;

/**
 * @Desc :
 *
    {"Response":{
        "cmd":{"command":"/push/group/robot/remove","token":123456},
        "content":{
            "gid":315,"rid":0,"robotNickName":"","groupName":"","quit":false}
        }
    }
 */
public class GroupRobotRemoveResp {
    private long gid;
    private long rid;
    private String robotNickName;
    private String groupName;
    private boolean quit;

    /**
     * Parameters follow the key order of the sample content (gid, rid, robotNickName, groupName,
     * quit), so a caller can swap the two adjacent longs without any compile error.
     */
    public GroupRobotRemoveResp(long gid, long rid, String robotNickName, String groupName, boolean quit) {
        this.gid = gid;
        this.rid = rid;
        this.robotNickName = robotNickName;
        this.groupName = groupName;
        this.quit = quit;
    }

    public long getGid() {
        return gid;
    }

    public String getGroupName() {
        return groupName;
    }

    public long getRid() {
        return rid;
    }

    public String getRobotNickName() {
        return robotNickName;
    }

    public boolean isQuit() {
        return quit;
    }

    public void setGid(long gid) {
        this.gid = gid;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setQuit(boolean quit) {
        this.quit = quit;
    }

    public void setRid(long rid) {
        this.rid = rid;
    }

    public void setRobotNickName(String robotNickName) {
        this.robotNickName = robotNickName;
    }

    @Override
    public String toString() {
        return "GroupRobotRemoveResp{" +
                "gid=" + gid +
                ", rid=" + rid +
                ", robotNickName='" + robotNickName + '\'' +
                ", groupName='" + groupName + '\'' +
                ", quit=" + quit +
                '}';
    }
}
