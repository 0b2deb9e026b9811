/*
 * Relays every drawer event to the supplied ActionBarDrawerToggle so its indicator follows the
 * drawer. On a full open or close, it also makes the activity rebuild its options menu.
 */
package com.bravatec.garage.view;

import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.View;

final class DrawerToggleListener implements DrawerLayout.DrawerListener {

    final GarageActivity activity;
    final ActionBarDrawerToggle drawerToggle;

    DrawerToggleListener(GarageActivity activity, ActionBarDrawerToggle drawerToggle) {
        this.activity = activity;
        this.drawerToggle = drawerToggle;
    }

    @Override
    public final void onDrawerClosed(View view) {
        drawerToggle.onDrawerClosed(view);
        // Invalidating makes the activity recreate its options menu, so menu items can reflect
        // whether the drawer is open.
        activity.invalidateOptionsMenu();
    }

    @Override
    public final void onDrawerOpened(View view) {
        drawerToggle.onDrawerOpened(view);
        activity.invalidateOptionsMenu();
    }

    @Override
    public final void onDrawerSlide(View drawerView, float slideOffset) {
        // This event is only forwarded; slide and state changes leave the menu untouched.
        drawerToggle.onDrawerSlide(drawerView, slideOffset);
    }

    @Override
    public final void onDrawerStateChanged(int newState) {
        drawerToggle.onDrawerStateChanged(newState);
    }

}
