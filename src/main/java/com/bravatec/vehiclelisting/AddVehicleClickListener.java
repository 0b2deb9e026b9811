/*
 * Opens the vehicle selector screen from the categories fragment. The click starts it for a
 * result, with request code 1 and an extra naming the fragment, and then applies a bottom-in,
 * top-out transition.
 */
package com.bravatec.vehiclelisting;

import android.content.Intent;
import android.view.View;

import com.bravatec.garage.view.VehicleSelectorActivity;
import com.bravatec.ui.R;

final class AddVehicleClickListener implements View.OnClickListener {
    final CategoriesFragment parent;

    /**
     * @param fragment instance of CategoriesFragment
     */
    AddVehicleClickListener(CategoriesFragment fragment) {
        this.parent = fragment;
    }

    /**
     * @param v View v
     */
    @Override
    public final void onClick(View v) {
        final Intent intent = new Intent(parent.getActivity(), VehicleSelectorActivity.class);
        // Tells the selector which screen opened it, using the fragment's TAG.
        intent.putExtra("INTENT_NAME", CategoriesFragment.TAG);
        // Started from the fragment, not the activity, so the result comes back to the fragment's
        // result handler with request code 1.
        parent.startActivityForResult(intent, 1);
        // Called after starting the activity, so the custom animation replaces the default
        // transition for this launch.
        parent.getActivity().overridePendingTransition(R.anim.bottom_in, R.anim.top_out);
    }
}
