package com.bravatec.c.wishlist;

public interface OnLoadMoreListener {
	public void loadMore();

}
