/*
 * Requests the next page of search results when the NestedScrollView is scrolled down to its
 * bottom and the last fully visible product has reached the current page limit. It reads and
 * updates state held on SearchResultsAdapter: the layout managers, lastVisiblePosition and
 * pageLimit.
 */
package com.bravatec.search.adapter;

import android.support.v4.widget.NestedScrollView;
import android.view.View;

import com.bravatec.ui.R;

final class InfiniteScrollListener implements NestedScrollView.OnScrollChangeListener {
    final SearchResultsAdapter owner;
    final int limit;

    InfiniteScrollListener(
            SearchResultsAdapter owner,
            int recordCount) {
        this.owner = owner;
        this.limit = recordCount;
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX,
                               int oldScrollY) {

        final View view = v.getChildAt(v.getChildCount() - 1);
        if (view != null) {
            // The bottom is reached once scrollY covers the last child's height minus the scroll
            // view's own height; scrollY > oldScrollY limits this to downward scrolls.
            if ((scrollY >= (view.getMeasuredHeight() - v
                    .getMeasuredHeight())) && scrollY > oldScrollY) {
                if (owner.layoutStyle.equalsIgnoreCase(owner.context.getString(R.string
                        .list_layout))) {
                    owner.lastVisiblePosition = owner.linearLayoutManager.findLastCompletelyVisibleItemPosition();
                } else if (owner.layoutStyle.equalsIgnoreCase(owner.context.getString(R.string
                        .grid_layout))) {
                    owner.lastVisiblePosition = owner.gridLayoutManager.findLastCompletelyVisibleItemPosition();
                }
                // Example: with pageLimit 10, limit 35 and 10 items loaded, a fully visible
                // position 9 raises pageLimit to 20 and asks for more.
                if (owner.lastVisiblePosition >= owner.pageLimit - 1 &&
                        owner.items.size() < limit && owner.loadMoreListener != null) {
                    owner.pageLimit = owner.pageLimit + 10;
                    owner.loadMoreListener.onLoadMore();
                }
            }
        }
    }
}
