/*
 * Shows a garage vehicle list in a RecyclerView, one row per vehicle, holding the list passed to
 * the constructor by reference. Each row's view holder keeps a back reference to this adapter and
 * reads itemClickListener from it on every click. Clicks on the name or the cross image are passed
 * on with the row's adapter position, and then that row is rebound. Setting the listener can
 * happen before or after rows exist.
 */
package com.bravatec.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravatec.garage.vehicle.GarageResponseBean;
import com.bravatec.ui.R;

import java.util.ArrayList;

/**
 * The type Vehicle adapter.
 */
public final class VehicleAdapter extends RecyclerView.Adapter {
    /**
     * The Vehicles.
     */
    private final ArrayList<GarageResponseBean> vehicles;

    /**
     * The Item click listener.
     */
    ItemClickListener itemClickListener;

    /**
     * Instantiates a new Vehicle adapter.
     *
     * @param vehiclesList the vehicles list
     */
    public VehicleAdapter(final ArrayList<GarageResponseBean> vehiclesList) {
        this.vehicles = vehiclesList;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vlp_vehicle_row, parent, false);
        return new VehicleViewHolder(this, view);
    }

    /**
     * Sets item click listener.
     *
     * @param itemClickListener the item click listener
     */
    public final void setItemClickListener(final ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final VehicleViewHolder vehicleViewHolder = (VehicleViewHolder) holder;

        // Set value
        final GarageResponseBean vehicle = vehicles.get(position);
        // Joins year, make, model, submodel and engine with single spaces. For example "2015",
        // "Make", "Model", "Base", "2.0L" becomes "2015 Make Model Base 2.0L"; a null field prints
        // as "null".
        vehicleViewHolder.nameView.setText(String
                .format("%s %s %s %s %s", vehicle.getYearName(), vehicle.getMakeName(), vehicle.getModelName(), vehicle.getSubmodelName(), vehicle.getEngineName()));
    }

    @Override
    public final int getItemCount() {
        return vehicles.size();
    }
}
