/*
 * Receives a tap on a secondary row's button, with the tapped view and the row position.
 */
package com.bravatec.garage.adapter;

import android.view.View;

public interface OnVehicleActionListener {

    void onItemAction(View v, int position);
}
