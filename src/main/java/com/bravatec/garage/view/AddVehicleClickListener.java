/*
 * Handles the add-vehicle click. It collapses the vehicle list if it is open and refreshes its
 * adapter. It then either shows an alert once ten vehicles are stored or opens the vehicle
 * selector for a result with a slide animation.
 */
package com.bravatec.garage.view;

import android.content.Intent;
import android.view.View;

import com.bravatec.framework.common.AppUtils;
import com.bravatec.garage.catalog.VehicleDatabaseHelper;
import com.bravatec.ui.R;

final class AddVehicleClickListener implements View.OnClickListener {

    final GarageActivity activity;

    AddVehicleClickListener(GarageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (activity.vehicleListLayout.getVisibility() == View.VISIBLE) {
            activity.vehicleListLayout.setVisibility(View.GONE);
            activity.selectorButton.setImageResource(R.drawable.arrowdown);
        }
        if (activity.vehicleAdapter != null) {
            activity.vehicleAdapter.notifyDataSetChanged();
        }
        // The count is read from the database on every click, so it includes vehicles saved since
        // the screen opened.
        int vehicelCount = VehicleDatabaseHelper.getInstance(activity).countVehicles();

        // Ten or more blocks adding. For example, 9 stored vehicles open the selector, while 10
        // show the limit alert.
        if (vehicelCount >= 10) {
            AppUtils.showAlert(activity, activity.getString(R.string.max_10_vehicle));
        } else {
            Intent intent = new Intent(activity, VehicleSelectorActivity.class);
            intent.putExtra("INTENT_NAME", GarageActivity.TAG);
            // Request code 1 is the code the selector's result will come back with.
            activity.startActivityForResult(intent, 1);
            activity.overridePendingTransition(R.anim.bottom_in, R.anim.top_out);
        }
    }

}
