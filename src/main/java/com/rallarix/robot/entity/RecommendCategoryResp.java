/*
 * Gson-filled wrapper; dataList is null, not empty, when the reply lacks it.
 */
package com.rallarix.robot.entity;

import java.util.List;

/**
 * Recommend categories reply: {dataList: [RecommendCategoryData]}.
 */
public class RecommendCategoryResp {
    private List<RecommendCategoryData> dataList;

    public List<RecommendCategoryData> getDataList() {
        return dataList;
    }
}
