/*
 * Holds a list of TextbookAlbumEntity with a message and a numeric ret code, but no page number as
 * AlbumListResp has. dataList is null until setDataList is called, and getDataList returns that
 * same list object rather than a copy.
 */
package com.rallarix.robot.entity;

import java.util.List;

public class TextbookAlbumListResp {
    private List<TextbookAlbumEntity> dataList;
    private String msg;
    private int ret;

    public List<TextbookAlbumEntity> getDataList() {
        return dataList;
    }

    public String getMsg() {
        return msg;
    }

    public int getRet() {
        return ret;
    }

    public void setDataList(List<TextbookAlbumEntity> dataList) {
        this.dataList = dataList;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    @Override
    public String toString() {
        return "TextbookAlbumListResp{" +
                "dataList=" + dataList +
                ", msg='" + msg + '\'' +
                ", ret=" + ret +
                '}';
    }
}
