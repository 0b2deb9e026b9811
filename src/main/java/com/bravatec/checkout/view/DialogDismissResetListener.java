/*
 * Dialog button handler for the credit-card fragment that closes the clicked dialog and the
 * progress dialog managed by AppUtils, so no progress indicator stays on screen.
 */
package com.bravatec.checkout.view;

import android.content.DialogInterface;

import com.bravatec.framework.common.AppUtils;

// Dialog click confirmation
final class DialogDismissResetListener implements DialogInterface.OnClickListener {

    final CreditCardFragment owner;

    DialogDismissResetListener(CreditCardFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // Dismiss the dialog and the progress dialog
        dialog.dismiss();
        AppUtils.dismissProgressDialog();
    }
}
