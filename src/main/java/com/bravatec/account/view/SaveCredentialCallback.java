/*
 * Handles the result of saving a credential. On success it logs, initialises the garage sync
 * manager with the activity and starts a sync. On failure it logs and passes the status to the
 * activity's resolveResult with request code 1, where CredentialRequestCallback uses code 3.
 */
package com.bravatec.account.view;

import com.bravatec.framework.common.AppLog;
import com.bravatec.garage.catalog.GarageSyncManager;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.ResultCallback;

final class SaveCredentialCallback implements ResultCallback<Status> {
    final UserAccountActivity activity;

    SaveCredentialCallback(UserAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(Status status) {
        if (status.isSuccess()) {
            AppLog.logInfo(UserAccountActivity.TAG);
            GarageSyncManager.getInstance().init(activity, activity);
            GarageSyncManager.getInstance().startSync();
        } else {
            // Save failed.
            new StringBuilder("Attempt to save credential failed ").append(status.getStatusMessage()).append(" ").append(status.getStatusCode());
            AppLog.logInfo(UserAccountActivity.TAG);
            activity.resolveResult(status, 1);
        }
    }
}
