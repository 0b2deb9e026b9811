package com.bravatec.checkout.view;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.Objects;

final class ScrollToFieldTextWatcher implements TextWatcher {
    final NewCheckoutActivity activity;

    ScrollToFieldTextWatcher(NewCheckoutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // shippingAddressSelected skips exactly one change: when true, nothing is looked up and
        // the flag resets, so the next edit looks up again. requireNonNull throws if the field
        // returns no text.
        if (!activity.shippingAddressSelected) {
            activity.scrollView.scrollTo(0, (int) activity.addressLine1Input.getY());

            activity.addressManager.lookupAddress(Objects.requireNonNull(activity.addressLine1Input.getText()).toString());

            activity.isBillingFlow=false;
            activity.isShippingFlow=true;

        } else {
            activity.shippingAddressSelected = false;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
