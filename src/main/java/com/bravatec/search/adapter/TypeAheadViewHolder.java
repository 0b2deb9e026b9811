/*
 * Holds one suggestion row's text and turns taps anywhere on the row's container into
 * TypeAheadClickListener calls on its owning TypeAheadAdapter.
 */
package com.bravatec.search.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravatec.ui.R;

/**
 * Class for holding Views for Type Ahead suggestions
 */
public final class TypeAheadViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    final TextView text;
    final TypeAheadAdapter adapter;
    private final RelativeLayout container;

    public TypeAheadViewHolder(TypeAheadAdapter adapter, final View view) {
        super(view);
        this.adapter = adapter;
        container = (RelativeLayout) view.findViewById(R.id.relativeLayout);
        text = view.findViewById(R.id.list_item);
        // The whole container takes the tap, so the view passed on to the listener is the
        // container, not the text.
        container.setOnClickListener(this);
    }

    @Override
    public final void onClick(final View view) {
        if (adapter.listener != null) {
            // The position may be NO_POSITION (-1) during layout; such a tap is ignored.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            adapter.listener.onItemClick(view, position);
            // Rebinds every row after the callback, so any change the listener made to the shared
            // list is shown.
            adapter.notifyDataSetChanged();
        }
    }
}
