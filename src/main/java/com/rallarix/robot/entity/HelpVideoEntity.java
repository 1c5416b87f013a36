/*
 * Describes one help video by a picture URL, a video URL and a name, each read and written through
 * plain accessors and null until set. toString quotes all three, so a missing name prints as
 * name='null'.
 */
package com.rallarix.robot.entity;

public class HelpVideoEntity {
	private String picUrl;
	private String videoUrl;
	private String name;

	public String getName() {
		return name;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	@Override
	public String toString() {
		return "HelpVideoEntity{" +
				"picUrl='" + picUrl + '\'' +
				", videoUrl='" + videoUrl + '\'' +
				", name='" + name + '\'' +
				'}';
	}
}
