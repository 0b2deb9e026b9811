/*
 * View key listener for HomeFragment that turns the Back key into an exit prompt.
 * ExitConfirmListener finishes the activity on OK and CancelListener only closes the prompt.
 */
package com.bravatec.home.view;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;

final class BackKeyListener implements View.OnKeyListener {
    final HomeFragment owner;

    BackKeyListener(HomeFragment owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only key release acts, so one Back press opens one dialog; the matching press-down event
        // is returned unhandled.
        if (event.getAction() != KeyEvent.ACTION_UP) {
            return false;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Clears the search box before prompting, so the text is gone even when the user
                // cancels.
                owner.searchEdit.getText().clear();
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(owner.getActivity());
                dialogBuilder.setMessage("Are you sure you want to exit?");
                dialogBuilder.setPositiveButton("OK", new ExitConfirmListener(this));
                dialogBuilder.setNegativeButton("Cancel", new CancelListener(this));
                AlertDialog alertDialog = dialogBuilder.create();
                alertDialog.show();
                // Returning true consumes Back, so the default back navigation does not also run.
                return true;
            default:
                return false;
        }
    }
}
