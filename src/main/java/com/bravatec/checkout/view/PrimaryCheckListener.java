package com.bravatec.checkout.view;

import android.widget.CompoundButton;

/**
 * Keeps the activity's billingAddressFlag flag in step with the checkbox, so the flag reflects the
 * last user toggle.
 */
final class PrimaryCheckListener
  implements CompoundButton.OnCheckedChangeListener
{
  final AddAddressActivity activity;
  
  PrimaryCheckListener(AddAddressActivity activity)
  {
    this.activity = activity;
  }
  
  public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
  {
    this.activity.billingAddressFlag = isChecked;
  }
}
