/*
 * Opens the navigation drawer from its start edge when clicked, hiding the soft keyboard first.
 */
package com.bravatec.garage.view;

import android.support.v4.view.GravityCompat;
import android.view.View;

import com.bravatec.framework.common.AppUtils;

final class DrawerOpenClickListener implements View.OnClickListener {

    final GarageActivity activity;

    DrawerOpenClickListener(GarageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // This runs first so the keyboard is already closed when the drawer opens.
        AppUtils.hideKeyboard(activity);
        activity.drawerLayout.openDrawer(GravityCompat.START);
    }

}
