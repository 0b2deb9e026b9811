/*
 * Lists the items of one order, binding each entry's title, price and quantity into an inflated
 * row. The rows have no click handling.
 */
package com.bravatec.account.lists;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravatec.account.bean.OrderDetailSummaryResponseBean;
import com.bravatec.ui.R;

import java.util.ArrayList;

public final class OrderItemAdapter extends RecyclerView.Adapter {
    /**
     * Kept by reference; the adapter only reads it.
     */
    private ArrayList<OrderDetailSummaryResponseBean> items;

    public OrderItemAdapter(ArrayList<OrderDetailSummaryResponseBean> items) {
        this.items = items;
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OrderItemViewHolder itemViewHolder = (OrderItemViewHolder) holder;
        OrderDetailSummaryResponseBean item = items.get(position);
        itemViewHolder.titleText.setText(item.getOrderTitle());
        // Price and quantity are formatted with %s, so any value type prints as its string form.
        // For example, a price of 12.50 shows as "$12.50" and a quantity of 2 as "Qty: 2".
        itemViewHolder.priceText.setText(String.format("$%s", item.getOrderPrice()));
        itemViewHolder.qtyText.setText(String.format("Qty: %s", item.getOrderQuantity()));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.order_list_recycler_view, parent, false);
        return new OrderItemViewHolder(this, view);
    }
}
