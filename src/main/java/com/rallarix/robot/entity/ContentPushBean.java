/*
 * Read-only view of a pushed content message made of a result code, a command string and a
 * ContentDataBean payload. It has no setters and no constructor arguments, so its fields can only
 * be filled reflectively; until then ret is 0 and cmd and data are null.
 */
package com.rallarix.robot.entity;

public class ContentPushBean {
	private int ret;
	private String cmd;
	private ContentDataBean data;

	public String getCmd() {
		return cmd;
	}

	public ContentDataBean getData() {
		return data;
	}

	public int getRet() {
		return ret;
	}

	@Override
	public String toString() {
		return "ContentPushBean{" +
				"ret=" + ret +
				", cmd='" + cmd + '\'' +
				", data=" + data +
				'}';
	}
}
