/*
 * Button listener for the invalid-quote alert that only closes the dialog; onClick does not read
 * the stored fragment.
 */
package com.bravatec.account.view;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
    final RetrieveQuoteFragment fragment;

    DismissDialogListener(RetrieveQuoteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
