/*
 * Click handler that opens the user account screen from HomeFragment and closes the current
 * activity. It tags the launch intent with the home fragment's TAG and two tracking strings read
 * from resources.
 */
package com.bravatec.home.view;

import android.content.Intent;
import android.view.View;

import com.bravatec.account.view.UserAccountActivity;
import com.bravatec.ui.R;

final class AccountClickListener implements View.OnClickListener {

    final HomeFragment owner;

    AccountClickListener(HomeFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(owner.getActivity(), UserAccountActivity.class);
        intent.putExtra("INTENT_NAME", HomeFragment.TAG);
        // The owner's tracking fields are filled from resources before the putExtra calls below
        // read them, so this order must stay as it is.
        owner.omnitureMyAccount = owner.getResources().getString(R.string.OMNITURE_MY_ACCOUNT);
        owner.omnitureHome = owner.getResources().getString(R.string.OMNITURE_LOGIN);
        intent.putExtra(owner.omniturePageType, owner.omnitureMyAccount);
        intent.putExtra(owner.omnitureChannelType, owner.omnitureHome);
        // Finishing after the start removes the current activity from the back stack, so Back on
        // the account screen does not return here.
        owner.getActivity().startActivity(intent);
        owner.getActivity().finish();
    }
}
