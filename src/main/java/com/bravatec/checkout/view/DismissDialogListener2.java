package com.bravatec.checkout.view;

import android.content.DialogInterface;

/**
 * Dialog button handler that only closes the dialog. The parent reference is kept but not used
 * here.
 */
final class DismissDialogListener2 implements DialogInterface.OnClickListener {

    final CardDetailsClickListener parent;

    DismissDialogListener2(CardDetailsClickListener parent2) {
        this.parent = parent2;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
