/*
 * Routes clicks on the add-address screen by view id. Done validates and saves the address. More
 * info shows a wait dialog and requests tax details. Remove address asks first through an
 * OK/CANCEL dialog, whose buttons go to DeleteConfirmClickListener and DeleteCancelClickListener.
 * Return popup dismisses the activity's address dialog if one exists, and any other id does
 * nothing.
 */
package com.bravatec.checkout.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.bravatec.framework.common.AppUtils;
import com.bravatec.ui.R;

final class AddressClickListener
  implements View.OnClickListener
{
  final AddAddressActivity activity;
  
  AddressClickListener(AddAddressActivity activity)
  {
    this.activity = activity;
  }
  
  public final void onClick(View view)
  {
    int id = view.getId();
    if (id != R.id.done)
    {
      if (id != R.id.more_info_text)
      {
        if (id != R.id.remove_address)
        {
          if ((id == R.id.return_popup) && (this.activity.addressDialog != null))
          {
            this.activity.addressDialog.dismiss();
            return;
          }
        }
        else
        {
          AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
          builder.setCancelable(false).setPositiveButton("OK", new DeleteConfirmClickListener(this)).setNegativeButton("CANCEL", new DeleteCancelClickListener(this)).setMessage(this.activity.getResources().getString(R.string.ADDRESS_DELETION));
          AlertDialog dialog = builder.create();
          // The confirmation is shown only while the activity is not finishing. Because
          // setCancelable(false) is set, the user has to choose OK or CANCEL.
          if (!this.activity.isFinishing()) {
            dialog.show();
          }
        }
        return;
      }
      AppUtils.showProgressDialog((Context)this.activity, "Please wait..");
      this.activity.requestTaxDetails();
      return;
    }
    this.activity.validateAndSaveAddress();
  }
}
