// Stand-in for the Ximalaya open SDK (com.ximalaya.ting.android.opensdk) HotWord. JSON field: search_word.
package com.ximalaya.ting.android.opensdk.model.word;

import com.google.gson.annotations.SerializedName;

public class HotWord {

    @SerializedName("search_word")
    private String searchword;

    public String getSearchword() {
        return searchword;
    }
}
