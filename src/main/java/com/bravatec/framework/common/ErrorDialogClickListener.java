/*
 * Positive-button handler for ErrorDialogHelper's message dialog; a tap only closes the dialog.
 */
package com.bravatec.framework.common;

import android.content.DialogInterface;

final class ErrorDialogClickListener implements DialogInterface.OnClickListener {

    final ErrorDialogHelper owner;

    ErrorDialogClickListener(ErrorDialogHelper owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
