/*
 * Binds top brands into a RecyclerView, with each row showing a name and an image loaded from the
 * item's label. Clicks go through the view holder to a registered listener and set
 * selectedPosition. Each bind also attaches a layout-change listener that writes its row's
 * position to selectedPosition, keeping at most one such listener per row view.
 */
package com.bravatec.home.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravatec.framework.common.AppUtils;
import com.bravatec.home.model.NamedItem;
import com.bravatec.ui.R;

import java.util.ArrayList;
import java.util.WeakHashMap;

public final class TopBrandAdapter extends RecyclerView.Adapter {

    private final Context context;

    private final ArrayList<NamedItem> items;

    /**
     * Weak keys let row views that the RecyclerView drops be collected without clearing their
     * entries here.
     */
    private final WeakHashMap<View, View.OnLayoutChangeListener> layoutListeners = new WeakHashMap<>();

    /**
     * While this is null, the holder ignores row clicks.
     */
    TopBrandClickListener clickListener;

    /**
     * Starts at -1 and is written both by clicks and by row layouts.
     */
    int selectedPosition = -1;

    public TopBrandAdapter(Context context, ArrayList<NamedItem> items) {
        this.context = context;
        this.items = items;
    }

    public final int getSelectedPosition() {
        return selectedPosition;
    }

    public final void setOnItemClickListener(TopBrandClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        TopBrandViewHolder viewHolder = (TopBrandViewHolder) holder;
        NamedItem namedItem = items.get(position);
        viewHolder.titleText.setText(namedItem.getName());
        AppUtils.loadImage(viewHolder.image, namedItem.getLabel());
        // The layout listener from the previous bind is removed, so a recycled view runs only one.
        View.OnLayoutChangeListener oldListener = layoutListeners.remove(viewHolder.itemView);
        // This is null on a view's first bind, when there is nothing to remove.
        if (oldListener != null) {
            viewHolder.itemView.removeOnLayoutChangeListener(oldListener);
        }
        View.OnLayoutChangeListener layoutListener = new TopBrandLayoutChangeListener(this, position);
        // Recorded so the next bind of this view can find and remove it.
        layoutListeners.put(viewHolder.itemView, layoutListener);
        viewHolder.itemView.addOnLayoutChangeListener(layoutListener);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate layout
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_top_brand_single, parent, false);
        // The holder gets this adapter so that its clicks can update the selection and reach the
        // listener.
        return new TopBrandViewHolder(this, view);
    }

}
