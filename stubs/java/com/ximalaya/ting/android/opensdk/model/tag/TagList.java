// Stand-in for the Ximalaya open SDK (com.ximalaya.ting.android.opensdk) TagList. JSON: {"tags":[...]}.
package com.ximalaya.ting.android.opensdk.model.tag;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class TagList {

    @SerializedName("tags")
    private List<Tag> tagList;

    public List<Tag> getTagList() {
        if (tagList == null) {
            tagList = new ArrayList<>();
        }
        return tagList;
    }
}
