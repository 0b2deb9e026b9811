/*
 * Builds the Contact Us screen and shows the contact address, phone and email from app config,
 * with built-in defaults. It also hides the activity's search and bottom bars, checks the matching
 * drawer item and locks the drawer. The address is sent to a geolocation lookup with this fragment
 * as its callback. When request code 1053 returns, the coordinates are stored and the map is
 * requested again, so onMapReady places a marker at the latest latitude and longitude. The dial
 * and email listeners read the phone, email and ccEmail fields that loadContactInfo fills.
 */
package com.bravatec.account.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravatec.checkout.model.Coordinates;
import com.bravatec.checkout.model.GeoLocationResult;
import com.bravatec.checkout.order.OrderCheckout;
import com.bravatec.framework.api.ApiCallback;
import com.bravatec.framework.common.AnalyticsTracker;
import com.bravatec.framework.common.AppPreferences;
import com.bravatec.framework.common.AppUtils;
import com.bravatec.framework.common.ErrorDialogHelper;
import com.bravatec.framework.state.RequestState;
import com.bravatec.framework.view.BaseActivity;
import com.bravatec.garage.catalog.VehicleDatabaseHelper;
import com.bravatec.ui.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * This Fragment class corresponds to the ContactUs Section of the left side navigation drawer.
 */
