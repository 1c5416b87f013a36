package com.rallarix.robot.entity;

/**
 * The generic {ret, msg} reply. Some replies also carry the flag "isSuceess" (spelled so).
 */
public class CommonResp extends BaseResp {

    public boolean isSuceess;

    @Override
    public String toString() {
        return "CommonResp{" +
                "ret=" + ret +
                ", msg='" + msg + '\'' +
                ", isSuceess=" + isSuceess +
                '}';
    }
}
