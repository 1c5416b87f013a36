/*
 * Holds one page of album content with a message, a status code and a page number, where the items
 * are AlbumContentEntity objects. It has the same shape as AlbumListResp and ContentTypeResponse
 * and differs only in the element type of the list.
 */
package com.rallarix.robot.entity;

import java.util.List;

public class AlbumContentResp {
	private String message;
	/**
	 * Kept as a String, unlike the int ret codes in BaseListResp and related classes, so comparing
	 * it needs equals rather than ==.
	 */
	private String statusCode;
	private int pageNum;
	private List<AlbumContentEntity> dataList;

	public List<AlbumContentEntity> getDataList() {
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

	public void setDataList(List<AlbumContentEntity> dataList) {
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
		// The list prints through its own toString, which calls each AlbumContentEntity's
		// toString; a null list prints as dataList=null.
		return "AlbumContentResp{" +
				"message='" + message + '\'' +
				", statusCode='" + statusCode + '\'' +
				", pageNum=" + pageNum +
				", dataList=" + dataList +
				'}';
	}
}
