/*
 * Handles the saved-card popup menu that CheckoutClickListener opens, and reaches the checkout
 * activity through that listener's activity field. Pick clears paymentMethodRequired and reloads
 * the saved cards. Clear switches the screen to the add-card layout. Any other item returns false.
 */
package com.bravatec.checkout.view;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;

import com.bravatec.ui.R;

final class CardMenuItemClickListener
  implements PopupMenu.OnMenuItemClickListener
{
  final CheckoutClickListener checkoutListener;
  
  CardMenuItemClickListener(CheckoutClickListener checkoutListener)
  {
    this.checkoutListener = checkoutListener;
  }
  
  public final boolean onMenuItemClick(MenuItem item)
  {
    int itemId = item.getItemId();
    if (itemId != R.id.action_clear)
    {
      if (itemId != R.id.action_pick) {
        // Returning false tells PopupMenu that this click was not consumed.
        return false;
      }
      this.checkoutListener.activity.paymentMethodRequired = Boolean.valueOf(false);
      this.checkoutListener.activity.loadCards();
      return true;
    }
    // Clearing the selected card switches back to the "add card" layout
    this.checkoutListener.activity.paymentMethodRequired = Boolean.valueOf(false);
    this.checkoutListener.activity.addingNewCard = Boolean.valueOf(true);
    this.checkoutListener.activity.findViewById(R.id.selectCardLayout).setVisibility(View.GONE);
    this.checkoutListener.activity.findViewById(R.id.addCardLayout).setVisibility(View.VISIBLE);
    // The saved-card option is shown only when customerId is non-null and non-empty, which is the
    // same test that decides whether the pick item is visible.
    if ((this.checkoutListener.activity.customerId != null) && (!this.checkoutListener.activity.customerId.isEmpty())) {
      this.checkoutListener.activity.findViewById(R.id.useSaveCardLayout).setVisibility(View.VISIBLE);
    }
    this.checkoutListener.activity.findViewById(R.id.more_menu).setVisibility(View.GONE);
    return true;
  }
}
