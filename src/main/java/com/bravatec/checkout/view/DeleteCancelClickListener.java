/*
 * Handles CANCEL in the address deletion dialog built by AddressClickListener: it resets
 * deleteFlag to false and dismisses the dialog without removing anything.
 */
package com.bravatec.checkout.view;

import android.content.DialogInterface;

final class DeleteCancelClickListener
  implements DialogInterface.OnClickListener
{
  final AddressClickListener clickListener;
  
  DeleteCancelClickListener(AddressClickListener clickListener)
  {
    this.clickListener = clickListener;
  }
  
  public final void onClick(DialogInterface dialog, int which)
  {
    this.clickListener.activity.deleteFlag = false;
    dialog.dismiss();
  }
}
