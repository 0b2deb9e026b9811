/*
 * Handles the OK button of the existing-account dialog by clearing only both password fields.
 * Names and email are kept, and focus returns to first name.
 */
package com.bravatec.account.view;

import android.content.DialogInterface;

final class ExistingAccountDialogListener implements DialogInterface.OnClickListener{
    final CreateAccountFragment fragment;
    ExistingAccountDialogListener(CreateAccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        fragment.passwordField.setText("");
        fragment.reenterPasswordField.setText("");
        fragment.firstNameField.requestFocus();
        dialog.dismiss();
    }
}
