/*
 * Watches both track-order fields and decides, on every change, whether the track button gets a
 * click listener. The listener is removed first. It is added back with a TrackOrderClickListener,
 * and the primary colours are applied, only when the order field holds at least 4 characters and
 * the trimmed email passes isValidEmail. For example, an order number of "123" leaves no listener
 * whatever the email is.
 */
package com.bravatec.account.view;

import android.text.Editable;
import android.text.TextWatcher;

import com.bravatec.ui.R;

final class TrackOrderTextWatcher implements TextWatcher {
    final TrackOrderFragment trackOrderFragment;

    TrackOrderTextWatcher(TrackOrderFragment trackOrderFragment) {

        this.trackOrderFragment = trackOrderFragment;
    }

    @Override
    public final void afterTextChanged(Editable s) {

    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start,
                                        int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start,
                                    int before, int count) {

        // This runs when either field changes, so the order number is read from its field.
        trackOrderFragment.trackButton.setOnClickListener(null);
        if (trackOrderFragment.orderNumberInput.length() >= 4 && trackOrderFragment.emailInput.getText() != null) {
            if (TrackOrderFragment.isValidEmail(trackOrderFragment.emailInput.getText().toString().trim())) {
                trackOrderFragment.trackButton.setBackgroundColor(trackOrderFragment.getResources().getColor(R.color.colorPrimary));
                trackOrderFragment.trackButton.setTextColor(trackOrderFragment.getResources().getColor(R.color.White));
                trackOrderFragment.trackButton.setOnClickListener(new TrackOrderClickListener(this));
            }
        }
    }
}
