/*
 * Track-order page. onCreateView sets the action bar logo, hides the activity's search and bottom
 * layouts, checks the track-order drawer item and locks the drawer. It then finds the fields and
 * records an order-history page view. No click listener is set on the track button here:
 * TrackOrderTextWatcher, attached to both fields, adds one when the inputs look usable, and
 * TrackOrderClickListener then validates them and opens the order details. onResume adds the
 * back-key handling.
 */
package com.bravatec.account.view;

import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.bravatec.framework.common.AnalyticsTracker;
import com.bravatec.framework.common.AppUtils;
import com.bravatec.framework.view.BaseActivity;
import com.bravatec.garage.catalog.VehicleDatabaseHelper;
import com.bravatec.ui.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TrackOrderFragment extends Fragment {

    /**
     * Copies of the field text that TrackOrderClickListener takes on each tap.
     */
    String emailValue, orderNumberValue;
    /**
     * Set in onCreateView and read by TrackOrderClickListener as the key and value of an intent
     * extra.
     */
    String pageType = null, myAccountPage = null;
    TextInputEditText emailInput;
    TextInputEditText orderNumberInput;
    TextInputLayout emailLayout;
    TextInputLayout orderNumberLayout;
    Button trackButton;
    private String orderHistoryPage = null;
    private String myOrdersPage;
    private String allOrdersPage;
    private String  allOrdersLabel;

    public TrackOrderFragment() {
        // Required empty public constructor
    }

    /**
     * Same rule as SignInFragment.isValidEmail: it ends in a label of 2 or more letters,
     * case-insensitive.
     */
    public static boolean isValidEmail(String enteredEmail) {
        String EMAIL_REGEX = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";

        Pattern pattern = Pattern.compile(EMAIL_REGEX, Pattern.CASE_INSENSITIVE);

        Matcher matcher = pattern.matcher(enteredEmail);

        return matcher.matches();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View rootView = inflater.inflate(R.layout.fragment_track_order, container, false);

        // The activity must be a BaseActivity, or the cast throws ClassCastException; the action
        // bar itself can still be null.
        ActionBar actionBar = ((BaseActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayUseLogoEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setLogo(R.drawable.apw);

        }

        // These ids are looked up in the activity's layout, not in this fragment's view, so they
        // must exist there.
        getActivity().findViewById(R.id.searchLayout).setVisibility(View.GONE);
        getActivity().findViewById(R.id.pdpBottomLayout).setVisibility(View.GONE);
        ((BaseActivity) getActivity()).navigationView.getMenu().findItem(R.id.nav_track_order).setChecked(true);
        ((BaseActivity) getActivity()).lockDrawer();

        AppUtils.hideKeyboard(getActivity());

        emailInput = (TextInputEditText) rootView.findViewById(R.id.userName);
        orderNumberInput = (TextInputEditText) rootView.findViewById(R.id.orderNumber);
        emailLayout = (TextInputLayout) rootView.findViewById(R.id.emailLayout);
        orderNumberLayout = (TextInputLayout) rootView.findViewById(R.id.orderLayout);
        trackButton = (Button) rootView.findViewById(R.id.trackOrder);
        // Each field gets its own watcher, but every watcher checks both fields, so an edit to
        // either one can enable or disable the button.
        orderNumberInput.addTextChangedListener(new TrackOrderTextWatcher(this));
        emailInput.addTextChangedListener(new TrackOrderTextWatcher(this));

        pageType = getResources().getString(R.string.OMNITURE_PAGE_TYPE);
        orderHistoryPage = getResources().getString(R.string.OMNITURE_ORDER_HISTORY);
        myOrdersPage = getResources().getString(R.string.OMNITURE_MY_ORDERS);
        myAccountPage = getActivity().getResources().getString(R.string.OMNITURE_MY_ACCOUNT);
        // The all-orders page name is the order-history string with "-All" appended.
        allOrdersPage = getResources().getString(R.string.OMNITURE_ORDER_HISTORY)+ "-All";
        allOrdersLabel = "All Orders";
        AnalyticsTracker.getInstance(getActivity().getApplication()).trackPageWithProp46(getActivity(), allOrdersPage,orderHistoryPage , myAccountPage, VehicleDatabaseHelper.getInstance(getActivity()).getDefaultVehicle(),myOrdersPage,allOrdersLabel);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The view has to take focus, or the back key would never reach TrackOrderBackKeyListener.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        // A new key listener is set on every resume and replaces the previous one.
        getView().setOnKeyListener(new TrackOrderBackKeyListener(this));
    }

}
