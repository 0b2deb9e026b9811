/*
 * When the delete key is pressed, sets pendingCount so PhoneTextWatcher skips dash insertion on
 * the next change. Returning false leaves the key to the field.
 */
package com.bravatec.checkout.view;

import android.view.KeyEvent;
import android.view.View;

final class PhoneKeyListener
  implements View.OnKeyListener
{
  final PhoneTextWatcher watcher;
  
  PhoneKeyListener(PhoneTextWatcher watcher)
  {
    this.watcher = watcher;
  }
  
  public final boolean onKey(View v, int keyCode, KeyEvent event)
  {
    if (keyCode == KeyEvent.KEYCODE_DEL) {
      this.watcher.activity.pendingCount = 1;
    }
    return false;
  }
}
