/*
 * A click on this listener's view triggers the HelpAndFAQActivity's own back handling.
 */
package com.bravatec.account.view;

import android.view.View;

final class OrderBackClickListener implements View.OnClickListener{
    final HelpAndFAQActivity activity;
    OrderBackClickListener(HelpAndFAQActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.onBackPressed();
    }
}
