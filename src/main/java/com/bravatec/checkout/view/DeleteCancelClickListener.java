package com.bravatec.checkout.view;

import android.content.DialogInterface;

final class DeleteCancelClickListener
  implements DialogInterface.OnClickListener
{
  final AddressClickListener clickListener;
  
  DeleteCancelClickListener(AddressClickListener paramAddressClickListener)
  {
    this.clickListener = paramAddressClickListener;
  }
  
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    this.clickListener.activity.deleteFlag = false;
    paramDialogInterface.dismiss();
  }
}
