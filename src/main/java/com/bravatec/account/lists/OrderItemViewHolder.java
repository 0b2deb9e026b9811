/*
 * Caches the title, price and quantity text views of one order item row, so OrderItemAdapter can
 * fill them on each bind without new lookups.
 */
package com.bravatec.account.lists;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bravatec.ui.R;

public final class OrderItemViewHolder extends RecyclerView.ViewHolder {
    TextView titleText, priceText, qtyText;
    final OrderItemAdapter adapter;

    public OrderItemViewHolder(OrderItemAdapter adapter, final View itemView) {
        super(itemView);
        this.adapter = adapter;
        titleText = itemView.findViewById(R.id.order_title);
        priceText = itemView.findViewById(R.id.order_price);
        qtyText = itemView.findViewById(R.id.order_qty);
    }
}
