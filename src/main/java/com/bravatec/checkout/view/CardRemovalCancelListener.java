/*
 * Closes the dialog it is attached to and does nothing more, so the card stays saved.
 */
package com.bravatec.checkout.view;

import android.content.DialogInterface;

final class CardRemovalCancelListener implements DialogInterface.OnClickListener {

    final CardDetailsClickListener parent;

    CardRemovalCancelListener(CardDetailsClickListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
