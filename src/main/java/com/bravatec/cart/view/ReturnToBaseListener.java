/*
 * Click handler that restarts navigation at BaseActivity in a fresh task, passing the activity's
 * activityName as INTENT_NAME, and then finishes the cart screen.
 */
package com.bravatec.cart.view;

import android.content.Intent;
import android.view.View;

import com.bravatec.framework.view.BaseActivity;

final class ReturnToBaseListener implements View.OnClickListener {

    final CartActivity activity;

    ReturnToBaseListener(CartActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(activity, BaseActivity.class);
        intent.putExtra("INTENT_NAME", activity.activityName);
        // NEW_TASK together with CLEAR_TASK removes every activity in the existing task before
        // BaseActivity starts.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
