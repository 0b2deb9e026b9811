/*
 * Completion listener for the Firebase instance-ID request started from HomeFragment. On failure
 * it logs under HomeFragment's TAG and stops; on success it stores the token in AppPreferences,
 * logs, and asks the fragment to send the device token.
 */
package com.bravatec.home.view;

import com.bravatec.framework.common.AppLog;
import com.bravatec.framework.common.AppPreferences;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.InstanceIdResult;

final class TokenCallback implements OnCompleteListener<InstanceIdResult> {

    final HomeFragment owner;

    TokenCallback(HomeFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onComplete(Task<InstanceIdResult> task) {
        // Returning here means neither the stored token nor insertDeviceToken changes on failure.
        if (!task.isSuccessful()) {
            String tag = HomeFragment.TAG;
            new StringBuilder("getInstanceId failed").append(task.getException());
            AppLog.logInfo(tag);
            return;
        }
        // Get new Instance ID token
        String token = task.getResult().getToken();

        AppPreferences.getInstance();
        // The token is stored before insertDeviceToken is called, so the preferences already hold
        // the new value when that call runs.
        AppPreferences.setFcmToken(token);
        String tag = HomeFragment.TAG;
        "InstanceID Token: ".concat(String.valueOf(token));
        AppLog.logInfo(tag);
        owner.insertDeviceToken();
    }
}
