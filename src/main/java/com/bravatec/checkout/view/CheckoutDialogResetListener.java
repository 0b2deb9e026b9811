package com.bravatec.checkout.view;

import android.content.DialogInterface;

import com.bravatec.framework.common.AppUtils;

// Click reset listener handler
final class CheckoutDialogResetListener implements DialogInterface.OnClickListener {

    final NewCheckoutActivity activity;

    CheckoutDialogResetListener(NewCheckoutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // Dismiss the dialog and the progress dialog
        dialog.dismiss();
        AppUtils.dismissProgressDialog();
    }
}
