/*
 * Holds the views of one wishlist row and turns taps on its remove and add-to-cart buttons into
 * calls on the adapter's OnCartActionListener, passing the row's current adapter position. After
 * each call it refreshes the whole list with notifyDataSetChanged.
 */
package com.bravatec.wishlist;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravatec.ui.R;

public final class WishlistViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    final ImageView productImage;
    final TextView actualPriceText;
    final TextView productTitle;
    final TextView freeShippingText;
    final TextView addToCartButton;
    final TextView stockText;
    private final TextView removeButton;
    final WishlistAdapter adapter;

    /**
     * The layout must contain every view id looked up here. The add_to_cart and remove_item views
     * get this holder as their click listener.
     */
    public WishlistViewHolder(WishlistAdapter wishlistAdapter, View v) {
        super(v);
        adapter = wishlistAdapter;
        productImage = (ImageView) v.findViewById(R.id.productImage);
        actualPriceText = (TextView) v.findViewById(R.id.actualPriceTV);
        productTitle = (TextView) v.findViewById(R.id.productTitle);
        freeShippingText = (TextView) v.findViewById(R.id.freeShippingText);
        addToCartButton = (TextView) v.findViewById(R.id.add_to_cart);
        stockText = (TextView) v.findViewById(R.id.stock_text);
        addToCartButton.setOnClickListener(this);
        removeButton = (TextView) v.findViewById(R.id.remove_item);
        removeButton.setOnClickListener(this);


    }

    @Override
    public final void onClick(View v) {
        if (v.getId() == R.id.remove_item) {
            // NO_POSITION means the row is being removed or is not yet laid out, so the tap is
            // ignored. With no listener set, taps do nothing.
            if (adapter.itemActionListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                adapter.itemActionListener.removeItem(getAdapterPosition());
                adapter.notifyDataSetChanged();
            }
        } else if (v.getId() == R.id.add_to_cart) {
            if (adapter.itemActionListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                // The row position is passed as the itemID argument.
                adapter.itemActionListener.addToCart(getAdapterPosition());
                adapter.notifyDataSetChanged();
            }
        }


    }

}
