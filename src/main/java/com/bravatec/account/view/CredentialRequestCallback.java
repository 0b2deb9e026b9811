/*
 * Receives the result of a saved-credential request made by UserAccountActivity, and clears the
 * activity's isRequesting flag whatever the outcome. On success it fills in the sign-in page when
 * that page is the one showing, then passes the credential to the activity's handleCredential. On
 * failure it branches on the status code, as the comment below describes.
 */
package com.bravatec.account.view;

import android.support.v4.app.Fragment;

import com.bravatec.framework.common.AppLog;
import com.bravatec.ui.R;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.CredentialRequestResult;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.ResultCallback;

final class CredentialRequestCallback implements ResultCallback<CredentialRequestResult> {
    final UserAccountActivity activity;

    CredentialRequestCallback(UserAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(CredentialRequestResult credentialRequestResult) {
        activity.isRequesting = false;
        Status status = credentialRequestResult.getStatus();
        if (credentialRequestResult.getStatus().isSuccess()) {
            Credential credential = credentialRequestResult.getCredential();
            // The tag is built from the pager id and the current position; if no fragment has that
            // tag, or it is another page, the fields are left alone but handleCredential still
            // runs.
            Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + activity.viewPager.getCurrentItem());
            if (fragment instanceof SignInFragment) {
                ((SignInFragment) fragment).showCredential(credential);
            }
            activity
                    .handleCredential(credential);
        } else {
            // A required resolution starts with request code 3, a required sign-in is only logged,
            // and any other status is logged at debug level.
            if (status.getStatusCode() == CommonStatusCodes.RESOLUTION_REQUIRED) {
                activity.resolveResult(status, 3);
            } else if (status.getStatusCode() == CommonStatusCodes.SIGN_IN_REQUIRED) {
                AppLog.logInfo(UserAccountActivity.TAG);
            } else {
                new StringBuilder("Unrecognized status code: ").append(status.getStatusCode());
                AppLog.logDebug(UserAccountActivity.TAG);
            }
        }
    }
}
