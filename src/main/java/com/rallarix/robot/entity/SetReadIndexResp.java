/*
 * Result of setting a read index: a numeric ret code and the index itself, which is kept as a
 * String rather than a number.
 */
package com.rallarix.robot.entity;

public class SetReadIndexResp {
	private int ret;
	private String readIndex;

	public String getReadIndex() {
		return readIndex;
	}

	public int getRet() {
		return ret;
	}

	public void setReadIndex(String readIndex) {
		this.readIndex = readIndex;
	}

	public void setRet(int ret) {
		this.ret = ret;
	}

	@Override
	public String toString() {
		return "SetReadIndexResp{" +
				"ret=" + ret +
				", readIndex='" + readIndex + '\'' +
				'}';
	}
}
