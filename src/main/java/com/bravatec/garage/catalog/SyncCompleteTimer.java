/*
 * Waits three seconds and then has the sync manager fetch the account vehicles again, so the
 * pending insert-or-update step can run; ticks do nothing.
 */
package com.bravatec.garage.catalog;

import android.os.CountDownTimer;

final class SyncCompleteTimer extends CountDownTimer {

        final GarageSyncManager syncManager;

        SyncCompleteTimer(GarageSyncManager syncManager) {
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
