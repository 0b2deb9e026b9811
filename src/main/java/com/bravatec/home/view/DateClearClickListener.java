/*
 * Click handler that closes HomeFragment's update dialog and records the current time in
 * milliseconds as the update time in AppPreferences.
 */
package com.bravatec.home.view;

import android.view.View;

import com.bravatec.framework.common.AppPreferences;

import java.util.Calendar;

final class DateClearClickListener implements View.OnClickListener {

    final HomeFragment owner;

    DateClearClickListener(HomeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The owner's updateDialog must already exist, otherwise this throws NullPointerException.
        owner.updateDialog.dismiss(); //Remove the dialog window.
        long time = Calendar.getInstance().getTimeInMillis();
        AppPreferences.getInstance();
        AppPreferences.setUpdateTime(time);
    }
}
