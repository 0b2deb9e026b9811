/*
 * Binds a list of PageEntry names into category rows and forwards row taps to a
 * CategoryClickListener through CategoryViewHolder. The adapter holds the caller's list by
 * reference, so the item count and row text follow whatever that list holds at bind time. The
 * listener field is package-visible so the holder can reach it when a row is tapped.
 */
package com.bravatec.search.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravatec.search.bean.PageEntry;
import com.bravatec.ui.R;

import java.util.ArrayList;

/**
 * Class for creating Category Listing Adapter
 */
public final class CategoryAdapter extends RecyclerView.Adapter {
    private final ArrayList<PageEntry> items;
    /**
     * Null until setListener is called; CategoryViewHolder ignores taps while it is null.
     */
    CategoryClickListener listener;

    public CategoryAdapter(final ArrayList<PageEntry> items) {
        this.items = items;
    }

    public final void setListener(final CategoryClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent,
                                                            final int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout
                .category_refine_layout, parent, false);
        return new CategoryViewHolder(this, view);
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final
    int position) {
        final CategoryViewHolder viewHolder = (CategoryViewHolder) holder;
        final String name = items.get(position).getName();
        viewHolder.text.setText(name);
    }
}
