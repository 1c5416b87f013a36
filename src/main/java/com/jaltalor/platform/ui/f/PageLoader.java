package com.jaltalor.platform.ui.f;

/**
 * Page counting of a paged list: a refresh starts again at page 1, a load-more takes the next page.
 */
public class PageLoader {

    private boolean refresh = true;
    private int refreshPageCount;
    private int loadMorePageCount;

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }

    public boolean isRefresh() {
        return refresh;
    }

    public int getNextPage() {
        return refresh ? 1 : loadMorePageCount + 1;
    }

    /**
     * Counts a page that arrived.
     */
    public void onPageLoaded() {
        if (refresh) {
            refreshPageCount++;
            loadMorePageCount = 1;
        } else {
            loadMorePageCount++;
        }
    }

    public int getRefreshPageCount() {
        return refreshPageCount;
    }

    public int getLoadMorePageCount() {
        return loadMorePageCount;
    }
}
