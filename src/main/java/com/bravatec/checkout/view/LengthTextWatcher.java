/*
 * Text watcher for a checkout field whose callbacks leave the field's text and the activity's
 * state unchanged.
 */
package com.bravatec.checkout.view;

import android.text.Editable;
import android.text.TextWatcher;

final class LengthTextWatcher implements TextWatcher {
    final NewCheckoutActivity activity;

    LengthTextWatcher(NewCheckoutActivity activity) {
        this.activity = activity;
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        s.toString().length();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

}
