/*
 * Caches the text and layout views of one address row and listens for taps on its overflow button.
 * A tap reaches the owning adapter's click listener with the tapped overflow view and the row's
 * current adapter position.
 */
package com.bravatec.account.lists;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravatec.ui.R;

public final class AddressViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final TextView addressText, labelText;
    public final LinearLayout editLayout;
    public final ImageView overflowButton;
    final AddressAdapter adapter;

    public AddressViewHolder(AddressAdapter adapter, final View itemView) {
        super(itemView);
        this.adapter = adapter;
        addressText = itemView.findViewById(R.id.all_address_tv);
        labelText = itemView.findViewById(R.id.address_label);
        editLayout = itemView.findViewById(R.id.edit_address_layout);
        overflowButton = itemView.findViewById(R.id.overflow);
        overflowButton.setOnClickListener(this);
    }

    @Override
    public final void onClick(View v) {
        // With no listener set, the tap does nothing.
        if (adapter.itemClickListener != null) {
            adapter.itemClickListener.onItemClick(v, this.getAdapterPosition());
        }
    }
}
