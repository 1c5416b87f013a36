/*
 * Groups the content type list with the recommendation list and serves as the data part of
 * ContentPushBean.
 */
package com.rallarix.robot.entity;

import java.util.ArrayList;
import java.util.List;

public class ContentDataBean {
    /**
     * Both lists start empty rather than null, so the getters return a usable list until a setter
     * stores something else, including null.
     */
    private List<ContentTypeEntity> contentTypes = new ArrayList<>();
    private List<ContentRecommend> recommends = new ArrayList<>();

    public List<ContentTypeEntity> getContentTypes() {
        return contentTypes;
    }

    public List<ContentRecommend> getRecommends() {
        return recommends;
    }

    /**
     * Stores the caller's list without copying it, so later edits by the caller show up here.
     */
    public void setContentTypes(List<ContentTypeEntity> contentTypes) {
        this.contentTypes = contentTypes;
    }

    public void setRecommends(List<ContentRecommend> recommends) {
        this.recommends = recommends;
    }

    @Override
    public String toString() {
        return "ContentDataBean{" +
                "contentTypes=" + contentTypes +
                ", recommends=" + recommends +
                '}';
    }
}
