/*
 * Dialog button handler whose only action is to close its dialog, whichever button index is
 * passed.
 */
package com.bravatec.checkout.view;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
    final CheckoutActivity activity;

    DismissDialogListener(final CheckoutActivity activity) {
        this.activity = activity;
    }

    public void onClick(final DialogInterface dialog, final int whichButton) {
        dialog.dismiss();
    }
}
