/*
 * Inserts hyphens into billingPhoneInput as digits are typed, working with
 * BillingBackspaceKeyListener through the activity's backspaceFlag. Each text change installs a
 * fresh key listener. A delete key sets the flag to 1, so the next text change skips insertion and
 * resets the flag to 0, which lets a hyphen be deleted without being put back at once.
 */
package com.bravatec.checkout.view;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.Objects;

final class BillingHyphenInsertWatcher implements TextWatcher {
    final NewCheckoutActivity activity;

    BillingHyphenInsertWatcher(NewCheckoutActivity activity) {
        this.activity = activity;
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // This repeats HyphenInsertWatcher for the second field and shares the same backspaceFlag.
        activity.billingPhoneInput.setOnKeyListener(new BillingBackspaceKeyListener(this));

        if (activity.backspaceFlag == 0) {
            // Hyphens are added at lengths 3 and 7, at most twice. For example, "123" becomes
            // "123-".
            if ((Objects.requireNonNull(activity.billingPhoneInput.getText()).length() + 1) % 4 == 0) {
                if (activity.billingPhoneInput.getText().toString().split("-").length <= 2) {
                    // setText runs onTextChanged again, but the new length of 4 or 8 fails the
                    // check, so it does not loop; setSelection then puts the cursor back at the
                    // end.
                    activity.billingPhoneInput.setText(String.format("%s-", activity.billingPhoneInput.getText()));
                    activity.billingPhoneInput.setSelection(activity.billingPhoneInput.getText().length());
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
