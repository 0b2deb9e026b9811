/*
 * Click handler that reads and writes the vehicle list and arrow views held by
 * SubcategoryFragment, which also collapses the list itself when a vehicle row is chosen.
 */
package com.bravatec.vehiclelisting;

import android.view.View;
import android.widget.ImageView;

import com.bravatec.ui.R;

/**
 * Toggles the vehicle list and flips the arrow icon to match: down when collapsed, up when
 * expanded.
 */
final class ExpandToggleListener
        implements View.OnClickListener {
    final SubcategoryFragment fragment;

    ExpandToggleListener(SubcategoryFragment subcategoryFragment) {
        fragment = subcategoryFragment;
    }

    @Override
    public final void onClick(View dialogView) {
        int resourceId;
        // Only VISIBLE counts as expanded, so a list that is INVISIBLE is treated as collapsed and
        // gets opened.
        if (fragment.vehicleListLayout.getVisibility() == View.VISIBLE) {
            fragment.vehicleListLayout.setVisibility(View.GONE);
            resourceId = R.drawable.arrowdown;
        } else {
            fragment.vehicleListLayout.setVisibility(View.VISIBLE);
            resourceId = R.drawable.arrowup;
        }
        // Applied once after the branch, so the icon matches the new visibility.
        fragment.arrowImage.setImageResource(resourceId);
    }
}
