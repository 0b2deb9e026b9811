/*
 * Receives the remove and add-to-cart taps that WishlistViewHolder reports by row position.
 */
package com.bravatec.wishlist;

public interface OnCartActionListener {
    void removeItem(int position);

    void addToCart(int itemID);
}
