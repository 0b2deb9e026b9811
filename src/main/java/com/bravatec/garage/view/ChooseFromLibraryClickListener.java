/*
 * Records the choose-from-library action on the garage activity, then opens the gallery only when
 * storage permission is already granted.
 */
package com.bravatec.garage.view;

import android.view.View;

import com.bravatec.framework.common.AppUtils;
import com.bravatec.ui.R;

final class ChooseFromLibraryClickListener implements View.OnClickListener {

    final GarageActivity activity;

    ChooseFromLibraryClickListener(GarageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // This is set before the check, so the pending action is stored even when the gallery is
        // not opened.
        activity.pendingPermissionAction = activity.getResources().getString(R.string.choose_from_library);
        if (AppUtils.checkStoragePermission(activity)) {
            activity.openGallery();
        }
    }

}
