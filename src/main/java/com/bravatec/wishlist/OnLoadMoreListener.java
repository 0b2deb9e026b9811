/*
 * Called by WishlistScrollListener when the next page of wishlist items should load.
 */
package com.bravatec.wishlist;

public interface OnLoadMoreListener {
	public void loadMore();

}
