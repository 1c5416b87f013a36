// Stand-in for the Ximalaya open SDK (com.ximalaya.ting.android.opensdk) HotWordList. JSON: {"hot_words":[...]}.
package com.ximalaya.ting.android.opensdk.model.word;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class HotWordList {

    @SerializedName("hot_words")
    private List<HotWord> hotWordList;

    public List<HotWord> getHotWordList() {
        if (hotWordList == null) {
            hotWordList = new ArrayList<>();
        }
        return hotWordList;
    }
}
