/*
 * Plain mutable holder for one item of an album's content: the owning album's id, the item's own
 * id, its name, URL, MIME type, size, suffix and view count. Every field has a getter and a
 * setter. Unset fields keep Java defaults, 0 for the ints and null for the strings.
 * AlbumContentResp keeps a list of these.
 */
package com.rallarix.robot.entity;

public class AlbumContentEntity {
	/**
	 * Links the item back to its album; it is an int here, while TextbookAlbumEntity keeps its
	 * album id as a String.
	 */
	private int albumId;
	private int contentId;
	private String contentName;
	private String contentUrl;
	private String mimeType;
	private int size;
	private String suffix;
	private int views;

	public int getAlbumId() {
		return albumId;
	}

	public int getContentId() {
		return contentId;
	}

	public String getContentName() {
		return contentName;
	}

	public String getContentUrl() {
		return contentUrl;
	}

	public String getMimeType() {
		return mimeType;
	}

	public int getSize() {
		return size;
	}

	public String getSuffix() {
		return suffix;
	}

	public int getViews() {
		return views;
	}

	public void setAlbumId(int albumId) {
		this.albumId = albumId;
	}

	public void setContentId(int contentId) {
		this.contentId = contentId;
	}

	public void setContentName(String contentName) {
		this.contentName = contentName;
	}

	public void setContentUrl(String contentUrl) {
		this.contentUrl = contentUrl;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public void setViews(int views) {
		this.views = views;
	}

	@Override
	public String toString() {
		// Prints contentId first and albumId after the URL, not in declaration order; a null
		// string shows inside quotes, e.g. contentName='null'.
		return "AlumContentEntity{" +
				"contentId=" + contentId +
				", contentName='" + contentName + '\'' +
				", contentUrl='" + contentUrl + '\'' +
				", albumId=" + albumId +
				", views=" + views +
				", size=" + size +
				", suffix='" + suffix + '\'' +
				", mimeType='" + mimeType + '\'' +
				'}';
	}
}
