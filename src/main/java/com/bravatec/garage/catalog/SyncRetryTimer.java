/*
 * Waits three seconds after syncDbVehicles uploads, then re-fetches the account vehicles so their
 * server ids can be written locally.
 */
package com.bravatec.garage.catalog;

import android.os.CountDownTimer;

final class SyncRetryTimer extends CountDownTimer {

        final GarageSyncManager syncManager;
        SyncRetryTimer(GarageSyncManager syncManager) {
            super(3000, 1000);
            this.syncManager = syncManager;
        }



    @Override
    public final void onTick(long millisUntilFinished) {

    }

    @Override
    public final void onFinish() {
        syncManager.fetchAccountVehicles();
    }
}
