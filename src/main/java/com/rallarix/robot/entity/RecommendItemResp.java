package com.rallarix.robot.entity;

import java.util.List;

/**
 * Recommended albums of one category: {dataList: [AlbumEntity]}.
 */
public class RecommendItemResp {
    private List<AlbumEntity> dataList;

    public List<AlbumEntity> getDataList() {
        return dataList;
    }
}
