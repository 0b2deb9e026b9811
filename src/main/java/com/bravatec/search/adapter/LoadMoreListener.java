package com.bravatec.search.adapter;

/**
 * Callback for loading the next set of search results.
 */
public interface LoadMoreListener {
    /**
     * Called at most once per ten-item step of the page limit while more records remain.
     */
    void onLoadMore();
}
