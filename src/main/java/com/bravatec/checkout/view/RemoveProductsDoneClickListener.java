package com.bravatec.checkout.view;

import android.content.Intent;
import android.view.View;

/**
 * Returns result code 2 with the removal flag, then clears the flag before the screen finishes.
 */
final class RemoveProductsDoneClickListener
  implements View.OnClickListener
{
  final RemoveCartProductsActivity activity;
  
  RemoveProductsDoneClickListener(RemoveCartProductsActivity activity)
  {
    this.activity = activity;
  }
  
  public final void onClick(View view)
  {
    Intent intent = new Intent();
    intent.putExtra("DELETE_ITEM_FLAG", this.activity.itemRemoved);
    this.activity.setResult(2, intent);
    RemoveCartProductsActivity.clearItemRemoved(this.activity);
    this.activity.finish();
  }
}
