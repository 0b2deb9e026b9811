package com.bravatec.checkout.view;

import android.view.View;

// Click listener which finishes the activity
final class CreditCardCloseListener implements View.OnClickListener {
    /**
     * Close button for the credit card options screen. It finishes the activity without setting a
     * result.
     */
    final CreditCardOptionsActivity activity;

    CreditCardCloseListener(CreditCardOptionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // Finish the activity
        activity.finish();
    }
}
