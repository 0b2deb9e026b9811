/*
 * Holds the name text of one category row and turns taps on that text into CategoryClickListener
 * calls on its owning CategoryAdapter.
 */
package com.bravatec.search.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravatec.ui.R;

/**
 * Class for holding Views for Category Listing
 */
public final class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    final TextView text;
    final CategoryAdapter adapter;
    private final LinearLayout container;

    public CategoryViewHolder(CategoryAdapter adapter, final View view) {
        super(view);
        this.adapter = adapter;
        container = (LinearLayout) view.findViewById(R.id.linearLayout);
        text = view.findViewById(R.id.category_list_item);
        // Only the text view takes clicks, so a tap on the row outside the text does nothing.
        text.setOnClickListener(this);
    }

    @Override
    public final void onClick(final View view) {
        if (adapter.listener != null) {
            // The position can be NO_POSITION (-1) while a layout is pending; such a tap is ignored.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            adapter.listener.onItemClick(view, position);
            // Rebinds every row after the listener runs, so any change it made to the shared list
            // is shown.
            adapter.notifyDataSetChanged();
        }
    }


}
