/*
 * Click handler that opens the rewards screen for a signed-in user and otherwise shows a sign-in
 * toast.
 */
package com.bravatec.home.view;

import android.view.View;
import android.widget.Toast;

import com.bravatec.account.view.RewardsFragment;
import com.bravatec.framework.common.FragmentNavigator;
import com.bravatec.framework.view.BaseActivity;

final class RewardPointsClickListener implements View.OnClickListener {
    final HomeFragment owner;

    RewardPointsClickListener(HomeFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        // The session is reloaded first so sessionToken reflects the current saved session;
        // checking the field alone could test a stale value.
        owner.loadSavedSession();
        // A null token is treated as signed out.
        if (owner.sessionToken != null) {
            RewardsFragment rewardsFragment = new RewardsFragment();
            FragmentNavigator.create((BaseActivity) owner.getActivity()).showFragment(rewardsFragment, true);
        } else {
            Toast.makeText(owner.getActivity(), "Please sign in to view reward points", Toast.LENGTH_LONG).show();

        }
    }
}
