/*
 * Result code plus a raw String payload; this is the non-generic counterpart of BaseListArrayResp,
 * with the list left unparsed.
 */
package com.rallarix.robot.entity;

public class BaseListResp {

	public static final int RET_SUCCESS = 0;

	/**
	 * 错误码
	 */
	public int ret;

	/**
	 * 网络返回的数据
	 */
	public String list;

	public BaseListResp() {
	}

	public BaseListResp(int ret, String list) {
		this.ret = ret;
		this.list = list;
	}

	public String getList() {
		return list;
	}

	public int getRet() {
		return ret;
	}

	/**
	 * The no-argument constructor leaves ret at 0, so isSuccess is true until setRet gives another
	 * code; new BaseListResp(2, s) reports false.
	 */
	public boolean isSuccess() {
		return ret == RET_SUCCESS;
	}

	public void setList(String list) {
		this.list = list;
	}

	public void setRet(int ret) {
		this.ret = ret;
	}

}
