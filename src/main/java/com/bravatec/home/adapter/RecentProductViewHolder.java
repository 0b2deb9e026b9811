/*
 * Holds a recent-product row's title and image views and handles clicks on its inner layout. A
 * click records the position on the adapter, notifies the listener and redraws that row.
 */
package com.bravatec.home.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravatec.ui.R;

public final class RecentProductViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final LinearLayout layout;

    final ImageView image;

    final RecentProductAdapter adapter;

    final TextView titleText;

    public RecentProductViewHolder(RecentProductAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        layout = (LinearLayout) itemView.findViewById(R.id.recentLinearLayout);
        titleText = (TextView) itemView.findViewById(R.id.product_text);
        image = (ImageView) itemView.findViewById(R.id.recent_Product_image);
        // Clicks are taken on the inner layout, not on the whole item view.
        layout.setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        if (adapter.clickListener != null) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the holder has no
            // current position, and that value is passed on as it is.
            adapter.selectedPosition = getAdapterPosition();
            adapter.clickListener.onItemClick(view, getAdapterPosition());
            adapter.notifyItemChanged(adapter.selectedPosition);
        }
    }

}
