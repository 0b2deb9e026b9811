/*
 * Dialog key listener that turns Back inside a HomeFragment dialog into an exit prompt.
 * ExitDialogOkListener finishes the activity on OK and DialogCancelListener only closes the
 * prompt.
 */
package com.bravatec.home.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

final class DialogBackKeyListener implements DialogInterface.OnKeyListener {

    final HomeFragment owner;

    DialogBackKeyListener(HomeFragment owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Both conditions are needed: acting only on release gives one prompt per press, and every
        // other key is returned unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            // The search text is cleared before the prompt appears, so cancelling does not bring
            // it back.
            owner.searchEdit.getText().clear();
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(owner.getActivity());
            dialogBuilder.setMessage("Are you sure you want to exit?");
            dialogBuilder.setPositiveButton("OK", new ExitDialogOkListener(this));
            dialogBuilder.setNegativeButton("Cancel", new DialogCancelListener(this));
            AlertDialog alertDialog = dialogBuilder.create();
            alertDialog.show();
            return true;
        } else {
            return false;
        }
    }
}
