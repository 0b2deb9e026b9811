/*
 * Records the take-photo action on the garage activity, then opens the camera only when storage
 * permission is already granted.
 */
package com.bravatec.garage.view;

import android.view.View;

import com.bravatec.framework.common.AppUtils;
import com.bravatec.ui.R;

final class TakePhotoClickListener implements View.OnClickListener {

    final GarageActivity activity;

    TakePhotoClickListener(GarageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // This is stored ahead of the check, so the pending action is set even when the camera is
        // not opened.
        activity.pendingPermissionAction = activity.getResources().getString(R.string.take_photo);
        if (AppUtils.checkStoragePermission(activity)) {
            activity.openCamera();
        }
    }
}
