/*
 * Shows one collapsible group per header, each with a nested RefineOptionAdapter listing that
 * group's FilterItem options, and records checkbox toggles in the shared map. The headers list
 * sets the group order and gives the keys into data. A nested option click comes back through
 * onOptionClick with the option's position and the group's position, which index the group's item
 * list and headers.
 */
package com.bravatec.search.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravatec.search.bean.FilterItem;
import com.bravatec.ui.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Class for creating the grouped refine filter list Adapter
 */
public final class FilterAdapter extends RecyclerView.Adapter implements RefineOptionClickListener {
    FilterGroupListener listener;
    /**
     * Keyed by header text; binding and toggling both look up a group's list by its header, so
     * each header needs an entry here.
     */
    HashMap<String, ArrayList<FilterItem>> data;
    private final ArrayList<String> headers;


    public FilterAdapter(final HashMap<String, ArrayList<FilterItem>> data, ArrayList<String> headers) {
        this.data = data;
        this.headers = headers;
    }

    public final HashMap<String, ArrayList<FilterItem>> getData() {
        return data;
    }


    @Override
    public final void onOptionClick(View view, int position, int selection) {
        // The id check limits toggling to the option checkbox; position is the option's index in
        // its group and selection is the group's index in headers.
        if (view.getId() == R.id.refineCheckBox && data.size() >= selection &&
                position >= 0) {
            // Toggle the checked state of the option in the selected filter group
            if (data.get(headers.get(selection)).get(position).getChecked()) {
                data.get(headers.get(selection)).get(position).setChecked(false);
                this.data = data;
            } else {
                data.get(headers.get(selection)).get(position).setChecked(true);
                this.data = data;
            }
        }

    }


    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent,
                                                            final int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_type_layout,
                parent, false);
        return new FilterViewHolder(this, view);
    }

    @Override
    public final int getItemCount() {
        // The group count comes from the map's size, while binding indexes headers by the same
        // position, so both must hold the same groups.
        return data.size();
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final FilterViewHolder viewHolder = (FilterViewHolder) holder;
        viewHolder.header.setText(headers.get(position));
        // Each bind gives the row a new toggle listener and a new nested adapter, both tied to
        // this holder and this group's position.
        viewHolder.arrow.setOnClickListener(new FilterToggleListener(this, viewHolder));
        ArrayList<FilterItem> list = data.get(headers.get(position));
        RefineOptionAdapter adapter = new RefineOptionAdapter(list, position);
        viewHolder.list.setAdapter(adapter);
        adapter.setListener(this);

    }


}
