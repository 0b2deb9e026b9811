package com.bravatec.checkout.view;

import android.content.DialogInterface;

final class ConfirmDialogListener implements DialogInterface.OnClickListener {

    final CardDetailsClickListener parent;

    ConfirmDialogListener(CardDetailsClickListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The dialog is dismissed before the payment call, so it is gone whatever removeCard
        // does next.
        dialogInterface.dismiss();
        CreditCardFragment.removeCard(parent.fragment);
    }
}
