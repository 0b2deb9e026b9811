/*
 * Reads the entered text from the dialog's input field and signs in with the activity's stored
 * customer username, passing that text as the email.
 */
package com.bravatec.checkout.view;

import android.content.DialogInterface;
import android.support.design.widget.TextInputEditText;

final class SaveTextDialogListener implements DialogInterface.OnClickListener {
    final CheckoutActivity activity;
    final TextInputEditText textInput;

    SaveTextDialogListener(final CheckoutActivity activity,
                           final TextInputEditText textInputEditText) {
        this.activity = activity;
        textInput = textInputEditText;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int whichButton) {
        // The text is read at click time rather than when the listener is built, so the latest
        // edit is used.
        final String email = textInput.getText().toString();
        CheckoutActivity.signIn(activity, activity.customerUsername, email);
    }
}
