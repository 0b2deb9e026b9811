package com.bravatec.search.adapter;

import android.view.View;

/**
 * Interface for click events on a search result product item.
 */
public interface ProductClickListener {
    /**
     * Callback for a product tap, given the clicked view and its adapter position.
     */
    void onProductClick(View view, int position);
}
