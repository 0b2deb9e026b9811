/*
 * Scroll listener that keeps HomeFragment's top-brands counter in the form "position/total" while
 * the brand list scrolls.
 */
package com.bravatec.home.view;

import android.support.v7.widget.RecyclerView;

final class ScrollCounterListener extends RecyclerView.OnScrollListener {

    final HomeFragment owner;

    ScrollCounterListener(HomeFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Adds 1 to the zero-based selection, so position 2 of 10 brands shows "3/10"; the adapter
        // must be non-null.
        owner.brandCountText.setText(String.format("%d/%d", owner.topBrandsAdapter.getSelectedPosition() + 1, recyclerView.getAdapter().getItemCount()));
    }
}
