/*
 * Binds recently viewed products into a RecyclerView, with each row showing a product name and
 * image. Clicks go through the view holder to a registered listener and set selectedPosition. The
 * adapter also keeps one layout-change listener per row view in a weak map, so each rebind swaps
 * out the previous one.
 */
package com.bravatec.home.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravatec.framework.common.AppUtils;
import com.bravatec.productdetail.model.Product;
import com.bravatec.ui.R;

import java.util.ArrayList;
import java.util.WeakHashMap;

public final class RecentProductAdapter extends RecyclerView.Adapter {

    private final Context context;

    private final ArrayList<Product> items;

    /**
     * This is set through setOnItemClickListener; while it is null, the holder ignores row clicks.
     */
    RecentProductClickListener clickListener;

    /**
     * Starts at -1, before any row has been clicked.
     */
    int selectedPosition = -1;

    /**
     * Weak keys let row views that the RecyclerView drops be collected without clearing their
     * entries here.
     */
    private final WeakHashMap<View, View.OnLayoutChangeListener> layoutListeners = new WeakHashMap<>();

    public RecentProductAdapter(Context context, ArrayList<Product> items) {
        this.context = context;
        this.items = items;
    }

    public final int getSelectedPosition() {
        return selectedPosition;
    }

    public final void setOnItemClickListener(RecentProductClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        RecentProductViewHolder viewHolder = (RecentProductViewHolder) holder;
        Product catalog = items.get(position);
        viewHolder.titleText.setText(catalog.getName());
        AppUtils.loadImage(viewHolder.image, catalog.getImageUrl());
        // Each bind replaces the layout listener that the previous bind added to this view.
        View.OnLayoutChangeListener layoutListener = new RecentProductLayoutChangeListener(this, position);
        // put returns the listener stored for this view by its previous bind, which is removed in
        // the same step. On a view's first bind it returns null.
        viewHolder.itemView.removeOnLayoutChangeListener(layoutListeners.put(viewHolder.itemView, layoutListener));
        viewHolder.itemView.addOnLayoutChangeListener(layoutListener);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate layout
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_recent_product_single, parent, false);
        // The holder gets this adapter so that its clicks can update the selection and reach the
        // listener.
        return new RecentProductViewHolder(this, view);
    }
}
