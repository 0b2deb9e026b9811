/*
 * Lists PageEntry names as label and checkbox rows, with each checkbox showing the entry's
 * selected flag. Checkbox taps go to a RefineTypeClickListener through RefineTypeViewHolder. It
 * uses the same refine_type_layout row as the option list.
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
 * Class for creating Refine List Adapter
 */
public final class RefineTypeAdapter extends RecyclerView.Adapter {
    private final ArrayList<PageEntry> items;
    /**
     * Null until setListener runs; taps are ignored while it is null.
     */
    RefineTypeClickListener listener;

    public RefineTypeAdapter(final ArrayList<PageEntry> items) {
        this.items = items;
    }

    public final void setListener(final RefineTypeClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent,
                                                            final int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.refine_type_layout,
                parent, false);
        return new RefineTypeViewHolder(this, view);
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final RefineTypeViewHolder viewHolder = (RefineTypeViewHolder) holder;
        viewHolder.label.setText(items.get(position).getName());
        // Both branches set the checkbox so a recycled row never keeps the previous entry's state.
        if (items.get(position).isSelected()) {
            viewHolder.checkBox.setChecked(true);
        } else {
            viewHolder.checkBox.setChecked(false);
        }
    }
}
