/*
 * Holds one address row's text view and layout, and turns taps and long presses on the layout into
 * calls on the owning adapter's AddressListener. Both handlers read the listener when the tap
 * happens.
 */
package com.bravatec.checkout.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravatec.ui.R;

public final class AddressViewHolder extends RecyclerView.ViewHolder implements OnClickListener, OnLongClickListener {
    public final TextView addressText;
    public final LinearLayout layout;
    final AddressAdapter adapter;

    public AddressViewHolder(AddressAdapter addressAdapter, View view) {
        super(view);
        this.adapter = addressAdapter;
        this.addressText = view.findViewById(R.id.all_address_tv);
        this.layout = view.findViewById(R.id.edit_address_layout);
        this.layout.setOnClickListener(this);
        this.layout.setOnLongClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        // A row that is being removed, or that has not been laid out since a data change, reports
        // NO_POSITION (-1), which would not be a valid index for the listener.
        if (this.adapter.listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
            this.adapter.listener.onAddressClick(getAdapterPosition(), this.adapter.addressType);
        }
    }

    @Override
    public final boolean onLongClick(View view) {
        if (this.adapter.listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
            this.adapter.listener.onAddressLongClick(getAdapterPosition());
        }
        // Returning true consumes the long press so the click does not also fire.
        return true;
    }
}
