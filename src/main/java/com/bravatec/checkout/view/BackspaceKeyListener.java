/*
 * Key listener that sets the activity's backspaceFlag to 1 on a delete key so HyphenInsertWatcher
 * skips formatting once; returning false lets the field still process the key.
 */
package com.bravatec.checkout.view;

import android.view.KeyEvent;
import android.view.View;

final class BackspaceKeyListener implements View.OnKeyListener {
    final HyphenInsertWatcher parent;

    BackspaceKeyListener(HyphenInsertWatcher parent) {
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
