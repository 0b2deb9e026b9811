/*
 * Handles OK on the checkStoragePermission dialog and first closes that dialog. It then either
 * shows a second dialog whose yes button retries through PermissionRetryListener, or asks for both
 * storage permissions directly.
 */
package com.bravatec.framework.common;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

final class StoragePermissionListener implements DialogInterface.OnClickListener{
	final Context context;
	StoragePermissionListener(Context c){
		context = c;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which){
			dialog.dismiss();
			// Only read access is checked here; Android returns true after the user has denied it
			// before without choosing not to be asked again.
			if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest
					.permission.READ_EXTERNAL_STORAGE)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setCancelable(true);
				builder.setPositiveButton(android.R.string.yes, new PermissionRetryListener(this));
				AlertDialog alertDialog = builder.create();
				alertDialog.show();
			}else{
				String [] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest
						.permission.WRITE_EXTERNAL_STORAGE};
				ActivityCompat.requestPermissions((Activity) context, permissions, 123);
			}
	}
}
