/*
 * Holds one reply as four mutable fields (a message, an integer result code, text and a voice URL)
 * that callers fill and read through setters and getters. toString prints all four, and ret reads
 * 0 when it was never set.
 */
package com.rallarix.robot.entity;

public class VoiceSendRespEntity {

    private String msg;
    private int ret;
    private String text;
    private String voiceUrl;

    public String getMsg() {
        return msg;
    }

    public int getRet() {
        return ret;
    }

    public String getText() {
        return text;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }

    @Override
    public String toString() {
        return "VoiceSendRespEntity{" +
                "msg='" + msg + '\'' +
                ", ret=" + ret +
                ", text='" + text + '\'' +
                ", voiceUrl='" + voiceUrl + '\'' +
                '}';
    }
}
