/*
 * Closes its dialog and then the shared progress dialog from AppUtils, so a pending wait spinner
 * does not outlive the message.
 */
package com.bravatec.checkout.view;

import android.content.DialogInterface;

import com.bravatec.framework.common.AppUtils;

final class DismissAndHideListener implements DialogInterface.OnClickListener {
    final CheckoutActivity activity;

    DismissAndHideListener(final CheckoutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
        AppUtils.dismissProgressDialog();
    }
}
