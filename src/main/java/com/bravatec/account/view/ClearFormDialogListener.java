/*
 * Handles the OK button of the non-cancelable "almost done" dialog by emptying all five
 * create-account fields and putting focus back on first name, so the form is ready for a new
 * entry.
 */
package com.bravatec.account.view;

import android.content.DialogInterface;

final class ClearFormDialogListener implements DialogInterface.OnClickListener{
    final CreateAccountFragment fragment;
    ClearFormDialogListener(CreateAccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        fragment.firstNameField.getText().clear();
        fragment.lastNameField.getText().clear();
        fragment.emailField.getText().clear();
        fragment.passwordField.getText().clear();
        fragment.reenterPasswordField.getText().clear();
        fragment.firstNameField.requestFocus();
        dialog.dismiss();
    }
}
