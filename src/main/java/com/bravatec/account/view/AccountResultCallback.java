package com.bravatec.account.view;

import com.bravatec.framework.common.AppLog;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

/**
 * Result callback tied to the account screen; it expects a Status result.
 */
final class AccountResultCallback implements ResultCallback<Status> {

    final UserAccountActivity activity;

    AccountResultCallback(UserAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(Status rStatus) {
        rStatus.isSuccess();
        // Only the tag is logged; the status itself is not written out.
        AppLog.logInfo(UserAccountActivity.TAG);
    }
}
