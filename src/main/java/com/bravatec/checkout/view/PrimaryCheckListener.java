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
  
  PrimaryCheckListener(AddAddressActivity paramAddAddressActivity)
  {
    this.activity = paramAddAddressActivity;
  }
  
  public final void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean)
  {
    this.activity.billingAddressFlag = paramBoolean;
  }
}
