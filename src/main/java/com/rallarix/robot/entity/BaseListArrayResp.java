/*
 * Generic response carrying a numeric result code and a typed list, where success means ret equals
 * RET_SUCCESS. The fields are public and also have accessors.
 */
package com.rallarix.robot.entity;

import java.util.List;

public class BaseListArrayResp<T> {

	public static final int RET_SUCCESS = 0;

	/**
	 * 错误码
	 */
	public int ret;

	/**
	 * 网络返回的数据
	 */
	public List<T> list;

	public static int getRetSuccess() {
		return RET_SUCCESS;
	}

	public List<T> getList() {
		return list;
	}

	public int getRet() {
		return ret;
	}

	/**
	 * Because ret defaults to 0, a freshly built object with nothing set reports success.
	 */
	public boolean isSuccess() {
		return ret == RET_SUCCESS;
	}

	public void setList(List<T> list) {
		this.list = list;
	}

	public void setRet(int ret) {
		this.ret = ret;
	}

}
