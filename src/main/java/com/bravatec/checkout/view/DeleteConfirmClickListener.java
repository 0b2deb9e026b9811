/*
 * Handles OK in the address deletion dialog built by AddressClickListener. It dismisses the
 * dialog, sets deleteFlag to true and shows a wait dialog, and only then calls removeAddress, so
 * the flag is already set while removal runs.
 */
package com.bravatec.checkout.view;

import android.content.Context;
import android.content.DialogInterface;

import com.bravatec.framework.common.AppUtils;

final class DeleteConfirmClickListener
  implements DialogInterface.OnClickListener
{
  final AddressClickListener clickListener;
  
  DeleteConfirmClickListener(AddressClickListener clickListener)
  {
    this.clickListener = clickListener;
  }
  
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    this.clickListener.activity.deleteFlag = true;
    AppUtils.showProgressDialog((Context)this.clickListener.activity, "Please wait..");
    this.clickListener.activity.removeAddress();
  }
}
