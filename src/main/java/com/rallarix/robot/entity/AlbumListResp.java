/*
 * Holds one page of albums with a message, a string status code and a page number, mirroring
 * AlbumContentResp but listing AlbumEntity objects. All four fields start at their defaults, so
 * getDataList returns null until setDataList is called.
 */
package com.rallarix.robot.entity;

import java.util.List;

public class AlbumListResp {
    private String message;
    private String statusCode;
    private int pageNum;
    private List<AlbumEntity> dataList;

    /**
     * Returns the stored list itself, so changes a caller makes to it are visible through this
     * object.
     */
    public List<AlbumEntity> getDataList() {
        return dataList;
    }

    public String getMessage() {
        return message;
    }

    public int getPageNum() {
        return pageNum;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setDataList(List<AlbumEntity> dataList) {
        this.dataList = dataList;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    @Override
    public String toString() {
        // Relies on the list's toString, so the output grows with each album printed.
        return "AlbumListResp{" +
                "message='" + message + '\'' +
                ", statusCode='" + statusCode + '\'' +
                ", pageNum=" + pageNum +
                ", dataList=" + dataList +
                '}';
    }
}
