/*
 * Click listener that leaves checkout for the base screen, passing the checkout activity's
 * activityName as the INTENT_NAME extra.
 */
package com.bravatec.checkout.view;

import android.content.Intent;
import android.view.View;

import com.bravatec.framework.view.BaseActivity;

// Launches BaseActivity in a fresh task and closes the checkout
final class BaseActivityLaunchListener implements View.OnClickListener {
    final NewCheckoutActivity activity;
    BaseActivityLaunchListener(NewCheckoutActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        Intent homeIntent = new Intent(activity, BaseActivity.class);
        homeIntent.putExtra("INTENT_NAME", activity.activityName);
        // NEW_TASK together with CLEAR_TASK clears every activity from the task first, so back
        // from the base screen cannot reach checkout.
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(homeIntent);
        activity.finish();
    }
}
