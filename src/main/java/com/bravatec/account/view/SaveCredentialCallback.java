package com.bravatec.account.view;

import com.bravatec.framework.common.AppLog;
import com.bravatec.garage.catalog.GarageSyncManager;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.ae;
import com.google.android.gms.common.api.af;

final class SaveCredentialCallback implements af {
    final UserAccountActivity activity;

    SaveCredentialCallback(UserAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a(ae result) {
        Status status = (Status) result;
        // Garage sync starts only after the credential is saved successfully.
        if (status.d()) {
            AppLog.logInfo(UserAccountActivity.TAG);
            GarageSyncManager.getInstance().init(activity, activity);
            GarageSyncManager.getInstance().startSync();
        } else {
            // Save failed.
            new StringBuilder("Attempt to save credential failed ").append(status.a()).append(" ").append(status.e());
            AppLog.logInfo(UserAccountActivity.TAG);
            // Request code 1 tells a save resolution apart from the request resolution (code 3).
            activity.showResolutionError(status, 1);
        }
    }
}
