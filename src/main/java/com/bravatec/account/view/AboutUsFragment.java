/*
 * Shows a static About Us screen inside a BaseActivity host. onCreateView inflates the layout,
 * brands the action bar, hides the host's search and bottom bars, marks the About item in the
 * drawer, locks the drawer and records a page view. onResume then makes the root view focusable
 * and attaches a key listener, so the back key pops the fragment back stack.
 */
package com.bravatec.account.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravatec.framework.common.AnalyticsTracker;
import com.bravatec.framework.view.BaseActivity;
import com.bravatec.garage.catalog.VehicleDatabaseHelper;
import com.bravatec.ui.R;

/*
 * Show About us detail
 */

public final class AboutUsFragment extends Fragment {

    public AboutUsFragment() {
    }

    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.about_us, viewGroup, false);
        // The host must be a BaseActivity; any other activity fails this cast.
        ActionBar actionBar = ((BaseActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayUseLogoEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setLogo(R.drawable.apw);
        }
        getActivity().findViewById(R.id.searchLayout).setVisibility(View.GONE);
        getActivity().findViewById(R.id.pdpBottomLayout).setVisibility(View.GONE);
        ((BaseActivity) getActivity()).navigationView.getMenu().findItem(R.id.nav_about).setChecked(true);
        ((BaseActivity) getActivity()).lockDrawer();

        String aboutUsName = getResources().getString(R.string.OMNITURE_ABOUT_US);

        AnalyticsTracker.getInstance(getActivity().getApplication()).trackPage(getActivity(), aboutUsName, aboutUsName, aboutUsName, VehicleDatabaseHelper.getInstance(getActivity()).getDefaultVehicle());
        return view;
    }

    public final void onResume() {
        super.onResume();
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        // Attached on each resume after focus is requested, since only the focused view receives
        // the key events the listener checks.
        getView().setOnKeyListener(new AboutUsBackKeyListener(this));
    }
}
