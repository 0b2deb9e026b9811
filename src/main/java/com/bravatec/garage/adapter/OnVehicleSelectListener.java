/*
 * Receives a tap on a vehicle list row, with the tapped view and the row position.
 */
package com.bravatec.garage.adapter;

import android.view.View;

public interface OnVehicleSelectListener {
    void onItemSelected(View v, int position);
}
