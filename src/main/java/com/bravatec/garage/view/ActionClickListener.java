/*
 * Forwards each click on the view it is attached to straight to the garage activity's photo
 * dialog.
 */
package com.bravatec.garage.view;

import android.view.View;

final class ActionClickListener implements View.OnClickListener {

    final GarageActivity activity;

    ActionClickListener(GarageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.showPhotoDialog();
    }

}
