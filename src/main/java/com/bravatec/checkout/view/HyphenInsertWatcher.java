/*
 * Formats the phone field while typing by appending a hyphen after the third and seventh
 * characters. Each change reattaches a BackspaceKeyListener, whose delete key sets backspaceFlag
 * so the next change skips formatting once; this watcher then resets it to 0.
 */
package com.bravatec.checkout.view;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.Objects;

final class HyphenInsertWatcher implements TextWatcher {
    final NewCheckoutActivity activity;

    HyphenInsertWatcher(NewCheckoutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        activity.phoneInput.setOnKeyListener(new BackspaceKeyListener(this));

        if (activity.backspaceFlag == 0) {
            // Example: "123" has (3+1)%4 == 0 and one part, so it becomes "123-"; "123-456"
            // becomes "123-456-"; at length 11 three parts block a hyphen. The nested call from
            // setText sees length 4 and does nothing.
            if ((Objects.requireNonNull(activity.phoneInput.getText()).length() + 1) % 4 == 0) {
                if (activity.phoneInput.getText().toString().split("-").length <= 2) {
                    activity.phoneInput.setText(String.format("%s-", activity.phoneInput.getText()));
                    activity.phoneInput.setSelection(activity.phoneInput.getText().length());
                }
            }
        } else {
            activity.backspaceFlag = 0;
        }

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
