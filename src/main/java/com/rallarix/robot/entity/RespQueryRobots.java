/*
 * Wraps the robot-query reply below: a result code, a message and the robot data as a string,
 * which the sample shows holding JSON.
 */
package com.rallarix.robot.entity;

/**
 * @Desc : 查询群组的机器人信息响应
 * {"ret":0,"msg":"succ","Robot":"{}"}
 */
public class RespQueryRobots {
    private int ret;
    private String msg;
    /**
     * Capitalized like the sample's Robot key; the setter assigns it without this because the
     * lowercase parameter does not shadow it.
     */
    private String Robot;

    public String getMsg() {
        return msg;
    }

    public int getRet() {
        return ret;
    }

    public String getRobot() {
        return Robot;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public void setRobot(String robot) {
        Robot = robot;
    }

    @Override
    public String toString() {
        return "RespQueryRobots{" +
                "ret=" + ret +
                ", msg='" + msg + '\'' +
                ", Robot='" + Robot + '\'' +
                '}';
    }
}
