/*
 * Lists plain text options as selectable rows and highlights the chosen one. The adapter keeps the
 * selected position, which VehicleListHolder updates on a tap before asking for the old and new
 * rows to be rebound. Binding then picks the active or normal border from that position and
 * colours the skip label.
 */
package com.bravatec.garage.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravatec.ui.R;

import java.util.List;

public final class VehicleListAdapter extends RecyclerView.Adapter {

    /**
     * -1 means no row is selected; it equals RecyclerView.NO_POSITION, which the holder's refresh
     * check relies on.
     */
    int selectedPosition = -1;
    private final Context context;
    private final List<String> items;
    OnVehicleSelectListener listener;
    /**
     * The label colours the row layout gives by default, used to undo the skip-label colour on
     * recycled rows.
     */
    private ColorStateList defaultTextColors;

    public VehicleListAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    public final void setListener(OnVehicleSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.vehicle_row_layout, viewGroup, false);

        VehicleListHolder holder = new VehicleListHolder(this, v);
        // Captured before any bind changes the colour. Every holder is inflated from the same
        // layout, so later captures give the same value.
        defaultTextColors = holder.itemText.getTextColors();
        return holder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        VehicleListHolder holder = (VehicleListHolder) viewHolder;

        String currentObject = items.get(position);
        holder.itemText.setText(currentObject);

        // Only the row at the stored position gets the active border; every other bound row is
        // reset to the normal border.
        if (selectedPosition == position) {
            holder.layout.setBackground(ContextCompat.getDrawable(context, R.drawable.vehicle_active_row_border));
        } else {
            holder.layout.setBackground(ContextCompat.getDrawable(context, R.drawable.vehicle_row_border));
        }

        // The colour is set for this label and restored to the layout default otherwise, so a
        // recycled holder never keeps it on another row.
        if (currentObject.equalsIgnoreCase("Skip This Option")) {
            // The label is matched ignoring case, so "SKIP THIS OPTION" is coloured too.
            holder.itemText.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
        } else {
            holder.itemText.setTextColor(defaultTextColors);
        }

    }
}
