/*
 * Completion listener for a Google Pay readiness check; it passes the task's Boolean result to
 * CartActivity.showGooglePayButtons.
 */
package com.bravatec.cart.view;

import com.bravatec.framework.common.AppLog;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

final class ReadyToPayCallback implements OnCompleteListener<Boolean> {

    final CartActivity activity;

    ReadyToPayCallback(CartActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onComplete(Task<Boolean> task) {
        try {
            // Receives the readiness flag from the task and passes it on; an ApiException is only
            // logged.
            boolean isReady = (Boolean) task.getResult(ApiException.class);
            CartActivity.showGooglePayButtons(activity, isReady);
        } catch (ApiException e) {
            e.getMessage();
            AppLog.logInfo("isReadyToPay failed");
        }

    }
}
