// Stand-in for the Ximalaya open SDK (com.ximalaya.ting.android.opensdk) Tag. JSON field: tag_name.
package com.ximalaya.ting.android.opensdk.model.tag;

import com.google.gson.annotations.SerializedName;

public class Tag {

    @SerializedName("tag_name")
    private String tagName;

    public String getTagName() {
        return tagName;
    }
}
