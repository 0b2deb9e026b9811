/*
 * OK handler for BackKeyListener's exit prompt: it closes the prompt, then finishes the activity
 * reached through BackKeyListener's HomeFragment.
 */
package com.bravatec.home.view;

import android.content.DialogInterface;

final class ExitConfirmListener implements DialogInterface.OnClickListener {
    final BackKeyListener owner;

    ExitConfirmListener(BackKeyListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        owner.owner.getActivity().finish();
    }
}
