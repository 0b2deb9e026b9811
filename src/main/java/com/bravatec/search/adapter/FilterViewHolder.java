/*
 * Holds the views of one filter group row: the header text, the expand arrow, the collapsible
 * content layout and the nested option RecyclerView that FilterAdapter fills during binding.
 */
package com.bravatec.search.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravatec.ui.R;

/**
 * Class for holding a filter group view.
 */
public final class FilterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    final TextView header;
    final ImageView arrow;
    final LinearLayout content;
    final RecyclerView list;
    final FilterAdapter adapter;

    public FilterViewHolder(final FilterAdapter adapter, final View view) {
        super(view);
        this.adapter = adapter;
        header = view.findViewById(R.id.filterHeaderName);
        arrow = view.findViewById(R.id.selectorImage);
        content = view.findViewById(R.id.vehicleListLayout);
        list = view.findViewById(R.id.filterTypeRecycler);
        // Only clicks on the nested list view itself reach onClick below; the option rows'
        // checkboxes have their own handlers.
        list.setOnClickListener(this);
    }

    @Override
    public final void onClick(final View view) {
        if (adapter.listener != null) {
            getAdapterPosition();
            // Acts only when the adapter's listener is set, and then rebinds all groups.
            adapter.notifyDataSetChanged();
        }
    }


}
