/*
 * Handles the yes button of the rationale dialog by asking for both storage permissions again,
 * with the same request code 123 as the direct path.
 */
package com.bravatec.framework.common;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

final class PermissionRetryListener implements DialogInterface.OnClickListener {
	final StoragePermissionListener owner;

	PermissionRetryListener(StoragePermissionListener spl){
		owner = spl;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		String [] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest
				.permission.WRITE_EXTERNAL_STORAGE};
		// The owner's context must be an Activity, or this cast throws ClassCastException.
		ActivityCompat.requestPermissions((Activity) owner.context, permissions,
				123);
	}
}
