/*
 * Runs when the track button is tapped; TrackOrderTextWatcher attaches it. It copies both fields
 * into the fragment's emailValue and orderNumberValue and validates them, showing an error on each
 * bad field. On success it opens OrderDetailActivity with the order number, the email, a flow key
 * and a page-type extra.
 */
package com.bravatec.account.view;

import android.content.Intent;
import android.view.View;

final class TrackOrderClickListener implements View.OnClickListener {
    final TrackOrderTextWatcher textWatcher;

    TrackOrderClickListener(TrackOrderTextWatcher trackOrderTextWatcher) {
        this.textWatcher = trackOrderTextWatcher;
    }

    @Override
    public final void onClick(View v) {
        boolean valid = true;
        textWatcher.trackOrderFragment.emailValue = textWatcher.trackOrderFragment.emailInput.getText().toString();
        textWatcher.trackOrderFragment.orderNumberValue = textWatcher.trackOrderFragment.orderNumberInput.getText().toString();

        if (textWatcher.trackOrderFragment.emailValue.length() == 0 || textWatcher.trackOrderFragment.orderNumberValue.length() == 0)
            valid = false;
        if (textWatcher.trackOrderFragment.emailValue.isEmpty()) {
            textWatcher.trackOrderFragment.emailLayout.setError("Please provide a valid email");
            textWatcher.trackOrderFragment.emailInput.requestFocus();
            valid = false;
        } else if (!TrackOrderFragment.isValidEmail(textWatcher.trackOrderFragment.emailInput.getText().toString().trim())) {
            textWatcher.trackOrderFragment.emailLayout.setError("Please provide a valid email");
            valid = false;

        } else {
            textWatcher.trackOrderFragment.emailLayout.setErrorEnabled(false);
        }

        // When both fields are bad, the order field asks for focus last, so it ends up holding
        // focus.
        if (textWatcher.trackOrderFragment.orderNumberValue.isEmpty()) {
            textWatcher.trackOrderFragment.orderNumberLayout.setError("Please provide a valid order number");
            textWatcher.trackOrderFragment.orderNumberInput.requestFocus();
            valid = false;
        } else {
            textWatcher.trackOrderFragment.orderNumberLayout.setErrorEnabled(false);
        }

        if (valid) {
            textWatcher.trackOrderFragment.trackButton.requestFocus();
            textWatcher.trackOrderFragment.emailLayout.setErrorEnabled(false);
            // Focus ends on the email field after briefly moving to the button.
            textWatcher.trackOrderFragment.emailInput.requestFocus();

            Intent trackOrderIntent = new Intent(textWatcher.trackOrderFragment.getActivity(), OrderDetailActivity.class);
            trackOrderIntent.putExtra("ORDER_ID", textWatcher.trackOrderFragment.orderNumberInput.getText().toString());
            trackOrderIntent.putExtra("CUSTOMER_EMAIL_ID", textWatcher.trackOrderFragment.emailInput.getText().toString());
            trackOrderIntent.putExtra("FLOWKEY", "TRACKORDER");
            // The key of this extra is the page-type string and its value the my-account string,
            // both set in TrackOrderFragment.onCreateView.
            trackOrderIntent.putExtra(textWatcher.trackOrderFragment.pageType,textWatcher.trackOrderFragment.myAccountPage);
            textWatcher.trackOrderFragment.startActivity(trackOrderIntent);
        }
    }
}
