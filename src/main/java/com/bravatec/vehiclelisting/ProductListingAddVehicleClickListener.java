/*
 * Opens the vehicle selector activity for a result when the add-vehicle text is tapped, passing
 * this fragment's tag as INTENT_NAME and playing a bottom-in/top-out transition.
 */
package com.bravatec.vehiclelisting;

import android.content.Intent;
import android.view.View;

import com.bravatec.garage.view.VehicleSelectorActivity;
import com.bravatec.ui.R;

final class ProductListingAddVehicleClickListener implements View.OnClickListener {
    final ProductListingFragment fragment;

    ProductListingAddVehicleClickListener(ProductListingFragment productListingFragment) {
        fragment = productListingFragment;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(fragment.getActivity(), VehicleSelectorActivity.class);
        intent.putExtra("INTENT_NAME", ProductListingFragment.TAG);
        // Started from the fragment rather than the activity so the result is delivered to
        // ProductListingFragment.onActivityResult, which acts only on request code 1.
        fragment.startActivityForResult(intent, 1);
        fragment.getActivity().overridePendingTransition(R.anim.bottom_in, R.anim.top_out);
    }
}
