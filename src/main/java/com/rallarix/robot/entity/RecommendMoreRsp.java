/*
 * Response listing further albums for a recommendation, with a command, a message and a numeric
 * ret code. Unlike the paged responses, it has no page number or string status code, and its list
 * stays null until set.
 */
package com.rallarix.robot.entity;

import java.util.List;

public class RecommendMoreRsp {
	private String cmd;
	private String msg;
	private int ret;
	private List<AlbumEntity> dataList;

	public String getCmd() {
		return cmd;
	}

	public List<AlbumEntity> getDataList() {
		return dataList;
	}

	public String getMsg() {
		return msg;
	}

	public int getRet() {
		return ret;
	}

	public void setCmd(String cmd) {
		this.cmd = cmd;
	}

	public void setDataList(List<AlbumEntity> dataList) {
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
		return "RecommendMoreRsp{" +
				"cmd='" + cmd + '\'' +
				", msg='" + msg + '\'' +
				", ret=" + ret +
				", dataList=" + dataList +
				'}';
	}
}
