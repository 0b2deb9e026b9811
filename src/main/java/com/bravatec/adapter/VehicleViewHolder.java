package com.bravatec.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravatec.ui.R;

/**
 * The type Vehicle view holder.
 */
public final class VehicleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    /**
     * The Name view.
     */
    final TextView nameView;

    /**
     * The Cross image.
     */
    private final ImageView crossImage;

    /**
     * The Adapter.
     */
    final VehicleAdapter adapter;

    /**
     * Instantiates a new Vehicle view holder.
     *
     * @param vehicleAdapter the vehicle adapter
     * @param itemView       the item view
     */
    public VehicleViewHolder(final VehicleAdapter vehicleAdapter, final View itemView) {
        super(itemView);
        adapter = vehicleAdapter;
        nameView = (TextView) itemView.findViewById(R.id.vehicle_name);
        crossImage = (ImageView) itemView.findViewById(R.id.cross_image);
        // Name and cross image share this handler; the listener tells them apart by the view
        // passed in.
        nameView.setOnClickListener(this);
        crossImage.setOnClickListener(this);
    }

    @Override
    public final void onClick(final View view) {
        // Clicks are ignored until the adapter has a listener.
        if (adapter.itemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
            adapter.itemClickListener.onItemClick(view, getAdapterPosition());
            // Rebinds the row after the listener runs; the position is read again, so a removal
            // inside the listener can make it NO_POSITION.
            adapter.notifyItemChanged(getAdapterPosition());
        }
    }

}
