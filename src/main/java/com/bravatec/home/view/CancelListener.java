/*
 * Cancel button handler for the exit prompt opened by BackKeyListener. It only closes the prompt,
 * leaving the activity running.
 */
package com.bravatec.home.view;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnClickListener {
    final BackKeyListener owner;

    CancelListener(BackKeyListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
