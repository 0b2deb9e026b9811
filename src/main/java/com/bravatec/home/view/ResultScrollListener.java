/*
 * Scroll listener that keeps HomeFragment's recent-products counter in the form "position/total"
 * while the list scrolls.
 */
package com.bravatec.home.view;

import android.support.v7.widget.RecyclerView;

final class ResultScrollListener extends RecyclerView.OnScrollListener {

    final HomeFragment owner;

    ResultScrollListener(HomeFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // The selected position is zero-based, so +1 makes it one-based: selected 0 with 5 items
        // shows "1/5". The adapter must be non-null.
        owner.recentProductCount.setText(String.format("%d/%d", owner.recentProductsAdapter.getSelectedPosition() + 1, recyclerView.getAdapter().getItemCount()));
    }
}
