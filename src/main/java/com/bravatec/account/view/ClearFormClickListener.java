/*
 * OK button of the email-verification dialog that SignInFragment opens for sign-in data "2000"; it
 * clears both sign-in fields, refocuses the user name and dismisses the dialog.
 */
package com.bravatec.account.view;

import android.content.DialogInterface;

final class ClearFormClickListener implements DialogInterface.OnClickListener {
    final SignInFragment fragment;

    ClearFormClickListener(SignInFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        fragment.passwordInput.setText("");
        fragment.userNameInput.setText("");
        fragment.userNameInput.requestFocus();
        dialog.dismiss();
    }
}
