/*
 * Dialog button handler that dismisses its dialog and then asks for storage permissions. When the
 * fragment reports that a rationale should be shown, it opens a cancelable second dialog whose yes
 * button makes the request through PermissionRequestListener. Otherwise it requests read and write
 * external storage directly with code 123, the same code the second path uses.
 */
package com.bravatec.productdetail.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * DialogInterface.OnClickListener, to prompt the permission request dialog.
 */

final class PermissionRationaleListener implements DialogInterface.OnClickListener {
    /**
     * Also read by PermissionRequestListener, which makes the request through this fragment.
     */
    final ProductDetailFragment fragment;
    final Context context;

    PermissionRationaleListener(final ProductDetailFragment f, final Context c) {
        fragment = f;
        context = c;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
        if (fragment.shouldShowRequestPermissionRationale("android.permission.READ_EXTERNAL_STORAGE")) {
            final AlertDialog.Builder rationaleDialog = new AlertDialog.Builder(context);
            // Cancelling this dialog closes it without requesting anything; only the yes button
            // triggers the request.
            rationaleDialog.setCancelable(true);
            rationaleDialog.setPositiveButton(android.R.string.yes, new PermissionRequestListener(this));
            final AlertDialog rationale = rationaleDialog.create();
            rationale.show();
        } else {
            fragment.requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"},
                    123);
        }
    }


}
