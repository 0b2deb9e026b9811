/*
 * Holds the views of one search result product, used for both the grid and the list item layouts.
 * Taps on the item's main layout go to the owning SearchResultsAdapter's ProductClickListener.
 * SearchResultsAdapter fills the image, title, rating, review count, prices and free shipping
 * label when it binds.
 */
package com.bravatec.search.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bravatec.ui.R;

/**
 * Class for holding products view in recyclerview.
 */
public final class ProductViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    /**
     * The views are looked up by id, so both the grid and the list item layouts need these ids for
     * binding to find them.
     */
    final ImageView image;
    final ImageView priceBadge;
    final TextView title;
    final RatingBar rating;
    final TextView reviewCount;
    final TextView price;
    final TextView oldPrice;
    final TextView freeShipping;
    private final LinearLayout container;
    final SearchResultsAdapter owner;

    public ProductViewHolder(final SearchResultsAdapter owner, final View view) {
        super(view);
        this.owner = owner;
        image = view.findViewById(R.id.productImage);
        priceBadge = view.findViewById(R.id.priceInfo);
        title = view.findViewById(R.id.productTitle);
        rating = view.findViewById(R.id.simpleRatingBar);
        reviewCount = view.findViewById(R.id.reviewCount);
        price = view.findViewById(R.id.actualPriceTV);
        oldPrice = view.findViewById(R.id.oldPriceTV);
        freeShipping = view.findViewById(R.id.freeShippingText);
        container = (LinearLayout) view.findViewById(R.id.mainLayout);
        // Only the main layout takes the tap; the price badge gets its own listener during
        // binding.
        container.setOnClickListener(this);
    }

    @Override
    public final void onClick(final View view) {
        if (owner.productListener != null) {
            // The position may be NO_POSITION (-1) during layout; such a tap is ignored.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            owner.productListener.onProductClick(view, position);
        }
    }
}
