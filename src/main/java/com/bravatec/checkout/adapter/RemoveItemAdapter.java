/*
 * Lists cart items on a removal screen with thumbnail, title, price text and quantity.
 * RemoveItemViewHolder sends taps on each row's remove button to the package-private listener. The
 * caller's list is kept as is, so removing an item from it needs a matching notify call.
 */
package com.bravatec.checkout.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.bravatec.cart.model.CartItem;
import com.bravatec.framework.common.AppUtils;
import com.bravatec.ui.R;

import java.util.ArrayList;

public final class RemoveItemAdapter extends RecyclerView.Adapter<RemoveItemViewHolder> {
    RemoveItemListener listener;
    private final Context context;
    private ArrayList<CartItem> items = null;

    public RemoveItemAdapter(Context context, ArrayList<CartItem> arrayList) {
        this.context = context;
        this.items = arrayList;
    }

    public final void setListener(RemoveItemListener removeItemListener) {
        this.listener = removeItemListener;
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(RemoveItemViewHolder removeItemViewHolder, int i) {
        CartItem cartItem = (CartItem) this.items.get(i);
        // The thumbnail URL must not be null, because isEmpty is called on it; an empty URL skips
        // image loading.
        if (!cartItem.getImageThumbUrl().isEmpty()) {
            AppUtils.loadImage(removeItemViewHolder.image, cartItem.getImageThumbUrl());
        }
        removeItemViewHolder.title.setText(cartItem.getDisplayTitle());
        // The price is shown exactly as stored, without the two-decimal formatting that
        // ProductAdapter applies.
        removeItemViewHolder.price.setText(cartItem.getListPrice());
        // String concatenation shows a null quantity as Qty:null.
        removeItemViewHolder.quantity.setText("Qty:" + cartItem.getQuantity());
    }

    @Override
    public final RemoveItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new RemoveItemViewHolder(this, LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.remove_cart_recyclerview, viewGroup, false));
    }
}
