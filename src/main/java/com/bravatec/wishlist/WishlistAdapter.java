/*
 * Binds wishlist items and their stock entries to rows built from the wishlist_recyclerview
 * layout, showing image, price, title, free shipping and stock text. Rows are matched by index, so
 * item i uses stockInfo entry i. The adapter also holds paging fields that its
 * WishlistScrollListener, attached to the enclosing NestedScrollView, reads and updates. It also
 * holds the cart action listener that its view holders call.
 */
package com.bravatec.wishlist;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravatec.framework.common.AppUtils;
import com.bravatec.productdetail.model.InventoryBean;
import com.bravatec.ui.R;
import com.bravatec.wishlist.item.WishlistItemBean;

import java.util.ArrayList;
import java.util.List;

public class WishlistAdapter extends RecyclerView.Adapter {

    public final void setItemActionListener(OnCartActionListener itemActionListener) {
        this.itemActionListener = itemActionListener;
    }

    OnCartActionListener itemActionListener;

    /**
     * This is the caller's list itself, and getItemCount and binding read it directly.
     */
    final List<WishlistItemBean> items;


    private RecyclerView recyclerView;
    int lastVisibleItemPosition = 0;
    /**
     * The number of rows expected to be loaded. The scroll listener raises it by 10 each time it
     * asks for more, giving 10, 20, 30 and so on.
     */
    int visibleLimit = 10;
    OnLoadMoreListener loadMoreListener;
    private boolean loading = false;

    private ArrayList<InventoryBean> stockInfo;
    private final Context context;

    public WishlistAdapter(RecyclerView recyclerView, NestedScrollView scrollViewClick, List<WishlistItemBean> items,
                           Context context, final int totalItems, ArrayList<InventoryBean> stockInfo) {

        this.items = items;
        this.recyclerView = recyclerView;
        this.stockInfo = stockInfo;
        this.context = context;


        // The RecyclerView must use a LinearLayoutManager, or this cast throws.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView
                .getLayoutManager();

        // Paging listens to the outer NestedScrollView, not to the RecyclerView.
        scrollViewClick.setOnScrollChangeListener(new WishlistScrollListener(this, layoutManager, totalItems));
    }

    public final void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        WishlistViewHolder wishlistViewHolder = (WishlistViewHolder) holder;
        WishlistItemBean itemBean = items.get(position);

        if (!itemBean.getImageUrl().isEmpty()) {
            AppUtils.loadImage(wishlistViewHolder.productImage, itemBean.getImageUrl());

        }
        if (!itemBean.getPrice().isEmpty()) {
            wishlistViewHolder.actualPriceText.setText("$" + itemBean.getPrice());
            // Prices of 50 or more show the free shipping text, so 49.99 hides it and 50 shows it.
            // A price that is not a number throws NumberFormatException.
            if (Float.parseFloat(itemBean.getPrice()) >= 50) {
                wishlistViewHolder.freeShippingText.setVisibility(View.VISIBLE);
            } else {
                wishlistViewHolder.freeShippingText.setVisibility(View.GONE);
            }

        }
        if (!itemBean.getTitle().isEmpty())
            wishlistViewHolder.productTitle.setText(itemBean.getTitle());

        // In stock requires available equal to 1 and a nonzero quantity. Out of stock shows when
        // available is 0 or the quantity is 0, and any other combination leaves the row unchanged.
        // A non-empty stockInfo must have an entry for every position.
        if (!stockInfo.isEmpty() && stockInfo.get(position).getAvailable().equalsIgnoreCase("1") &&
                Integer.parseInt(stockInfo.get(position).getAllQty()) != 0) {

            wishlistViewHolder.stockText.setVisibility(View.VISIBLE);
            wishlistViewHolder.stockText.setText(context.getString(R.string.in_stock));
            wishlistViewHolder.addToCartButton.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            wishlistViewHolder.addToCartButton.setClickable(true);
        } else if (!stockInfo.isEmpty() && (stockInfo.get(position).getAvailable().equalsIgnoreCase("0") ||
                stockInfo.get(position).getAllQty().equalsIgnoreCase("0"))) {

            wishlistViewHolder.stockText.setVisibility(View.VISIBLE);
            wishlistViewHolder.stockText.setText(context.getString(R.string.out_of_stock));
            wishlistViewHolder.addToCartButton.setTextColor(Color.GRAY);
            wishlistViewHolder.addToCartButton.setClickable(false);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, and viewType is ignored.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.wishlist_recyclerview, parent, false);
        return new WishlistViewHolder(this, v);
    }
}
