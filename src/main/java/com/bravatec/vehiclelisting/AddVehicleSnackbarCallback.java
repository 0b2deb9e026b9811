/*
 * When a snackbar this callback is attached to is dismissed, it checks the local vehicle database
 * and, if it holds no vehicles, shows a long follow-up snackbar asking the user to add one. That
 * snackbar has 14sp text and the snack_bg background. The fragment reference is used only for its
 * activity, which supplies the database context and the nestedScrollView the snackbar is anchored
 * to.
 */
package com.bravatec.vehiclelisting;

import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.TextView;

import com.bravatec.garage.catalog.VehicleDatabaseHelper;
import com.bravatec.ui.R;

final class AddVehicleSnackbarCallback extends Snackbar.Callback {
    final CategoriesFragment fragment;

    AddVehicleSnackbarCallback(CategoriesFragment categoriesFragment) {
        fragment = categoriesFragment;
    }

    @Override
    public final void onDismissed(Snackbar transientBar, int event) {
        super.onDismissed(transientBar, event);
        // The count is read at dismissal, not when the first snackbar was shown, so a vehicle
        // added in between suppresses the prompt.
        if (VehicleDatabaseHelper.getInstance(this.fragment.getActivity()).countVehicles() == 0) {
            Snackbar snackbar = Snackbar.make(this.fragment.getActivity().findViewById(R.id.nestedScrollView), R.string.add_your_vehicle, Snackbar.LENGTH_LONG).setAction("Action", null);
            View snackbarView = snackbar.getView();
            TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
            textView.setTextSize(14.0f);
            snackbarView.setBackgroundResource(R.color.snack_bg);
            snackbar.show();
        }
    }
}
