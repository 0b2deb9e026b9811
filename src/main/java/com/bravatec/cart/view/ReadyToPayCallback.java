package com.bravatec.cart.view;

import com.bravatec.framework.common.AppLog;
import com.google.android.gms.common.api.q;

final class ReadyToPayCallback implements com.google.android.gms.d.c<Boolean> {

    final CartActivity activity;

    ReadyToPayCallback(CartActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a(com.google.android.gms.d.h<Boolean> task) {
        try {
            // Receives the readiness flag from the task and passes it on; a q failure is only
            // logged.
            boolean isReady = (Boolean) task.a(q.class);
            activity.test_OMGBOOLEval(isReady);
        } catch (q e) {
            e.getMessage();
            AppLog.log("isReadyToPay failed");
        }

    }
}
