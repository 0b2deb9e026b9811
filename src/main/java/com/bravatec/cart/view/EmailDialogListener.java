/*
 * Handles the confirm button of the save-quote dialog. It reads four text fields captured at
 * construction and, when the email passes validation, asks CartActivity.saveQuote to save the
 * activity's cartData with the entered contact details. If the email fails, a toast is shown
 * instead and nothing is saved.
 */
package com.bravatec.cart.view;

import android.content.DialogInterface;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Toast;

import com.bravatec.ui.R;

final class EmailDialogListener implements DialogInterface.OnClickListener {

    final CartActivity activity;
    final TextInputEditText emailField;
    final View rootView;
    final TextInputEditText nameField;
    final TextInputEditText addressField;
    final TextInputEditText phoneField;

    EmailDialogListener(CartActivity activity, TextInputEditText emailField, View rootView, TextInputEditText nameField, TextInputEditText addressField, TextInputEditText phoneField) {
        this.activity = activity;
        this.emailField = emailField;
        this.rootView = rootView;
        this.nameField = nameField;
        this.addressField = addressField;
        this.phoneField = phoneField;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Optional fields default to the empty string, so saveQuote never receives null for name,
        // address or phone.
        String name = "";
        String address = "";
        String phone = "";
        // The email must be non-null, non-blank and pass isValidEmail before anything is
        // saved.
        if (emailField.getText() != null && !emailField.getText().toString().trim().isEmpty() && CartActivity.isValidEmail(emailField.getText().toString())) {
            String email = emailField.getText().toString();
            ((TextInputLayout)rootView.findViewById(R.id.emailLayout)).setErrorEnabled(false);
            // A field that is null or only whitespace stays empty; otherwise its untrimmed text is
            // kept, so " abc " is passed with its spaces.
            if (nameField.getText() != null && !nameField.getText().toString().trim().isEmpty()) {
                name = nameField.getText().toString();
            }

            if (addressField.getText() != null && !addressField.getText().toString().trim().isEmpty()) {
                address = addressField.getText().toString();
            }

            if (phoneField.getText() != null && !phoneField.getText().toString().trim().isEmpty()) {
                phone = phoneField.getText().toString();
            }

            CartActivity.saveQuote(activity, activity.cartData, name, address, email, phone);
        } else {
            Toast.makeText(activity, "Please enter valid email address", Toast.LENGTH_SHORT).show();
        }

    }
}
