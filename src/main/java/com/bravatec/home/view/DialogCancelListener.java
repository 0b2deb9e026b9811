/*
 * Cancel button handler for the exit prompt opened by DialogBackKeyListener. It only dismisses the
 * prompt, leaving the activity running.
 */
package com.bravatec.home.view;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnClickListener {

    final DialogBackKeyListener owner;

    DialogCancelListener(DialogBackKeyListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
