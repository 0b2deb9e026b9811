/*
 * Opens the vehicle selector screen when tapped, with request code 1 so the result returns to
 * SubcategoryFragment.onActivityResult, and plays a bottom-in, top-out transition.
 */
package com.bravatec.vehiclelisting;

import android.content.Intent;
import android.view.View;

import com.bravatec.garage.view.VehicleSelectorActivity;
import com.bravatec.ui.R;

final class SubcategoryAddVehicleClickListener
        implements View.OnClickListener {
    final SubcategoryFragment fragment;

    SubcategoryAddVehicleClickListener(SubcategoryFragment subcategoryFragment) {
        fragment = subcategoryFragment;
    }

    @Override
    public final void onClick(View dialogView) {
        Intent intent = new Intent(fragment
                                           .getActivity(), VehicleSelectorActivity.class);
        // The fragment's TAG goes along as the INTENT_NAME extra.
        intent.putExtra("INTENT_NAME", SubcategoryFragment.TAG);
        // Started through the fragment rather than the activity, so the fragment's own
        // onActivityResult receives the result.
        fragment
                .startActivityForResult(intent, 1);
        fragment
                .getActivity().overridePendingTransition(R.anim.bottom_in, R.anim.top_out);
    }
}
