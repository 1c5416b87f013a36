package com.jaltalor.platform.utils;

/**
 * A pager page told when it becomes the shown page and when it stops being it.
 */
public interface PageSelectListener {
    void onPageSelect();

    void onPageUnselect();
}
