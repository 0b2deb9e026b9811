/*
 * Dialog button handler that closes the dialog and, unlike DialogDismissFinishListener, leaves the
 * checkout screen open.
 */
package com.bravatec.checkout.view;

import android.content.DialogInterface;

final class DialogDismissOnlyListener implements DialogInterface.OnClickListener {
    final NewCheckoutActivity activity;

    DialogDismissOnlyListener(NewCheckoutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
