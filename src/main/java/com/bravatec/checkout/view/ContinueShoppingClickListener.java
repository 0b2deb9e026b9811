package com.bravatec.checkout.view;

import android.content.Intent;
import android.view.View;

import com.bravatec.framework.view.BaseActivity;

/**
 * Returns to BaseActivity with ORDER_CONFIRM set to APW_APP; CLEAR_TOP closes the activities above
 * it and this screen is finished.
 */
final class ContinueShoppingClickListener
  implements View.OnClickListener
{
  final OrderConfirmationActivity activity;
  
  ContinueShoppingClickListener(OrderConfirmationActivity paramOrderConfirmationActivity)
  {
    this.activity = paramOrderConfirmationActivity;
  }
  
  public final void onClick(View paramView)
  {
    Intent localIntent = new Intent(this.activity, BaseActivity.class);
    localIntent.putExtra("ORDER_CONFIRM", "APW_APP");
    localIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    this.activity.startActivity(localIntent);
    this.activity.finish();
  }
}
