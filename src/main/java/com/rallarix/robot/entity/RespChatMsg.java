/*
 * Wraps the chat-message reply below: a result code, an offline count and the messages. The
 * messages arrive as a JSON string inside the JSON, as the escaped quotes in the sample show, so
 * they need a second parse.
 */
package com.rallarix.robot.entity;

/**
 * @Desc :{"ret":0,"msg":"succ","offlineMsgNum":2,"smalltalk_messages":"[{\"id\":1,\"type\":0,\"from\":3,\"to\":2,\"content\":\"...\",\"fromNickName\":\"...\",\"at\":0}]"}
 */

public class RespChatMsg {

    private int ret;
    /**
     * A String, though the sample gives a bare number, so arithmetic needs a parse first.
     */
    private String offlineMsgNum;
    private String smalltalk_messages;

    public String getOfflineMsgNum() {
        return offlineMsgNum;
    }

    public int getRet() {
        return ret;
    }

    public String getSmalltalk_messages() {
        return smalltalk_messages;
    }

    public void setOfflineMsgNum(String offlineMsgNum) {
        this.offlineMsgNum = offlineMsgNum;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public void setSmalltalk_messages(String smalltalk_messages) {
        this.smalltalk_messages = smalltalk_messages;
    }

    @Override
    public String toString() {
        return "RespChatMsg{" +
                "ret=" + ret +
                ", offlineMsgNum=" + offlineMsgNum +
                ", smalltalk_messages='" + smalltalk_messages + '\'' +
                '}';
    }
}
