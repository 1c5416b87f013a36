/*
 * Describes one content type by id, name, logo and a total count. It is Serializable, so instances
 * can go through Java serialization. Three fields accept two JSON spellings through Gson.
 */
package com.rallarix.robot.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ContentTypeEntity implements Serializable{
	/**
	 * Gson reads this field from either contentTypeId or type_id and writes it as contentTypeId;
	 * e.g. {"type_id":3,"type_name":"Math"} yields contentTypeId 3 and typeName Math.
	 */
	@SerializedName(value = "contentTypeId", alternate = {"type_id"})
	private int contentTypeId;
	@SerializedName(value = "typeName", alternate = {"type_name"})
	private String typeName;
	@SerializedName(value = "typeLogo", alternate = {"type_logo"})
	private String typeLogo;
	/**
	 * Has no annotation, so only the key total maps onto it.
	 */
	private int total;

	public int getContentTypeId() {
		return contentTypeId;
	}

	public int getTotal() {
		return total;
	}

	public String getTypeLogo() {
		return typeLogo;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setContentTypeId(int contentTypeId) {
		this.contentTypeId = contentTypeId;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public void setTypeLogo(String typeLogo) {
		this.typeLogo = typeLogo;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	@Override
	public String toString() {
		return "ContentTypeEntity{" +
				"contentTypeId=" + contentTypeId +
				", typeName='" + typeName + '\'' +
				", typeLogo='" + typeLogo + '\'' +
				", total=" + total +
				'}';
	}
}
