/*
 * Dialog button handler whose sole action is to dismiss its dialog, whichever button was pressed.
 */
package com.bravatec.cart.view;

import android.content.DialogInterface;

final class DismissPromptListener implements DialogInterface.OnClickListener {

    final CartActivity activity;

    DismissPromptListener(CartActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
