package com.bravatec.checkout.view;

import android.content.DialogInterface;

/**
 * Confirms cancelling the transaction: closes the dialog and leaves checkout.
 */
final class ConfirmCancelListener implements DialogInterface.OnClickListener {
    final CheckoutActivity activity;

    ConfirmCancelListener(final CheckoutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
        activity.finish();
    }
}
