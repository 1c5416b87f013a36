/*
 * Names one recommendation group and lists its albums; ContentDataBean holds a list of these.
 * Unlike ContentDataBean's lists, albums is not pre-filled and stays null until setAlbums is
 * called, so code that iterates it must handle null.
 */
package com.rallarix.robot.entity;

import java.util.List;

public class ContentRecommend {
	private String recommendName;
	private List<AlbumEntity> albums;

	public List<AlbumEntity> getAlbums() {
		return albums;
	}

	public String getRecommendName() {
		return recommendName;
	}

	public void setAlbums(List<AlbumEntity> albums) {
		this.albums = albums;
	}

	public void setRecommendName(String recommendName) {
		this.recommendName = recommendName;
	}

	@Override
	public String toString() {
		return "ContentRecommend{" +
				"recommendName='" + recommendName + '\'' +
				", albums=" + albums +
				'}';
	}
}
