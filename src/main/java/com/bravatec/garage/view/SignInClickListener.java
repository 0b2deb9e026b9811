/*
 * Opens the account screen only while the email label still shows the sign-in prompt text, then
 * closes the garage screen.
 */
package com.bravatec.garage.view;

import android.content.Intent;
import android.view.View;

import com.bravatec.account.view.UserAccountActivity;
import com.bravatec.home.view.HomeFragment;
import com.bravatec.ui.R;

final class SignInClickListener implements View.OnClickListener {

    final GarageActivity activity;

    SignInClickListener(GarageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The comparison ignores case. Any other text, such as a signed-in email, makes the click
        // do nothing.
        if (activity.userEmail.getText().toString().equalsIgnoreCase(activity.getResources().getString(R.string.sign_in_or_register))) {
            Intent intent = new Intent(activity, UserAccountActivity.class);
            intent.putExtra("INTENT_NAME", HomeFragment.class.getSimpleName());
            activity.startActivity(intent);
            // Finishing removes the garage screen, so going back from the account screen does not
            // return here.
            activity.finish();
        }
    }

}
