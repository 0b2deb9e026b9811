/*
 * Dialog button handler that deletes the cart item at the index captured when the dialog was
 * built, looking the item up in activity.cartItems only at click time.
 */
package com.bravatec.cart.view;

import android.content.DialogInterface;

import com.bravatec.cart.model.CartItem;

final class RemoveCartItemListener implements DialogInterface.OnClickListener {

    final CartActivity activity;
    final int index;

    RemoveCartItemListener(CartActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        CartActivity.deleteCartItem(activity, (CartItem) activity.cartItems.get(index));
    }
}
