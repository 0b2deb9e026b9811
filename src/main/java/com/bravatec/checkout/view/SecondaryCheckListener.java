package com.bravatec.checkout.view;

import android.widget.CompoundButton;

/**
 * Keeps the activity's saveAddressEnabled flag in step with the checkbox, so the flag reflects the
 * last user toggle.
 */
final class SecondaryCheckListener
  implements CompoundButton.OnCheckedChangeListener
{
  final AddAddressActivity activity;
  
  SecondaryCheckListener(AddAddressActivity activity)
  {
    this.activity = activity;
  }
  
  public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
  {
    this.activity.saveAddressEnabled = isChecked;
  }
}
