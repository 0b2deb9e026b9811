/*
 * A click on this listener's view triggers the OrderDetailActivity's own back handling.
 */
package com.bravatec.account.view;

import android.view.View;

final class HelpBackClickListener implements View.OnClickListener{
    final OrderDetailActivity activity;
    HelpBackClickListener(OrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.onBackPressed();
    }
}
