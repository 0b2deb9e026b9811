/*
 * Dialog button handler that only dismisses its own dialog, regardless of the button pressed, with
 * no other effect.
 */
package com.bravatec.cart.view;

import android.content.DialogInterface;

final class DismissInfoListener implements DialogInterface.OnClickListener {

    final CartActivity activity;

    DismissInfoListener(CartActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
