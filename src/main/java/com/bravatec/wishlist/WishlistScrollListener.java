/*
 * Watches the NestedScrollView holding the wishlist and reads and updates the paging fields stored
 * on WishlistAdapter. Loading continues only while fewer than totalCount items are loaded.
 */
package com.bravatec.wishlist;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;

// Requests the next page when the scroll view is scrolled down to its bottom.
final class WishlistScrollListener implements NestedScrollView.OnScrollChangeListener {
    final WishlistAdapter adapter;
    final LinearLayoutManager layoutManager;
    final int totalCount;

    WishlistScrollListener(WishlistAdapter wishlistAdapter, LinearLayoutManager linearlayoutmanager, int totalCount)
    {
        adapter = wishlistAdapter;
        layoutManager = linearlayoutmanager;
        this.totalCount = totalCount;
    }

    @Override
    public final void onScrollChange(NestedScrollView nestedscrollview, int scrollX, int scrollY, int oldScrollX, int oldScrollY)
    {
        // The largest possible scrollY is the last child's measured height minus the scroll view's
        // own height, so reaching it means the bottom. Scrolling up never triggers a load.
        if(nestedscrollview.getChildAt(nestedscrollview.getChildCount() - 1) != null)
            if(scrollY >= nestedscrollview.getChildAt(nestedscrollview.getChildCount() - 1).getMeasuredHeight() - nestedscrollview.getMeasuredHeight() && scrollY > oldScrollY)
            {
                assert layoutManager != null;
                adapter.lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                // Loads only once the last fully visible row reaches the current limit, such as
                // row 9 with a limit of 10. The limit is raised first, so later scrolls wait for
                // row 19.
                if(adapter.lastVisibleItemPosition >= adapter.visibleLimit - 1 && adapter.items.size() < totalCount && adapter.loadMoreListener != null)
                {
                    adapter.visibleLimit = adapter.visibleLimit + 10;
                    adapter.loadMoreListener.loadMore();
                }
            }
    }

}
