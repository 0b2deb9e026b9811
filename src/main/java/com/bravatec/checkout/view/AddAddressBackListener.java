/*
 * Click listener that sends a view click to the address activity's back handling, the same path a
 * system back press takes.
 */
package com.bravatec.checkout.view;

import android.view.View;

final class AddAddressBackListener implements View.OnClickListener {
    final AddAddressActivity activity;

    AddAddressBackListener(AddAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
