package com.bravatec.checkout.view;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.Objects;

final class ScrollToBillingFieldWatcher implements TextWatcher {
    final NewCheckoutActivity activity;

    ScrollToBillingFieldWatcher(NewCheckoutActivity activity) {
        this.activity = activity;
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // billingAddressSelected skips exactly one change: when true, nothing is looked up and the
        // flag resets, so the next edit looks up again. requireNonNull throws if the field returns
        // no text.
        if(!activity.billingAddressSelected){
            activity.scrollView.scrollTo(0, (int)activity.billingAddressLine1Input.getY());

            activity.addressManager.lookupAddress(Objects.requireNonNull(activity.billingAddressLine1Input.getText()).toString());

            activity.isShippingFlow=false;
            activity.isBillingFlow=true;

        }else{
            activity.billingAddressSelected=false;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
