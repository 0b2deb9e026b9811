package com.bravatec.account.lists;

import android.support.v4.widget.NestedScrollView;

/**
 * Triggers the next page load when the scroll view reaches its bottom while scrolling down.
 */
final class EndlessScrollListener implements NestedScrollView.OnScrollChangeListener {
    private final OrderHistoryAdapter owner;
    /**
     * Total number of items available from the server for the user.
     */
    private final int itemTotal;

    EndlessScrollListener(OrderHistoryAdapter owner, int itemTotal) {
        this.owner = owner;
        this.itemTotal = itemTotal;
    }

    @Override
    public final void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX,
                                     int oldScrollY) {
        //Determine if the scroll has reached the bottom of the scroll view
        if (v.getChildAt(v.getChildCount() - 1) != null &&
                scrollY >= (v.getChildAt(v.getChildCount() - 1).getMeasuredHeight() -
                        v.getMeasuredHeight()) && scrollY > oldScrollY) {
            // Uses the last fully visible row to judge whether the current page has been scrolled
            // through.
            owner.lastVisiblePosition = owner.layoutManager.findLastCompletelyVisibleItemPosition();
            // For example, with itemLimit 10 this fires once row index 9 is fully visible.
            if (owner.lastVisiblePosition >= owner.itemLimit - 1) {
                //Check if you have all the data from the server
                if (owner.orders.size() < itemTotal) {
                    // Without a listener the limit stays unchanged, so the check runs again on the
                    // next scroll.
                    if (owner.loadMoreListener != null) {
                        // The limit is raised before the request, so further scroll events do not
                        // ask for the same page again while it loads.
                        owner.itemLimit += 10;
                        owner.loadMoreListener.onLoadMore();
                    }
                }
            }
        }
    }
}
