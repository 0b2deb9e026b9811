/*
 * OK button of the reset-password confirmation: it closes the fragment's recovery dialog when one
 * was opened, then the confirmation itself.
 */
package com.bravatec.account.view;

import android.content.DialogInterface;

final class DismissRecoveryDialogListener implements DialogInterface.OnClickListener {
    final SignInFragment fragment;

    DismissRecoveryDialogListener(SignInFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (fragment.recoveryDialog != null) {
            fragment.recoveryDialog.dismiss();
        }
        dialog.dismiss();
    }
}
