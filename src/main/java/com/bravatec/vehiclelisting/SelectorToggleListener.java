/*
 * Toggles the recent-vehicle list when the selector arrow is tapped. A visible list is hidden and
 * the arrow points down; otherwise the list is shown and the arrow points up.
 */
package com.bravatec.vehiclelisting;

import android.view.View;
import android.widget.ImageView;

import com.bravatec.ui.R;

final class SelectorToggleListener implements View.OnClickListener {
    final ProductListingFragment fragment;

    SelectorToggleListener(ProductListingFragment productListingFragment) {
        fragment = productListingFragment;
    }

    @Override
    public final void onClick(View view) {
        // Only VISIBLE counts as open, so a list that is INVISIBLE rather than GONE is opened on
        // the next tap.
        if (this.fragment.vehicleListLayout.getVisibility() == View.VISIBLE) {
            this.fragment.vehicleListLayout.setVisibility(View.GONE);
            this.fragment.selectorArrow.setImageResource(R.drawable.arrowdown);
            return;
        }
        this.fragment.vehicleListLayout.setVisibility(View.VISIBLE);
        this.fragment.selectorArrow.setImageResource(R.drawable.arrowup);
    }
}
