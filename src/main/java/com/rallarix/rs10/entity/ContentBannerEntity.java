/*
 * Holds one tile of a content grid: a display name, a numeric type id and a logo string, each with
 * a plain getter and setter; the int id stays 0 until set.
 */
package com.rallarix.rs10.entity;

public class ContentBannerEntity {
    private String typeName;
    private int contentTypeId;
    private String typeLogo;

    public int getContentTypeId() {
        return contentTypeId;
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

    public void setTypeLogo(String typeLogo) {
        this.typeLogo = typeLogo;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
