/*
 * Sets the activity's requestId to 1 when the delete key is pressed so PhoneTextWatcher skips its
 * next dash insertion; returning false still lets the key edit the text.
 */
package com.bravatec.account.view;

import android.view.KeyEvent;
import android.view.View;

/**
 * The class Delete key listener.
 */
final class DeleteKeyListener implements View.OnKeyListener {
    final PhoneTextWatcher watcher;

    DeleteKeyListener(PhoneTextWatcher phoneTextWatcher) {
        this.watcher = phoneTextWatcher;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            watcher.activity.requestId = 1;
        }
        return false;
    }
}
