/*
 * Click handler that replaces the current content with a new BrandsFragment through
 * FragmentNavigator. The cast requires the owner to be attached to a BaseActivity, otherwise
 * ClassCastException is thrown; the boolean passed to showFragment is true.
 */
package com.bravatec.home.view;

import android.view.View;

import com.bravatec.brands.view.BrandsFragment;
import com.bravatec.framework.common.FragmentNavigator;
import com.bravatec.framework.view.BaseActivity;

final class AccountPageClickListener implements View.OnClickListener {

    final HomeFragment owner;

    AccountPageClickListener(HomeFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        BrandsFragment brandsFragment = new BrandsFragment();
        FragmentNavigator.create((BaseActivity) owner.getActivity()).showFragment(brandsFragment, true);
    }
}
