/*
 * Wraps a group-member reply with a result code, a message and a member list string, each stored
 * and returned unchanged.
 */
package com.rallarix.robot.entity;

/**
 * @Desc : 群成员列表的响应
 */

public class RespMembers {

   /* ret	int	是	http错误码
    msg	string	否	错误提示
    smalltalkmember_list	json字符串	否	所有群成员列表
*/


    private String msg;
    private int ret;
    /**
     * Held as a String, so turning it into member objects is a separate parse.
     */
    private String smalltalkmember_list;


    public String getMsg() {
        return msg;
    }

    public int getRet() {
        return ret;
    }

    public String getSmalltalkmember_list() {
        return smalltalkmember_list;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public void setSmalltalkmember_list(String smalltalkmember_list) {
        this.smalltalkmember_list = smalltalkmember_list;
    }

    @Override
    public String toString() {
        // Labelled RespGroupQuery, the same label RespGroups prints, so their log lines look alike
        // by name.
        return "RespGroupQuery{" +
                "ret=" + ret +
                ", msg='" + msg + '\'' +
                ", smalltalkmember_list='" + smalltalkmember_list + '\'' +
                '}';
    }
}
