/*
 * Getter-only reply of ApiClient.queryPlayList, filled by Gson. playList is left as JSON text for
 * a second parse, while index, mode, state and volume arrive as ints.
 */
package com.rallarix.robot.entity;

/**
 * The robot's play list and player state: {ret, msg, playList: "<MediaEntity[] JSON text>",
 * index, mode, name, state, volume}.
 */
public class QueryPlayListResp {
    private int ret;
    private String msg;
    private String playList;
    /**
     * Position within the parsed playList. Under Gson, any int field missing from the reply stays
     * 0, which is indistinguishable from a real 0.
     */
    private int index;
    private int mode;
    private String name;
    private int state;
    private int volume;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public String getPlayList() {
        return playList;
    }

    public int getIndex() {
        return index;
    }

    public int getMode() {
        return mode;
    }

    public String getName() {
        return name;
    }

    public int getState() {
        return state;
    }

    public int getVolume() {
        return volume;
    }

    /**
     * Includes the raw playList text, so the output can be long.
     */
    @Override
    public String toString() {
        return "QueryPlayListResp{" +
                "ret=" + ret +
                ", msg='" + msg + '\'' +
                ", playList='" + playList + '\'' +
                ", index=" + index +
                ", mode=" + mode +
                ", name='" + name + '\'' +
                ", state=" + state +
                ", volume=" + volume +
                '}';
    }
}
