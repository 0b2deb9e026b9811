/*
 * Holds one option row and turns a tap on it into a selection change for the adapter, then has the
 * affected rows redrawn.
 */
package com.bravatec.garage.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravatec.ui.R;

public final class VehicleListHolder extends RecyclerView.ViewHolder implements   View.OnClickListener{
    final TextView itemText;
    final LinearLayout layout;
    final VehicleListAdapter adapter;

    public VehicleListHolder(VehicleListAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        layout = itemView.findViewById(R.id.linearLayout);
        itemText = itemView.findViewById(R.id.vehicle_list_item);

        layout.setOnClickListener(this);
    }
    @Override
    public final void onClick(View v) {
        // With no listener set, a tap neither moves the selection nor refreshes any row.
        if (adapter.listener != null) {
            // Saved before the overwrite so the old row can be redrawn without its active border.
            int previousPosition = adapter.selectedPosition;
            // Can be NO_POSITION during an adapter update, in which case the listener also
            // receives -1.
            adapter.selectedPosition = getAdapterPosition();
            adapter.listener.onItemSelected(v, getAdapterPosition());
            // Both the previously selected row and the new row are refreshed.
            if (previousPosition != RecyclerView.NO_POSITION && previousPosition != adapter.selectedPosition) {
                // Skipped when nothing was selected before or when the same row is tapped again,
                // since the next call covers that row.
                adapter.notifyItemChanged(previousPosition);
            }
            adapter.notifyItemChanged(adapter.selectedPosition);
        }
    }
}
