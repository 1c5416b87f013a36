/*
 * Wraps the group-list reply below: a result code, a message and the list as an encoded string.
 * The sample's last_message object has no field here, so it is not kept.
 */
package com.rallarix.robot.entity;

/**
 * @Desc : 获取群列表  注意是json编码了的数据    需要再转json
 *
 *
 *
 * {"ret":0,"msg":"succ","smalltalkgroup_list":"","last_message":{"from_id":0,"from_nickname":"","time":"0","type":0,"content":"","to_id":0,"group_message_type":0}}
 */
public class RespGroups {

    private String msg;
    private int ret;
    private String smalltalkgroup_list;

    public String getMsg() {
        return msg;
    }

    public int getRet() {
        return ret;
    }

    public String getSmalltalkgroup_list() {
        return smalltalkgroup_list;
    }


    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public void setSmalltalkgroup_list(String smalltalkgroup_list) {
        this.smalltalkgroup_list = smalltalkgroup_list;
    }

    @Override
    public String toString() {
        // Labelled RespGroupQuery, the same label RespMembers prints, so log lines from the two
        // look alike by name.
        return "RespGroupQuery{" +
                "ret=" + ret +
                ", msg='" + msg + '\'' +
                ", smalltalkgroup_list='" + smalltalkgroup_list + '\'' +
                '}';
    }
}
