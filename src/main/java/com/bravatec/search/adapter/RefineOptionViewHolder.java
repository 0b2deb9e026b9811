/*
 * Holds an option's label and checkbox and passes checkbox taps, with the option's position and
 * the group's index, to the owning adapter's listener.
 */
package com.bravatec.search.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bravatec.ui.R;

/**
 * Class used to define RefineOption item.
 */
public final class RefineOptionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    final TextView label;
    final CheckBox checkBox;
    final RefineOptionAdapter adapter;

    public RefineOptionViewHolder(final RefineOptionAdapter adapter, final View view) {
        super(view);
        this.adapter = adapter;
        label = view.findViewById(R.id.refineTypeTV);
        checkBox = view.findViewById(R.id.refineCheckBox);
        checkBox.setOnClickListener(this);
    }

    @Override
    public final void onClick(final View view) {
        if (adapter.listener != null) {
            adapter.listener.onOptionClick(view, getAdapterPosition(), adapter.position);
            // Rebinds the group's rows so each checkbox shows the checked state the listener just
            // stored.
            adapter.notifyDataSetChanged();
        }
    }
}
