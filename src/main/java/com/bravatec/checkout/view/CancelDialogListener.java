/*
 * Dialog button handler that only closes its dialog, leaving the checkout screen as it was,
 * whichever button index is passed.
 */
package com.bravatec.checkout.view;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
    final CheckoutActivity activity;

    CancelDialogListener(final CheckoutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}
