/*
 * Lists the FilterItem options of one filter group as label and checkbox rows, and reports
 * checkbox taps, together with the group's position, to a RefineOptionClickListener. FilterAdapter
 * creates one of these per group on each bind and sets itself as the listener, so each toggle
 * lands in its shared map.
 */
package com.bravatec.search.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravatec.search.bean.FilterItem;
import com.bravatec.ui.R;

import java.util.ArrayList;

/**
 * Class for creating Refine Options List Adapter
 */
public final class RefineOptionAdapter extends RecyclerView.Adapter {

    /**
     * The group's index in FilterAdapter's headers, passed as the selection argument of each
     * option click.
     */
    final int position;
    RefineOptionClickListener listener;
    private final ArrayList<FilterItem> items;


    RefineOptionAdapter(final ArrayList<FilterItem> items,
                        int position) {
        this.items = items;
        this.position = position;
    }

    public final void setListener(final RefineOptionClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent,
                                                            final int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.refine_type_layout,
                parent, false);
        return new RefineOptionViewHolder(this, view);
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final RefineOptionViewHolder viewHolder = (RefineOptionViewHolder) holder;
        viewHolder.label.setText(items.get(position).getReferenceName());
        // The checkbox is set in both branches because a recycled row keeps the state of the
        // option it showed before.
        if (items.get(position).getChecked()) {
            viewHolder.checkBox.setChecked(true);
        } else {
            viewHolder.checkBox.setChecked(false);
        }
    }
}
