/*
 * Holds one card row's label, icon and layout, and passes taps and long presses on the layout to
 * the adapter's CreditCardListener, which is read at tap time. Positions are passed on exactly as
 * getAdapterPosition returns them, so a listener may receive NO_POSITION for a row that is being
 * removed.
 */
package com.bravatec.checkout.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravatec.ui.R;

public final class CreditCardViewHolder extends RecyclerView.ViewHolder implements OnClickListener,
        OnLongClickListener {
    public final TextView label;
    public final ImageView icon;
    public final LinearLayout layout;
    final CreditCardAdapter adapter;

    public CreditCardViewHolder(CreditCardAdapter creditCardAdapter, View view) {
        super(view);
        this.adapter = creditCardAdapter;
        this.label = view.findViewById(R.id.credit_card_tv);
        this.icon = view.findViewById(R.id.card_image);
        this.layout = view.findViewById(R.id.credit_card_layout);
        this.layout.setOnClickListener(this);
        this.layout.setOnLongClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        if (this.adapter.listener != null) {
            this.adapter.listener.onCardClick(getAdapterPosition());
        }
    }

    @Override
    public final boolean onLongClick(View view) {
        if (this.adapter.listener != null) {
            this.adapter.listener.onCardLongClick(getAdapterPosition());
            return true;
        }
        return false;
    }
}
