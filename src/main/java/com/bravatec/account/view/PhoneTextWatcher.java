/*
 * Inserts dashes into the phone field as the user types, unless the last key was delete, which
 * DeleteKeyListener marks by setting requestId to 1.
 */
package com.bravatec.account.view;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.Objects;

/**
 * The class Phone text watcher.
 */
final class PhoneTextWatcher implements TextWatcher {

    /**
     * The Activity.
     */
    final AddNewAddressActivity activity;

    PhoneTextWatcher(final AddNewAddressActivity addNewAddressActivity) {
        this.activity = addNewAddressActivity;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        activity.phoneInput.setOnKeyListener(new DeleteKeyListener(this));

        if (activity.requestId == 0) {
            // A dash is appended when length plus 1 is divisible by 4 and fewer than three
            // dash-separated parts exist. For example, "555" (3) becomes "555-", "555-123" (7)
            // becomes "555-123-", and "555-123-456" (11) is left alone because it already has
            // three parts. The nested change from setText does not match again, since "555-" has
            // length 4.
            if ((Objects.requireNonNull(activity.phoneInput.getText()).length() + 1) % 4 == 0 && activity.phoneInput.getText().toString().split("-").length <= 2) {
                activity.phoneInput.setText(String.format("%s-", activity.phoneInput.getText()));
                activity.phoneInput.setSelection(activity.phoneInput.getText().length());
            }
        } else {
            activity.requestId = 0;
        }
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }
}
