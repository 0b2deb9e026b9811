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

        // Writes the typed text into addressLine1Input through the activity helper. An empty entry
        // clears the field.
        NewCheckoutActivity.setFieldText(owner, owner.addressLine1Input, text);
    }
}
