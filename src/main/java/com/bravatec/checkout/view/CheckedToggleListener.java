/*
 * Copies each check change into the fragment's isNewCard field, so the field holds the latest
 * state of the toggle.
 */
package com.bravatec.checkout.view;

import android.widget.CompoundButton;

final class CheckedToggleListener implements CompoundButton.OnCheckedChangeListener {
    final CreditCardFragment owner;
    CheckedToggleListener(CreditCardFragment owner) {
        this.owner = owner;
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        owner.isNewCard=isChecked;
    }
}
