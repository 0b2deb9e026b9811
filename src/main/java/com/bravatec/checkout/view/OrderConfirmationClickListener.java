/*
 * Handles two buttons on the order confirmation screen, and both open BaseActivity with CLEAR_TOP.
 * The bottom layout passes ORDER_CONFIRM as APW_REWARDS, and continue shopping passes APW_APP.
 * Unlike ContinueShoppingClickListener, neither path calls finish. Any other id does nothing.
 */
package com.bravatec.checkout.view;

import android.content.Intent;
import android.view.View;

import com.bravatec.framework.view.BaseActivity;
import com.bravatec.ui.R;

final class OrderConfirmationClickListener
  implements View.OnClickListener
{
  final OrderConfirmationActivity activity;
  
  OrderConfirmationClickListener(OrderConfirmationActivity activity)
  {
    this.activity = activity;
  }
  
  public final void onClick(View view)
  {
    int id = view.getId();
    if (id != R.id.bottom_layout)
    {
      if (id == R.id.continue_shopping)
      {
        Intent intent = new Intent(this.activity, BaseActivity.class);
        intent.putExtra("ORDER_CONFIRM", "APW_APP");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.activity.startActivity(intent);
        return;
      }
    }
    else
    {
      Intent intent = new Intent(this.activity, BaseActivity.class);
      intent.putExtra("ORDER_CONFIRM", "APW_REWARDS");
      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      this.activity.startActivity(intent);
    }
  }
}
