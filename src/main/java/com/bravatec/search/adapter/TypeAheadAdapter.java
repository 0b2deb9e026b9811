/*
 * Lists type-ahead suggestion strings one per row and forwards row taps to a
 * TypeAheadClickListener through TypeAheadViewHolder. The list is held by reference, so the rows
 * follow whatever the caller's list holds when the RecyclerView next binds.
 */
package com.bravatec.search.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravatec.ui.R;

import java.util.List;

/**
 * Class for creating Type Ahead suggestion list Adapter
 */
public final class TypeAheadAdapter extends RecyclerView.Adapter {
    private final List<String> items;
    /**
     * Null until setListener runs; taps are ignored while it is null.
     */
    TypeAheadClickListener listener;

    public TypeAheadAdapter(final List<String> items) {
        this.items = items;
    }

    public final void setListener(final TypeAheadClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent,
                                                            final int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.type_ahead_row_layout,
                parent, false);
        return new TypeAheadViewHolder(this, view);
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final TypeAheadViewHolder viewHolder = (TypeAheadViewHolder) holder;
        final String name = items.get(position);
        viewHolder.text.setText(name);
    }
}
