/*
 * Expands or collapses a secondary vehicle row's details when its arrow image is tapped, and
 * switches the arrow to match.
 */
package com.bravatec.garage.adapter;

import android.view.View;

import com.bravatec.ui.R;

final class SecondaryRowToggleListener implements View.OnClickListener {

    final SecondaryVehicleAdapter adapter;
    final SecondaryVehicleHolder holder;

    SecondaryRowToggleListener(SecondaryVehicleAdapter adapter, SecondaryVehicleHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        // The details' visibility is the only record of the row's state. Each tap flips it:
        // visible becomes gone with a down arrow, and anything else becomes visible with an up
        // arrow.
        if (holder.detailsLayout.getVisibility() == View.VISIBLE) {
            holder.detailsLayout.setVisibility(View.GONE);
            holder.selectorImage.setImageResource(R.drawable.arrowdown);
        } else {
            holder.detailsLayout.setVisibility(View.VISIBLE);
            holder.selectorImage.setImageResource(R.drawable.arrowup);
        }
    }
}
