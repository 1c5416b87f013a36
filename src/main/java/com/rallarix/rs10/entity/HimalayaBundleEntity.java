/*
 * Ordered list of HimalayaListEntity items: add appends, get reads by position.
 */
package com.rallarix.rs10.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 喜马拉雅列表实体集合
 */
public class HimalayaBundleEntity {
    public List<HimalayaListEntity> mList = new ArrayList<HimalayaListEntity>();

    public void add(HimalayaListEntity entity) {
        mList.add(entity);
    }

    /**
     * An index at or past the end, e.g. 3 with three items, gives null; a negative one still
     * reaches ArrayList.get and throws.
     */
    public HimalayaListEntity get(int index) {
        if (index < mList.size())
            return mList.get(index);
        return null;
    }
}
