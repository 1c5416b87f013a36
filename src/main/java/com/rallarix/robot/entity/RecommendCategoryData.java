/*
 * Getter-only category filled by Gson; recommendTypeId is the argument
 * ApiClient.queryRecommendAlbums takes.
 */
package com.rallarix.robot.entity;

/**
 * A recommend category: {recommendTypeId, typeName}.
 */
public class RecommendCategoryData {
    private int recommendTypeId;
    private String typeName;

    public int getRecommendTypeId() {
        return recommendTypeId;
    }

    public String getTypeName() {
        return typeName;
    }
}
