package com.bravatec.home.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravatec.ui.R;

/**
 * Holds a top-brand row's title and image views and handles clicks on its inner layout. A click
 * records the position on the adapter, notifies the listener and redraws the row. A later layout
 * of any bound row runs its layout listener, which overwrites that selection with its own
 * position.
 */
public final class TopBrandViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final LinearLayout layout;

    final ImageView image;

    final TopBrandAdapter adapter;

    final TextView titleText;

    public TopBrandViewHolder(TopBrandAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        layout = (LinearLayout) itemView.findViewById(R.id.linearLayout);
        titleText = (TextView) itemView.findViewById(R.id.brand_text);
        image = (ImageView) itemView.findViewById(R.id.brand_image);
        layout.setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        if (adapter.clickListener != null) {
            adapter.selectedPosition = getAdapterPosition();
            adapter.clickListener.onItemClick(view, getAdapterPosition());
            adapter.notifyItemChanged(adapter.selectedPosition);
        }
    }

}
