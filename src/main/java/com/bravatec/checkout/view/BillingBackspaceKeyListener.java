/*
 * Key listener that sets backspaceFlag to 1 on the watcher's activity when delete is pressed, so
 * BillingHyphenInsertWatcher can tell deletions from typing; returning false leaves the key to the
 * field.
 */
package com.bravatec.checkout.view;

import android.view.KeyEvent;
import android.view.View;

final class BillingBackspaceKeyListener implements View.OnKeyListener {
    final BillingHyphenInsertWatcher parent;

    BillingBackspaceKeyListener(BillingHyphenInsertWatcher parent) {
        this.parent = parent;
    }
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_DEL)// this is for backspace
        {
            parent.activity.backspaceFlag = 1;
        }
        return false;
    }
}
