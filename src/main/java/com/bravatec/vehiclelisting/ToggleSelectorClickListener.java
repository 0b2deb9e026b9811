/*
 * Shows or hides the fragment's vehicle list on each click, and turns the selector arrow to match.
 */
package com.bravatec.vehiclelisting;

import android.view.View;

import com.bravatec.ui.R;

final class ToggleSelectorClickListener implements View.OnClickListener {
    final CategoriesFragment parent;

    ToggleSelectorClickListener(CategoriesFragment fragment) {
        this.parent = fragment;
    }

    /**
     * @param v View v
     */
    @Override
    public final void onClick(View v) {
        // Any state other than VISIBLE, including INVISIBLE, counts as hidden, so the click shows
        // the list and points the arrow up.
        if (parent.vehicleListLayout.getVisibility() == View.VISIBLE) {
            parent.vehicleListLayout.setVisibility(View.GONE);
            parent.selectorArrow.setImageResource(R.drawable.arrowdown);
        } else {
            parent.vehicleListLayout.setVisibility(View.VISIBLE);
            parent.selectorArrow.setImageResource(R.drawable.arrowup);
        }
    }
}
