/*
 * Dialog button handler that ends the checkout screen, closing the dialog before the activity it
 * belongs to finishes.
 */
package com.bravatec.checkout.view;

import android.content.DialogInterface;

// Dismisses the dialog and finishes the activity
final class DialogDismissFinishListener implements DialogInterface.OnClickListener {
    final NewCheckoutActivity activity;

    DialogDismissFinishListener(NewCheckoutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
