/*
 * Click handler that opens the vehicle selector and waits for its result in HomeFragment. The
 * slide animation is applied right after the launch.
 */
package com.bravatec.home.view;

import android.content.Intent;
import android.view.View;

import com.bravatec.garage.view.VehicleSelectorActivity;
import com.bravatec.ui.R;

final class VehicleSelectorClickListener implements View.OnClickListener {

    final HomeFragment owner;

    VehicleSelectorClickListener(HomeFragment owner) {
        this.owner = owner;
    }


    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(owner.getActivity(), VehicleSelectorActivity.class);
        intent.putExtra("INTENT_NAME", HomeFragment.TAG);
        // Started through the fragment, so the result with request code 1 is delivered to
        // HomeFragment's onActivityResult.
        owner.startActivityForResult(intent, 1);
        // overridePendingTransition must follow the start call to apply to that transition.
        owner.getActivity().overridePendingTransition(R.anim.bottom_in, R.anim.top_out);
    }
}
