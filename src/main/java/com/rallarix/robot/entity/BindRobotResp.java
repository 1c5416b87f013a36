/*
 * Public-field holder for a bind result: ret code, message, cmd string and a GroupRobot, all
 * printed by toString.
 */
package com.rallarix.robot.entity;

public class BindRobotResp{
    public int ret;
    public String msg;
    public String cmd;
    public GroupRobot robot;

    @Override
    public String toString() {
        // robot prints through its own toString, or as null when unset.
        return "BindRobotResp{" +
                "ret=" + ret +
                ", msg='" + msg + '\'' +
                ", cmd='" + cmd + '\'' +
                ", robot=" + robot +
                '}';
    }
}
