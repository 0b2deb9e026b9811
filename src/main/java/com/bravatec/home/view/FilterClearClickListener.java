/*
 * Click handler that closes HomeFragment's update dialog and sets the stored app-update-launch
 * flag to false in AppPreferences.
 */
package com.bravatec.home.view;

import android.view.View;

import com.bravatec.framework.common.AppPreferences;

final class FilterClearClickListener implements View.OnClickListener {

    final HomeFragment owner;

    FilterClearClickListener(HomeFragment owner) {
        this.owner = owner;
    }


    @Override
    public final void onClick(View v) {
        // Requires the owner's updateDialog to be set; a null dialog throws here.
        owner.updateDialog.dismiss(); //Remove the dialog window.
        AppPreferences.getInstance();
        AppPreferences.setAppUpdateLaunch(false);
    }
}
