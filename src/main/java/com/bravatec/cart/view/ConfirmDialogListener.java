/*
 * Dialog button handler that ignores which button was pressed and calls CartActivity.dismissDialog
 * with the activity it was built with.
 */
package com.bravatec.cart.view;

import android.content.DialogInterface;

final class ConfirmDialogListener implements DialogInterface.OnClickListener {

    final CartActivity activity;

    ConfirmDialogListener(CartActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        CartActivity.dismissDialog(activity);
    }
}
