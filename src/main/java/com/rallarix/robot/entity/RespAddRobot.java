/*
 * Carries the content of the robot-add reply shown below: robot nickname, group name, gid and rid.
 * The sample's msg and ret have no fields here.
 */
package com.rallarix.robot.entity;

/**
 * @Desc :Response":{"cmd":{"command":"/smalltalk/group/robot/add","token":123456},
 * "content":{"msg":"succ","ret":0,"robotNickName":"","groupName":"...","gid":315,"rid":7065602819134160896}}}
 */
public class RespAddRobot {
    private String robotNickName;//	string	否	机器人昵称
    private String groupName;//	string	否	群名
    private long gid;//	int	是	群id
    /**
     * A long is needed: the sample rid 7065602819134160896 exceeds the int maximum of 2147483647,
     * even though the note beside it says int.
     */
    private long rid; //	int	否	设备id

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

    public void setGid(long gid) {
        this.gid = gid;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setRid(long rid) {
        this.rid = rid;
    }

    public void setRobotNickName(String robotNickName) {
        this.robotNickName = robotNickName;
    }

    @Override
    public String toString() {
        // Labelled RobotAddResp rather than with the class name, so log lines show that label.
        return "RobotAddResp{" +
                "robotNickName='" + robotNickName + '\'' +
                ", groupName='" + groupName + '\'' +
                ", gid=" + gid +
                ", rid=" + rid +
                '}';
    }
}
