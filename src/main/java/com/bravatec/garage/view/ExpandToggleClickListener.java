/*
 * Toggles the garage vehicle list between shown and gone on each click, swapping the selector
 * arrow to match.
 */
package com.bravatec.garage.view;

import android.view.View;

import com.bravatec.ui.R;

final class ExpandToggleClickListener implements View.OnClickListener {

    final GarageActivity activity;

    ExpandToggleClickListener(GarageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Any state other than VISIBLE, including INVISIBLE, counts as collapsed and is expanded.
        if (activity.vehicleListLayout.getVisibility() == View.VISIBLE) {
            activity.vehicleListLayout.setVisibility(View.GONE);
            // The down arrow marks the collapsed list and the up arrow the expanded one.
            activity.selectorButton.setImageResource(R.drawable.arrowdown);
        } else {
            activity.vehicleListLayout.setVisibility(View.VISIBLE);
            activity.selectorButton.setImageResource(R.drawable.arrowup);
        }
    }

}
