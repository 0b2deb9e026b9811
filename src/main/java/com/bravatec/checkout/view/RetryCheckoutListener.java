/*
 * Dialog button handler that reloads checkout by calling refreshCheckoutData on the activity,
 * whichever button index is passed.
 */
package com.bravatec.checkout.view;

import android.content.DialogInterface;

final class RetryCheckoutListener implements DialogInterface.OnClickListener {
    final CheckoutActivity activity;

    RetryCheckoutListener(final CheckoutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        activity.refreshCheckoutData();
    }
}
