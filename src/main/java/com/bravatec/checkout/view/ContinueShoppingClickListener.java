/*
 * Leaves the order confirmation screen for BaseActivity with ORDER_CONFIRM set to APW_APP.
 * CLEAR_TOP reuses an existing BaseActivity and drops the screens above it, and finish also closes
 * this screen.
 */
package com.bravatec.checkout.view;

import android.content.Intent;
import android.view.View;

import com.bravatec.framework.view.BaseActivity;

final class ContinueShoppingClickListener
  implements View.OnClickListener
{
  final OrderConfirmationActivity activity;
  
  ContinueShoppingClickListener(OrderConfirmationActivity activity)
  {
    this.activity = activity;
  }
  
  public final void onClick(View view)
  {
    Intent intent = new Intent(this.activity, BaseActivity.class);
    intent.putExtra("ORDER_CONFIRM", "APW_APP");
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    this.activity.startActivity(intent);
    this.activity.finish();
  }
}
