package com.bravatec.account.view;

import android.support.v4.app.Fragment;

import com.bravatec.framework.common.AppLog;
import com.bravatec.ui.R;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.ae;
import com.google.android.gms.common.api.af;

final class CredentialRequestCallback implements af {
    final UserAccountActivity activity;

    CredentialRequestCallback(UserAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a(ae result) {
        com.google.android.gms.auth.api.credentials.d credentialRequestResult = (com.google.android.gms.auth.api.credentials.d) result;
        // The pending request is reset before the result is checked, so success and failure both
        // clear it.
        activity.resetRequesting();
        Status status = credentialRequestResult.b();
        if (credentialRequestResult.b().d()) {
            Credential credential = credentialRequestResult.a();
            // Looks up the current ViewPager page through its fragment tag,
            // "android:switcher:<viewPager id>:<index>".
            Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + activity.viewPager.getCurrentItem());
            if (fragment instanceof SignInFragment) {
                ((SignInFragment) fragment).showCredential(credential);
            }
            activity
                    .handleCredentialResult(credential);
        } else {
            // Status 6 starts a resolution with request code 3, status 4 is only logged, and any
            // other status is logged at debug level.
            if (status.e() == 6) {
                activity.showResolutionError(status, 3);
            } else if (status.e() == 4) {
                AppLog.logInfo(UserAccountActivity.TAG);
            } else {
                new StringBuilder("Unrecognized status code: ").append(status.e());
                AppLog.logDebug(UserAccountActivity.TAG);
            }
        }
    }
}
