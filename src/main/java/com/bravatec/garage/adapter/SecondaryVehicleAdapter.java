/*
 * Shows the account's secondary vehicles as RecyclerView rows, one row for each entry in the list
 * passed to the constructor. Each row is inflated into a SecondaryVehicleHolder, bound with a
 * one-line vehicle name and reset to collapsed. The holder sends its button taps to the listener
 * set here and then rebinds every row.
 */
package com.bravatec.garage.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravatec.garage.vehicle.GarageResponseBean;
import com.bravatec.ui.R;

import java.util.ArrayList;

public final class SecondaryVehicleAdapter extends RecyclerView.Adapter {

    /**
     * The caller's own list, not a copy, so changes made to it show after a notify call.
     */
    private final ArrayList<GarageResponseBean> vehicles;
    OnVehicleActionListener listener;

    public SecondaryVehicleAdapter(ArrayList<GarageResponseBean> vehicles) {
        this.vehicles = vehicles;
    }

    public final void setListener(OnVehicleActionListener listener) {
        this.listener = listener;
    }

    @Override
    public final int getItemCount() {
        return vehicles.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.secondary_vehicle_layout, viewGroup, false);

        return new SecondaryVehicleHolder(this, v);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        SecondaryVehicleHolder holder = (SecondaryVehicleHolder) viewHolder;

        GarageResponseBean currentObject = vehicles.get(position);
        // Joins the five fields with single spaces; for example, year 2015 with names A, B, C and
        // D gives "2015 A B C D", and a null field prints as the word null.
        holder.vehicleName.setText(String.format("%s %s %s %s %s",
                currentObject.getYearName(),
                currentObject.getMakeName(),
                currentObject.getModelName(),
                currentObject.getSubmodelName(),
                currentObject.getEngineName()));
        holder.selectorImage.setOnClickListener(new SecondaryRowToggleListener(this, holder));

        // Every bind starts the row collapsed with a down arrow, so an expanded state never
        // carries over to a recycled holder and is lost whenever rows are rebound, as happens
        // after a button tap.
        holder.detailsLayout.setVisibility(View.GONE);
        holder.selectorImage.setImageResource(R.drawable.arrowdown);
    }
}
