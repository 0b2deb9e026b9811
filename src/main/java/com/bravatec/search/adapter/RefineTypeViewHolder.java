/*
 * Holds a refine row's label and checkbox, turns checkbox taps into RefineTypeClickListener calls,
 * and then rebinds the list.
 */
package com.bravatec.search.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bravatec.ui.R;

/**
 * Class for holding Refine List View
 */
public final class RefineTypeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    final TextView label;
    final CheckBox checkBox;
    final RefineTypeAdapter adapter;

    public RefineTypeViewHolder(final RefineTypeAdapter adapter, final View view) {
        super(view);
        this.adapter = adapter;
        label = view.findViewById(R.id.refineTypeTV);
        checkBox = view.findViewById(R.id.refineCheckBox);
        // Only the checkbox takes clicks; tapping the label does nothing.
        checkBox.setOnClickListener(this);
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
            // Rebinding after the callback makes every checkbox show the selected flags the
            // listener may have changed.
            adapter.notifyDataSetChanged();
        }
    }
}
