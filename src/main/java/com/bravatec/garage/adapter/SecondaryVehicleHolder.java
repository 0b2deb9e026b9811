/*
 * Holds the views of one secondary vehicle row and forwards taps on its make-primary and remove
 * buttons. The holder is the click listener for both buttons, so the adapter's listener must tell
 * the two actions apart by the view it receives; the whole list is rebound afterwards.
 */
package com.bravatec.garage.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravatec.ui.R;

public final class SecondaryVehicleHolder extends  RecyclerView.ViewHolder implements View.OnClickListener{


    final TextView vehicleName;
    final ImageView selectorImage;
    private final TextView makePrimaryButton;
    private final TextView removeButton;
    final LinearLayout detailsLayout;
    final SecondaryVehicleAdapter adapter;

    public SecondaryVehicleHolder(SecondaryVehicleAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        vehicleName = itemView.findViewById(R.id.secondaryVehicleName);
        selectorImage = itemView.findViewById(R.id.selectorImage);
        detailsLayout = itemView.findViewById(R.id.vehicleListLayout);
        makePrimaryButton = itemView.findViewById(R.id.makePrimary);
        removeButton = itemView.findViewById(R.id.removeVehicle);

        // Both buttons share one handler; the arrow toggle is attached separately by the adapter
        // on each bind.
        makePrimaryButton.setOnClickListener(this);
        removeButton.setOnClickListener(this);
    }
    @Override
    public final void onClick(View v) {
        // With no listener set, taps on either button do nothing, not even a refresh.
        if (adapter.listener != null) {
            // The position may be NO_POSITION (-1) while the adapter is mid-update; such a tap is
            // ignored.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            adapter.listener.onItemAction(v, position);
            // Rebinds every row so whatever the listener changed in the adapter's list is shown;
            // rebinding also collapses all rows.
            adapter.notifyDataSetChanged();
        }
    }
}
