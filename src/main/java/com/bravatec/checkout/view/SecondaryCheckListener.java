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
  
  SecondaryCheckListener(AddAddressActivity paramAddAddressActivity)
  {
    this.activity = paramAddAddressActivity;
  }
  
  public final void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean)
  {
    this.activity.saveAddressEnabled = paramBoolean;
  }
}
