/*
 * Yes-button handler of the rationale dialog. It requests read and write external storage through
 * the fragment held by the rationale listener, with request code 123, so the fragment's result
 * callback sees the same code as on the direct path.
 */
package com.bravatec.productdetail.view;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.os.Build;

/**
 * DialogInterface.OnClickListener, to prompt the permission request dialog for android.Build.VERSION_CODES.JELLY_BEAN and above.
 */

final class PermissionRequestListener implements DialogInterface.OnClickListener {
    final PermissionRationaleListener rationaleListener;

    PermissionRequestListener(final PermissionRationaleListener prl) {
        rationaleListener = prl;
    }

    /**
     * TargetApi only silences lint for this method; it adds no runtime version check.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        rationaleListener.fragment.requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"},
                123);
    }
}
