/*
 * Shows the help menu inside the host BaseActivity. It styles the action bar with a logo, hides
 * the activity's search and bottom bars, checks the help item in the navigation drawer and locks
 * the drawer. All six topic rows share one HelpItemClickListener, which calls trackPage before
 * opening a topic. On resume the root view takes focus so HelpBackKeyListener can receive the back
 * key.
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

public final class HelpAndFAQFragment extends Fragment {

    private View.OnClickListener helpItemClickListener = new HelpItemClickListener(this);

    /**
     * Reports a page view with the given title as both page name and channel, and the help page
     * type as the fixed type. The default vehicle is read from VehicleDatabaseHelper on every
     * call.
     */
    final void trackPage(String title) {
        String pageType = getResources().getString(R.string.OMNITURE_HELP_AND_FAQ);
        AnalyticsTracker mTracker = AnalyticsTracker.getInstance(getActivity().getApplication());
        mTracker.trackPage(getActivity(), title, title,
                pageType, VehicleDatabaseHelper.getInstance(getActivity()).getDefaultVehicle());
    }
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View helpAndFAQView = inflater.inflate(R.layout.help_and_faq_fragment, container, false);
        ActionBar actionBar = ((BaseActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayUseLogoEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setLogo(R.drawable.apw);
        }
        getActivity().findViewById(R.id.searchLayout).setVisibility(View.GONE);
        getActivity().findViewById(R.id.pdpBottomLayout).setVisibility(View.GONE);
        ((BaseActivity) getActivity()).navigationView.getMenu().findItem(R.id.nav_help_faq).setChecked(true);

        helpAndFAQView.findViewById(R.id.about_order).setOnClickListener(helpItemClickListener);
        helpAndFAQView.findViewById(R.id.about_account).setOnClickListener(helpItemClickListener);
        helpAndFAQView.findViewById(R.id.cancellation_policy).setOnClickListener(helpItemClickListener);
        helpAndFAQView.findViewById(R.id.shipping_delivery).setOnClickListener(helpItemClickListener);
        helpAndFAQView.findViewById(R.id.payment_billing).setOnClickListener(helpItemClickListener);
        helpAndFAQView.findViewById(R.id.returns_refunds).setOnClickListener(helpItemClickListener);

        // replaceAll treats "and" as a regex and replaces every occurrence, even inside words:
        // "Help and FAQ" becomes "Help & FAQ", and "Brand" would become "Br&".
        String subSections = getResources().getString(R.string.OMNITURE_HELP_AND_FAQ).replaceAll("and", "&");
        trackPage(subSections);
        ((BaseActivity) getActivity()).lockDrawer();

        return helpAndFAQView;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // A view receives key events only while focused, so it is made focusable and focused
        // before the listener is attached; this repeats on every resume.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new HelpBackKeyListener(this));
    }
}
