package com.bravatec.checkout.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravatec.ui.R;

/**
 * Row for one removable cart item. Only the remove button takes taps.
 */
public final class RemoveItemViewHolder extends RecyclerView.ViewHolder implements OnClickListener {
    public ImageView image;
    public TextView title;
    public TextView quantity;
    public TextView price;
    public TextView removeButton;
    final RemoveItemAdapter adapter;

    public RemoveItemViewHolder(RemoveItemAdapter removeItemAdapter, View view) {
        super(view);
        this.adapter = removeItemAdapter;
        this.image = view.findViewById(R.id.productImage);
        this.title = view.findViewById(R.id.productTitle);
        this.quantity = view.findViewById(R.id.qtyText);
        this.price = view.findViewById(R.id.actualPriceTV);
        this.removeButton = view.findViewById(R.id.remove_item);
        this.removeButton.setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        // There is no null check here, so a listener must be set before the button can be tapped.
        // A row with no adapter position (e.g. right after a removal) is ignored.
        if (getAdapterPosition() != RecyclerView.NO_POSITION) {
            this.adapter.listener.onRemoveClick(getAdapterPosition());
        }
    }
}
