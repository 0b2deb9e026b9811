package com.bravatec.checkout.view;

import android.content.DialogInterface;

/**
 * The dialog is always dismissed; the activity closes only when transactionFailed is set, which lets
 * a dialog inform without leaving the screen.
 */
final class ConfirmationDialogClickListener
  implements DialogInterface.OnClickListener
{
  final OrderConfirmationActivity activity;
  
  ConfirmationDialogClickListener(OrderConfirmationActivity activity)
  {
    this.activity = activity;
  }
  
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    if (this.activity.transactionFailed) {
      this.activity.finish();
    }
  }
}
