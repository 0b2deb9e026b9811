package com.bravatec.checkout.view;

import android.content.DialogInterface;
import android.support.design.widget.TextInputEditText;

// Click event handler for TextInputEditText confirm button
final class DialogTextConfirmListener implements DialogInterface.OnClickListener {

    final CreditCardFragment owner;
    final TextInputEditText input;

    DialogTextConfirmListener(CreditCardFragment owner, TextInputEditText input) {
        this.owner = owner;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // Retrieve the user input from TextInputEditText
        String text = input.getText().toString();

        // The typed text is passed to signIn along with the fragment's current username.
        // An empty entry still passes an empty string.
        CreditCardFragment.signIn(owner, owner.username, text);
    }
}
