package com.bravatec.checkout.view;

import android.content.DialogInterface;
import android.support.design.widget.TextInputEditText;

// Click event handler for TextInputEditText confirmation
final class CheckoutDialogConfirmListener implements DialogInterface.OnClickListener {

    final NewCheckoutActivity owner;
    final TextInputEditText input;

    CheckoutDialogConfirmListener(NewCheckoutActivity activity, TextInputEditText editText) {
        owner = activity;
        input = editText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // Retrieve the input field value
        String text = input.getText().toString();

        // Signs the customer in again with the typed password.
        owner.signIn(owner.username, text);
    }
}
