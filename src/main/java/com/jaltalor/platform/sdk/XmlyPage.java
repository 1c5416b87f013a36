/*
 * Paging counts for a loaded list plus a callback that fetches the next page; album detail
 * callbacks receive it along with the tracks.
 */
package com.jaltalor.platform.sdk;

import com.jaltalor.platform.common.utils.NotProguard;

@NotProguard
public final class XmlyPage {

    private int totalCount;
    private int totalPage;
    private int currentPage;
    private Runnable loadNextPageRunnable;

    public XmlyPage(int totalCount, int totalPage, int currentPage, Runnable loadNextPageRunnable) {
        this.totalCount = totalCount;
        this.totalPage = totalPage;
        this.currentPage = currentPage;
        this.loadNextPageRunnable = loadNextPageRunnable;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getTotalPage() {
        return totalPage;
    }

    /**
     * Does nothing when no callback was given; it never changes the counts, so they stay as
     * constructed.
     */
    public void loadNextPage() {
        if (loadNextPageRunnable != null) {
            loadNextPageRunnable.run();
        }
    }
}
