/*
 * Id and name of a content category, set only by JSON parsing; the id is sent as categoryId when
 * its albums are requested.
 */
package com.jaltalor.platform.sdk.category;

import com.jaltalor.platform.common.utils.NotProguard;

import java.io.Serializable;

/**
 * A content category (filled from JSON).
 */
@NotProguard
public final class Category implements Serializable {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
