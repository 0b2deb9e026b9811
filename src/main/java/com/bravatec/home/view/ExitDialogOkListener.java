/*
 * OK handler for DialogBackKeyListener's exit prompt: it dismisses the prompt, then finishes the
 * HomeFragment's activity.
 */
package com.bravatec.home.view;

import android.content.DialogInterface;

import java.util.Objects;

final class ExitDialogOkListener implements DialogInterface.OnClickListener {

    final DialogBackKeyListener owner;

    ExitDialogOkListener(DialogBackKeyListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // requireNonNull throws NullPointerException here if the fragment has already been
        // detached.
        Objects.requireNonNull(owner.owner.getActivity()).finish();
    }
}