public final class ContactUsFragment extends Fragment
        implements ApiCallback, OnMapReadyCallback {

    /**
     * The Latitude.
     */
    double latitude = 33.878384;
    /**
     * The Longitude.
     */
    double longitude = -118.251119;
    /**
     * The Map fragment.
     */
    SupportMapFragment mapFragment;
    /**
     * The Google map.
     */
    private GoogleMap map;
    /**
     * The Call layout.
     */
    private LinearLayout callLayout;
    /**
     * The Email layout.
     */
    private LinearLayout emailLayout;
    /**
     * The Address.
     */
    private String address;

    /**
     * The Phone.
     */
    String phone;

    /**
     * The Email.
     */
    String email;

    /**
     * The Cc email.
     */
    String ccEmail;


    /**
     * loadContactInfo must run before the text views are filled and before the lookup, because
     * both read the phone, email and address fields it sets.
     */
    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        // Sets the screen layout
        final View rootView = inflater.inflate(R.layout.contact_us, container, false);

        // Action bar left side logo
        final ActionBar actionBar = ((BaseActivity) getActivity()).getSupportActionBar();
        // Shows the logo instead of a title; skipped when the hosting activity has no support
        // action bar.
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayUseLogoEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setLogo(R.drawable.apw);
        }

        // Disabled Search box and the bottom layout
        getActivity().findViewById(R.id.searchLayout).setVisibility(android.view.View.GONE);
        getActivity().findViewById(R.id.pdpBottomLayout).setVisibility(android.view.View.GONE);

        //Checked the contact us menu item
        ((BaseActivity) getActivity()).navigationView.getMenu().findItem(R.id.nav_contact_us).setChecked(true);
        // Locked side navigation drawer
        ((BaseActivity) getActivity()).lockDrawer();

        // Loads contact information
        loadContactInfo();

        // The map fragment is the one nested in this fragment's inflated layout, found through the
        // child fragment manager; getMapAsync is later called on it without a null check.
        mapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.map);

        // Linear layout call icon
        callLayout = (LinearLayout) rootView.findViewById(R.id.contact_call_layout);

        // Linear layout email icon
        emailLayout = (LinearLayout) rootView.findViewById(R.id.contact_email_layout);

        final TextView phoneId = (TextView) rootView.findViewById(R.id.phone_no);
        phoneId.setText(phone);
        final TextView emailId = (TextView) rootView.findViewById(R.id.email_id);
        emailId.setText(email);

        // Contact us address
        final TextView addressId = (TextView) rootView.findViewById(R.id.address_text);
        addressId.setText(address);

        // Looks up the location of the address
        final OrderCheckout orderCheckout = new OrderCheckout(getActivity(), this);
        // The lookup uses the address just read from config; its results reach onConnectionError
        // and onServiceError below.
        orderCheckout.lookupGeoLocation(address);

        // Dial Click Listener
        callLayout.setOnClickListener(new DialClickListener(this));

        // Email Click Listener
        emailLayout.setOnClickListener(new EmailClickListener(this));

        // Loads the map
        mapFragment.getMapAsync(this);

        // Page tracking
        final String siteName = getResources().getString(R.string.OMNITURE_CONTACT_US);
        // The same resource string serves as page name and as both section values, and the user's
        // default vehicle is attached.
        AnalyticsTracker.getInstance(getActivity().getApplication()).trackPage(getActivity(), siteName, siteName,
                siteName, VehicleDatabaseHelper.getInstance(getActivity()).getDefaultVehicle());

        return rootView;
    }

    /**
     * Load contact info.
     */
    final void loadContactInfo() {
        // CC emailId set
        final AppPreferences appPreferences = AppPreferences.getInstance();
        // The signed-in user name becomes the CC address that EmailClickListener adds to the
        // outgoing mail.
        ccEmail = appPreferences.getUserName();

        // Get app config
        address = AppPreferences.loadAppConfig(
                "CONTACT_ADDRESS", "100 Example Street Springfield, CA 90000 United States").getContactUs().getAddress();

        // Get app config
        phone = AppPreferences.loadAppConfig(
                "CONTACT_PHONE", "1-800-555-0100 | 1-800-555-0101").getContactUs().getPhone();

        // Get app config
        email = AppPreferences.loadAppConfig(
                "CONTACT_EMAIL", "contact@store.example").getContactUs().getEmail();
    }

    /**
     * Only request code 1053 is handled here; any other code is ignored.
     */
    @Override
    public final void onConnectionError(final RequestState state) {
        GeoLocationResult geoLocationResult;
        switch (state.getCode()) {
            case 1053:
                // Store Latitude and longitude for Map
                geoLocationResult = (GeoLocationResult) state.getExtras().getSerializable("GEO_LOCATION_DATA");
                // The first geocoding result is used when the result list is non-empty. A null or
                // empty result restores the same defaults as the field initializers, so the map
                // still gets a position. Either way the map is requested again so a marker is
                // drawn at the new coordinates.
                if (geoLocationResult != null && geoLocationResult.getResults() != null && geoLocationResult.getResults().size() > 0) {
                    final Coordinates coordinates = geoLocationResult.getResults().get(0).getGeometry().getLocation();
                    latitude = coordinates.getLat();
                    longitude = coordinates.getLng();
                } else {
                    latitude = 33.878384;
                    longitude = -118.251119;
                }

                // adds map
                mapFragment.getMapAsync(this);
                break;
        }
    }

    /**
     * Uses whatever coordinates are stored when the map becomes ready. These are the defaults if
     * the lookup has not returned yet, and the looked-up values after it has. Each call adds one
     * more marker, titled with the contact address.
     */
    @Override
    public final void onMapReady(final GoogleMap googleMap) {
        map = googleMap;

        final LatLng location = new LatLng(latitude, longitude);
        final BitmapDescriptor icon = BitmapDescriptorFactory.defaultMarker();
        map.addMarker(new MarkerOptions().position(location).title(address).icon(icon));
        map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(latitude,
                longitude)));
    }

    /**
     * For request code 1053, error code 2 shows the network message and 3 shows the timeout
     * message through ErrorDialogHelper. Code 4 shows the message taken from the extras. Any other
     * error code, or any other request code, shows nothing.
     */
    @Override
    public final void onServiceError(final RequestState state) {
        String errorMessage = "";

        switch (state.getCode()) {
            case 1053:

                switch (state.getErrorCode()) {
                    case 2:
                        errorMessage = getString(R.string.NETWORK_ERROR);
                        ErrorDialogHelper.getInstance()
                                .showError(state, getActivity(), errorMessage);
                        break;

                    case 3:
                        errorMessage = getString(R.string.connection_timeout);
                        ErrorDialogHelper.getInstance()
                                .showError(state, getActivity(), errorMessage);
                        break;

                    case 4:
                        final String paypalErrorCode = state
                                .getExtras().getString("PAYPAL_EXPRESS_CHECKOUT_ERROR_CODE");
                        final String paypalErrorMessage = state.getExtras().getString(
                                "PAYPAL_EXPRESS_CHECKOUT_ERROR_MSG");
                        // The alert depends on the error-code extra being present, but it shows
                        // the separate message extra.
                        if (paypalErrorCode != null) {
                            AppUtils.showAlert(getActivity(),
                                    paypalErrorMessage);
                        }
                        break;

                    default:

                        break;
                }
                break;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The root view must be focusable in touch mode and hold focus, or its key listener would
        // not receive the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new BackKeyListener(this));

    }
}
