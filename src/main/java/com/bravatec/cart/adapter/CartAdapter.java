/*
 * Binds each cart entry to a row inflated from cart_recyclerview, filling image, title, price,
 * part number, protection card and quantity spinner, and takes stock text from the inventory entry
 * at the same position. Rows are CartViewHolder objects that keep a reference to this adapter and
 * read its listener, items, context and selectionCount fields; user input flows from the holder to
 * the CartItemListener set through setListener.
 */
package com.bravatec.cart.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravatec.cart.model.CartItem;
import com.bravatec.framework.common.AppUtils;
import com.bravatec.productdetail.model.InventoryBean;
import com.bravatec.ui.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public final class CartAdapter extends RecyclerView.Adapter {
    /**
     * Null until setListener is called; holders read it afresh on each event.
     */
    CartItemListener listener;
    final List<CartItem> items;
    /**
     * Matched to rows by position; when not empty it needs an entry for every row.
     */
    private ArrayList<InventoryBean> cartItems;
    int selectionCount = 0;
    final Context context;

    public CartAdapter(List<CartItem> items, Context context, ArrayList<InventoryBean> cartItems) {
        this.items = items;
        this.cartItems = cartItems;
        this.context = context;
    }

    public final void setListener(CartItemListener listener) {
        this.listener = listener;
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final CartViewHolder cartViewHolder = (CartViewHolder) holder;
        CartItem item = items.get(position);
        int quantityPosition;

        if (item.getImageThumbUrl() != null) {
            AppUtils.loadImage(cartViewHolder.productImage, item.getImageThumbUrl());
        }
        if (item.getDisplayTitle() != null) {
            cartViewHolder.productTitle.setText(item.getDisplayTitle());
        }
        // Entries above 50 that an earlier item added to this recycled row are dropped first
        cartViewHolder.quantityOptions.subList(50, cartViewHolder.quantityOptions.size()).clear();
        // The quantity must be a numeric string, as parseInt throws otherwise. For 1..50, "7" is
        // found at index 6; a null quantity leaves the spinner as it was.
        if (item.getQuantity() != null && Integer.parseInt(item.getQuantity()) <= 50) {
            quantityPosition = cartViewHolder.quantityOptions.indexOf(item.getQuantity());
            cartViewHolder.quantitySpinner.setSelection(quantityPosition);
        } else if (item.getQuantity() != null && Integer.parseInt(item.getQuantity()) > 50) {
            // Quantities above the default 1..50 range get their own spinner entries
            for (int i = 51; i <= Integer.parseInt(item.getQuantity()); i++) {
                // For quantity "53" this appends "51" to "53", so indexOf gives 52; the trim above
                // removes them on the next bind.
                cartViewHolder.quantityOptions.add(String.valueOf(i));
            }
            quantityPosition = cartViewHolder.quantityOptions.indexOf(item.getQuantity());
            cartViewHolder.quantitySpinner.setSelection(quantityPosition);
        }

        // Always two decimals and at least one integer digit: " 12.5" is trimmed and shown as
        // "$12.50", and "0.5" as "$0.50".
        DecimalFormat f = new DecimalFormat("#0.00");
        f.setMaximumFractionDigits(2);
        f.setMinimumFractionDigits(2);
        String priceString;
        if (item.getListPrice() != null) {
            Float price = Float.valueOf(item.getListPrice().trim());
            priceString = f.format(price);
            cartViewHolder.newPrice.setText(String.format("$%s", priceString));
        }

        if (item.getSkuNo() != null) {
            cartViewHolder.partNo.setText(String.format("Part No:%s", item.getSkuNo()));
        }
        // Type "2 Year" with price "19.99" gives "Add 2 Year protection plan for $19.99";
        // getValue() must not be null.
        if (item.getProductPrice() != null) {
            cartViewHolder.protectionCardView.setVisibility(View.VISIBLE);
            String type = item.getProductPrice().getValue().getType();
            String price = item.getProductPrice().getValue().getPrice();
            cartViewHolder.protectionText.setText("Add " + type + " protection plan for $" + price);
        } else {
            cartViewHolder.protectionCardView.setVisibility(View.GONE);
        }

        // Only null or the exact string "0" count as no warranty, so "0.00" still checks the box.
        if (item.getItemWarrantyAmount() != null && !item.getItemWarrantyAmount().equalsIgnoreCase("0")) {
            cartViewHolder.protectionCheckBox.setChecked(true);
            cartViewHolder.protectionCardView.setBackgroundColor(context.getResources().getColor(R.color.guaranteed_bg));
        } else {
            cartViewHolder.protectionCheckBox.setChecked(false);
            cartViewHolder.protectionCardView.setBackgroundColor(context.getResources().getColor(R.color.light_gray));

        }

        if (!cartItems.isEmpty()) {
            // Available "1" with a non-zero count shows stock text: a count of 1..5 fills hurry_up
            // with that number, e.g. 3, and any other non-zero count shows in_stock. An empty
            // inventory list leaves the text untouched.
            if (cartItems.get(position).getAvailable().equalsIgnoreCase("1")
                    && Integer.parseInt(cartItems.get(position).getAllQty()) != 0) {

                cartViewHolder.stockText.setVisibility(View.VISIBLE);
                if (Integer.parseInt(cartItems.get(position).getAllQty()) > 0
                        && Integer.parseInt(cartItems.get(position).getAllQty()) <= 5) {
                    cartViewHolder.stockText.setText(String.format(context.getString(R.string.hurry_up), Integer.parseInt(cartItems.get(position).getAllQty())));
                } else {
                    cartViewHolder.stockText.setText(context.getString(R.string.in_stock));
                }
            } else if (!cartItems.isEmpty() && (cartItems.get(position).getAvailable().equalsIgnoreCase("0")
                    || cartItems.get(position).getAllQty().equalsIgnoreCase("0"))) {
                // Other combinations, such as availability "2", leave the stock text as the
                // recycled row had it.
                cartViewHolder.stockText.setVisibility(View.VISIBLE);
                cartViewHolder.stockText.setText(context.getString(R.string.out_of_stock));

            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder gets this adapter so it can reach the listener and the data.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cart_recyclerview, parent, false);
        return new CartViewHolder(this, itemView);
    }
}
