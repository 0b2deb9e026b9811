/*
 * Shows the app-down screen and puts the host activity into a restricted state while it is
 * displayed. When the support action bar exists, it shows the logo in place of a title and turns
 * off the up button. It then hides the search and bottom-bar views, unchecks the categories, brand
 * and home drawer entries, and locks the drawer. The host must be a BaseActivity whose layout
 * contains searchLayout and pdpBottomLayout, since these lookups are not null-checked.
 */
package com.bravatec.home.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravatec.framework.view.BaseActivity;
import com.bravatec.ui.R;

import java.util.Objects;

/**
 * Fragment that shows the app-down screen.
 */
public class AppDownFragment extends Fragment {

    /**
     * Tag value kept exactly as declared.
     */
    private static final String TAG = "a";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_app_down, container, false);
        // requireNonNull throws NullPointerException at once if the fragment is not attached when
        // the view is created.
        final ActionBar actionBar = ((BaseActivity) Objects.requireNonNull(getActivity())).getSupportActionBar();

        // Some themes give no support action bar; in that case the bar setup is skipped and the
        // rest of the screen changes still run.
        if (actionBar != null) {

            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setLogo(R.drawable.apw);
            actionBar.setDisplayUseLogoEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);

            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setHomeAsUpIndicator(R.drawable.app_icon);
        }

        getActivity().findViewById(R.id.searchLayout).setVisibility(View.GONE);
        getActivity().findViewById(R.id.pdpBottomLayout).setVisibility(View.GONE);

        ((BaseActivity) getActivity()).navigationView.getMenu().findItem(R.id.nav_categories).setChecked(false);
        ((BaseActivity) getActivity()).navigationView.getMenu().findItem(R.id.nav_brand).setChecked(false);
        ((BaseActivity) getActivity()).navigationView.getMenu().findItem(R.id.nav_home).setChecked(false);

        ((BaseActivity) getActivity()).lockDrawer();
        // Invalidate of Options during runtime.
        getActivity().invalidateOptionsMenu();
        // The activity changes above persist after this fragment is gone; nothing in this class
        // undoes them.
        return view;
    }
}
