/*
 * OK button of the verify-account dialog: it empties the password and user name fields, moves
 * focus back to the user name and dismisses the dialog.
 */
package com.bravatec.account.view;

import android.content.DialogInterface;

final class ClearFieldsClickListener implements DialogInterface.OnClickListener {
    final SignInFragment fragment;

    ClearFieldsClickListener(SignInFragment fragment) { this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        fragment.passwordInput.setText("");
        fragment.userNameInput.setText("");
        fragment.userNameInput.requestFocus();
        dialog.dismiss();
    }
}
