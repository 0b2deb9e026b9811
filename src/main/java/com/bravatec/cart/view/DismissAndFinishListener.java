/*
 * Dialog button handler that dismisses the clicked dialog and then finishes the activity,
 * whichever button was pressed.
 */
package com.bravatec.cart.view;

import android.content.DialogInterface;

final class DismissAndFinishListener implements DialogInterface.OnClickListener {

    final CartActivity activity;

    DismissAndFinishListener(CartActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
