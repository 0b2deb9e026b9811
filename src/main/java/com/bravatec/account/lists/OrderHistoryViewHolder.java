/*
 * Holds the views of one order row and turns a tap anywhere on the row's parent layout into an
 * order selection on the owning adapter.
 */
package com.bravatec.account.lists;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravatec.ui.R;

public final class OrderHistoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    final TextView dateText, orderNoText, statusText;
    final ImageView statusIcon;
    final OrderHistoryAdapter adapter;
    private final RelativeLayout parentLayout;

    public OrderHistoryViewHolder(OrderHistoryAdapter adapter, final View itemView) {
        super(itemView);
        this.adapter = adapter;
        dateText = itemView.findViewById(R.id.date);
        orderNoText = itemView.findViewById(R.id.order_no);
        statusText = itemView.findViewById(R.id.order_status);
        statusIcon = itemView.findViewById(R.id.src);
        parentLayout = itemView.findViewById(R.id.parent_layout);
        parentLayout.setOnClickListener(this);
    }

    @Override
    public final void onClick(View v) {
        // NO_POSITION means the row is no longer bound to a data position, e.g. it was removed or
        // is awaiting layout, so the tap is skipped.
        if (adapter.orderListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
            adapter.orderListener.onOrderSelected(this.getAdapterPosition());
            // Rebinds every visible row after the listener runs, so any change the listener made
            // to the order list shows up.
            adapter.notifyDataSetChanged();
        }
    }
}
