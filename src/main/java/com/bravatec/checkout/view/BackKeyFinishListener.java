package com.bravatec.checkout.view;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

// Key listener which closes the host activity when BACK is released
final class BackKeyFinishListener implements View.OnKeyListener {
    final CreditCardFragment owner;

    BackKeyFinishListener(CreditCardFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        //Detecting back press event
        if((event.getAction() == KeyEvent.ACTION_UP) && keyCode == KeyEvent.KEYCODE_BACK) {

            // Retrieve the host activity
            Activity fragmentActivity = owner.getActivity();

            // Close the host activity
            fragmentActivity.finish();

            // Consume the key event
            return true;
        }

        // Let other handlers process the key
        return false;
    }
}
