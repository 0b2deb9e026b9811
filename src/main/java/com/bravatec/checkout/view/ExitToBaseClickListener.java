/*
 * Leaves checkout for BaseActivity, passing the activity's cartTag as INTENT_NAME.
 */
package com.bravatec.checkout.view;

import android.content.Intent;
import android.view.View;

import com.bravatec.framework.view.BaseActivity;

final class ExitToBaseClickListener implements View.OnClickListener {
    final CheckoutActivity activity;

    ExitToBaseClickListener(final CheckoutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        final Intent intent = new Intent(activity, BaseActivity.class);
        intent.putExtra("INTENT_NAME", activity.cartTag);
        // NEW_TASK with CLEAR_TASK starts BaseActivity in a fresh task and drops the existing back
        // stack, so Back cannot return to checkout; finish also ends this activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
