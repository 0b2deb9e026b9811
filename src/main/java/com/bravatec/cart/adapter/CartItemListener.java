/*
 * Receives a row's new quantity string, or a clicked view with its position.
 */
package com.bravatec.cart.adapter;

import android.view.View;

public interface CartItemListener {
    void onQuantityChanged(int position, String quantity);

    void onItemClick(View v, int position);
}
