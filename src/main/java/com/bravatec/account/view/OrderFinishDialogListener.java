/*
 * Handles the dialog button by dismissing the dialog first, then finishing the
 * OrderDetailActivity, which closes that screen.
 */
package com.bravatec.account.view;

import android.content.DialogInterface;

final class OrderFinishDialogListener implements DialogInterface.OnClickListener{
    final OrderDetailActivity activity;
    OrderFinishDialogListener(OrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
