/*
 * Wraps a group-query reply: a result code, a message and the group itself as a JSON string, with
 * getters and setters that store values unchecked.
 */
package com.rallarix.robot.entity;

/**
 * @Desc : {"ret":0,"msg":"succ","smalltalkgroup":{}}
 */
public class RespGroup {
    /**
     * ret	int	是	http错误码
     msg	string	否	错误提示
     smalltalkgroup	json字符串	否	群组json信息

     */
    private int ret;
    private String msg;
    /**
     * Kept as text, so building a group object from it is a separate parse.
     */
    private String smalltalkgroup;

    public String getMsg() {
        return msg;
    }

    public int getRet() {
        return ret;
    }

    public String getSmalltalkgroup() {
        return smalltalkgroup;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public void setSmalltalkgroup(String smalltalkgroup) {
        this.smalltalkgroup = smalltalkgroup;
    }

    @Override
    public String toString() {
        // smalltalkgroup is printed without quotes, unlike msg.
        return "RespGroup{" +
                "ret=" + ret +
                ", msg='" + msg + '\'' +
                ", smalltalkgroup=" + smalltalkgroup +
                '}';
    }
}
