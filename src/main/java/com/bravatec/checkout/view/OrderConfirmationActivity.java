/*
 * Confirms a placed order. onCreate reads the cart from the intent and the order id and loyalty
 * settings from AppPreferences. It then starts a geocode of the shipping or billing address line,
 * plus a card pre-authorization or a PayPal express checkout through OrderCheckout, depending on
 * the payment. Replies arrive through ApiCallback. An approved pre-auth or successful PayPal
 * result calls placeOrder. A successful place-order reply fills the thank-you, order number and
 * rewards text, sends an order analytics event and clears the stored order id. The geocode reply
 * sets the coordinates and requests the map, and onMapReady drops a marker there.
 */
package com.bravatec.checkout.view;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravatec.cart.model.AccountAddress;
import com.bravatec.cart.model.CartDetail;
import com.bravatec.cart.model.CartItem;
import com.bravatec.checkout.model.Coordinates;
import com.bravatec.checkout.model.GeoLocationResult;
import com.bravatec.checkout.model.Result;
import com.bravatec.checkout.order.OrderCheckout;
import com.bravatec.framework.api.ApiCallback;
import com.bravatec.framework.common.AnalyticsTracker;
import com.bravatec.framework.common.AppPreferences;
import com.bravatec.framework.common.ErrorDialogHelper;
import com.bravatec.framework.state.RequestState;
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
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TreeMap;

public class OrderConfirmationActivity extends AppCompatActivity implements ApiCallback, OnMapReadyCallback {
    private final String logTag = OrderConfirmationActivity.class.getSimpleName();

    /**
     * Set to true wherever the transaction-failed dialog is shown and never reset to false in this
     * class.
     */
    boolean transactionFailed = false;
    private String loyaltyMessage;
    /**
     * A nonzero value selects the rewards-points or rewards-error text on success. Zero selects
     * loyaltyMessage instead.
     */
    private int loyaltyValue;

    private String orderNumber;
    private TextView orderNumberView;
    private TextView customerNameView;
    private TextView rewardTextView;
    private OrderCheckout presenter;
    private CircleProgressBar progressBar;
    private RelativeLayout middleLayout;
    private LinearLayout topLayout;
    private LinearLayout bottomLayout;
    private Boolean paypalFlag;
    private CartDetail cartDetail = null;
    private GoogleMap map;
    /**
     * Starting coordinates used until a geocode reply replaces them. onMapReady reads whatever
     * they hold at that moment.
     */
    private double latitude = 33.875709;
    private double longitude = -118.258204;

    /**
     * Looked up from the layout in onCreate and asked for the map after each geocode reply.
     */
    SupportMapFragment mapFragment;
    private String paypalToken;
    private TextView continueShoppingView;

    private FrameLayout progressLayout;

    private View.OnClickListener clickListener;

    private String omniturePageName = null;
    private String omniturePageType = null;

    /**
     * The listener is built in the constructor, so it already exists when onCreate attaches it to
     * the views.
     */
    public OrderConfirmationActivity() {
        clickListener = new OrderConfirmationClickListener(this);
    }

    /**
     * Sends placeOrder with the order id loaded in onCreate. Its reply arrives as request code
     * 1052.
     */
    private void fetchOrderDetails() {
        presenter.placeOrder(orderNumber);
    }

    /**
     * Show the Error Dialog
     *
     * @param message The Message to be shown
     * @param title   The Title of the Dialog
     */
    private void showErrorDialog(String message, String title) {
        // The dialog can't be cancelled, so it can only be dismissed with the Ok button, handled
        // by ConfirmationDialogClickListener.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false).setPositiveButton("Ok", new ConfirmationDialogClickListener(this))
                .setMessage(message).setTitle(title);
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Generates the omniture cart string
     *
     * @return cart detail string
     */
    private String buildProductString() {
        // Builds one entry per cart item: ";brand|sku;qty;total;event2=0|event3=qty,". For
        // example, brand "B", SKU "123", quantity "2" and list price "10.5" give
        // ";B|123;2;21.0;event2=0|event3=2,". Every entry ends with a comma, including the last,
        // and an empty cart gives "".
        StringBuilder omnitureCartString = new StringBuilder();
        String brandName = "";
        String productQuantity = "";
        String productSKU = "", totalPrice = "";
        ArrayList<CartItem> cartItems = cartDetail.getOrderItems();
        for (int i = 0; i < cartItems.size(); i++) {
            productSKU = cartItems.get(i).getSkuNo();
            brandName = cartItems.get(i).getBrandText();
            productQuantity = cartItems.get(i).getQuantity();
            // List price and quantity are parsed as floats. Non-numeric text throws
            // NumberFormatException, and String.valueOf of the product keeps a ".0" on whole
            // totals.
            float total = Float.parseFloat(cartItems.get(i).getListPrice())
                    * Float.parseFloat(productQuantity);
            totalPrice = String.valueOf(total);
            omnitureCartString.append(";").append(brandName).append("|").append(productSKU).append(";")
                    .append(productQuantity).append(";").append(totalPrice).append(";event2=0|event3=")
                    .append(productQuantity).append(",");
        }
        return omnitureCartString.toString();
    }

    /**
     * Handles the responses of the checkout requests
     *
     * @param state Request State
     */
    @Override
    public final void onConnectionError(RequestState state) {

        // These start as null and are filled only when the reply Bundle holds the matching key.
        // Later checks rely on null meaning absent.
        String placeOrderData = null;
        String paypalExpressData = null;
        String rewardsPointsData = null;
        String errorRewardsData = null;
        Bundle responseBean = null;
        switch (state.getCode()) {
            case 1054: // PayPal express checkout
                responseBean = state.getExtras();
                paypalExpressData = responseBean.getString("PAYPAL_EXPRESS_CHECKOUT_DATA");

                // Any value other than "Success" (case-insensitive) is handled as a failed
                // payment.
                if (paypalExpressData.equalsIgnoreCase("Success")) {
                    // The top section is shown before the place-order reply arrives.
                    topLayout.setVisibility(View.VISIBLE);
                    fetchOrderDetails();
                } else {
                    transactionFailed = true;
                    showErrorDialog(getResources().getString(R.string.TRANSACTION_FAILED_SCREEN_MESAGE), "");
                    return;

                }
                break;
            case 1051: // credit card pre-authorization
                String requestData = state.getExtras().getString("VALIDATE_CC_PREAUTH_DATA");

                // A null value, or any value other than "approved", fails. On approval the
                // progress bar keeps spinning until the place-order reply hides it.
                if (requestData != null && requestData.equalsIgnoreCase("approved")) {
                    fetchOrderDetails();
                } else {
                    transactionFailed = true;
                    progressBar.setVisibility(View.GONE);
                    showErrorDialog(getResources().getString(R.string.TRANSACTION_FAILED_SCREEN_MESAGE), "");
                }
                break;

            case 1052: // place order
                // Every place-order reply, success or not, hides the progress bar and reveals the
                // middle and bottom sections.
                progressBar.setVisibility(View.GONE);
                middleLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
                responseBean = state.getExtras();

                if (responseBean.getString("PLACE_ORDER_DATA") != null) {
                    placeOrderData = responseBean.getString("PLACE_ORDER_DATA");
                }
                if (responseBean.getString("REWARDSPOINTSDATA") != null) {
                    rewardsPointsData = responseBean.getString("REWARDSPOINTSDATA");
                }
                if (responseBean.getString("REWARDSERRORDATA") != null) {
                    errorRewardsData = responseBean.getString("REWARDSERRORDATA");
                }

                // Only the status text "2000" counts as a successful order. Any other value, or
                // none, shows the failure dialog.
                if (placeOrderData != null && placeOrderData.equalsIgnoreCase("2000")) {

                    omniturePageType = getResources().getString(R.string.OMNITURE_PAGE_TYPE);
                    String omniturePageChannel;
                    // The "PAYPAL_OMNITURE" extra chooses the channel: the payment method alone
                    // for PayPal, otherwise "method:cardType". For example, method M and card type
                    // T give "M:T".
                    if (getIntent().getStringExtra("PAYPAL_OMNITURE") != null) {
                        omniturePageChannel = cartDetail.getPaymentMethod();

                    } else {
                        String ccType = cartDetail.getBraintreeCard().getCcType();
                        omniturePageChannel = cartDetail.getPaymentMethod() + ":" + ccType;

                    }
                    omniturePageName = getResources().getString(R.string.OMNITURE_ORDER_CONFIRMATION);
                    String omniturePageCategory = getResources().getString(R.string.OMNITURE_ORDER_CONFIRMATION);
                    String omnitureEvents = getResources().getString(R.string.OMNITURE_ORDERCONFIRMATION_EVENT);
                    String omnitureOrderCategory = getResources().getString(R.string.OMNITURE_CHECKOUT);
                    String omnitureCurrencyCode = "YES";
                    String omnitureProductString = buildProductString();
                    String omnitureOrderId = orderNumber;
                    String omnitureCountry = "US";
                    Date dt = new Date();
                    // The date is formatted as two-digit month/day/year in the device's default
                    // time zone.
                    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yy");
                    String currentDate = sdf.format(dt);
                    AccountAddress shippingAddresses = cartDetail.getShippingAddress();
                    String omnitureSecondaryZipCode = shippingAddresses.getZipCode();
                    String omnitureLocationPostalcode = shippingAddresses.getState();
                    AnalyticsTracker.getInstance(getApplication()).trackOrderConfirmation(this, omniturePageCategory, omniturePageCategory,
                            omniturePageName, VehicleDatabaseHelper.getInstance(this).getDefaultVehicle(), omnitureOrderCategory, omnitureProductString,
                            omnitureEvents, omnitureCurrencyCode, omnitureOrderId, omniturePageChannel, omnitureCountry,
                            omnitureSecondaryZipCode, currentDate, omnitureLocationPostalcode);


                    topLayout.setVisibility(View.VISIBLE);
                    // Picks the rewards text. A nonzero loyaltyValue with no rewards error shows
                    // the points text if present; a nonzero value with an error shows the error
                    // text; zero shows loyaltyMessage.
                    if (loyaltyValue != 0 && errorRewardsData == null) {
                        if (rewardsPointsData != null) {
                            rewardTextView.setText(rewardsPointsData);
                        }
                    } else {
                        if (loyaltyValue != 0) {
                            rewardTextView.setText(errorRewardsData);
                        } else {
                            rewardTextView.setText(loyaltyMessage);
                        }
                    }
                    if (orderNumber != null) {
                        // For example, order id 12345 displays as "ORDER NUMBER: 12345".
                        orderNumberView.setText(String.format("ORDER NUMBER: %s", orderNumber));
                    }
                    if (cartDetail.getBillingAddress() != null && cartDetail.getBillingAddress().getFirstName() != null) {
                        // Only set when the billing address and its first name exist. The trailing
                        // spaces are part of the displayed text.
                        customerNameView.setText(String.format("Thank you %s!    ", cartDetail.getBillingAddress().getFirstName()));
                    }

                    // Runs after the branch above, so any points text replaces whatever it set,
                    // even loyaltyMessage when loyaltyValue is 0.
                    if (rewardsPointsData != null) {
                        rewardTextView.setText(rewardsPointsData);
                    }

                    // The stored order id is cleared only on success. Failed orders keep it in
                    // AppPreferences.
                    AppPreferences.getInstance().clearOrderId();

                } else {
                    transactionFailed = true;
                    showErrorDialog(getResources().getString(R.string.TRANSACTION_FAILED_SCREEN_MESAGE), "");
                }
                break;

            case 1053: // geo location of the address
                GeoLocationResult geoLocationResult = (GeoLocationResult) state.getExtras().
                        getSerializable("GEO_LOCATION_DATA");
                // Only the first geocode result is used. A null reply or an empty result list
                // falls back to fixed coordinates.
                if (geoLocationResult != null && geoLocationResult.getResults() != null && geoLocationResult.getResults().size() > 0) {
                    Result r = geoLocationResult.getResults().get(0);
                    Coordinates loc = r.getGeometry().getLocation();
                    // getLat and getLng return Double and are unboxed into the double fields.
                    latitude = loc.getLat();
                    longitude = loc.getLng();

                } else {
                    latitude = 33.875879;
                    longitude = -118.258204;
                }
                // The map is requested after the coordinates are set, so onMapReady reads the
                // fresh values. This runs on every geocode reply.
                mapFragment.getMapAsync(this);


        }
    }

    /**
     * A map is ready
     *
     * @param googleMap Map
     */
    @Override
    public final void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        LatLng latLng = new LatLng(latitude, longitude);
        BitmapDescriptor markerIcon = BitmapDescriptorFactory.defaultMarker();
        map.addMarker(new MarkerOptions().position(latLng).title(cartDetail.getShippingAddress().getAddressLine1())
                .snippet(cartDetail.getShippingAddress().getCity() + " " + cartDetail.getShippingAddress().getState() + " "
                        + cartDetail.getShippingAddress().getCountry()).icon(markerIcon));
        // Centers the camera on the marker without changing the zoom.
        map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(latitude, longitude)));
    }

    /**
     * Handle On Service Error
     *
     * @param state Request State
     */
    @Override
    public final void onServiceError(RequestState state) {
        Bundle requestData = null;
        String errorCode = null;
        String errorMsg = null;
        // PayPal express errors are handled by code, and card pre-auth and place-order errors show
        // the transaction failed dialog. Codes 2 and 3 are network and timeout errors,
        // and code 4 shows the server message only when an error code is present.
        if (state.getCode() == 1054) {
            int errorCodeValue = state.getErrorCode();
            switch (errorCodeValue) {
                case 2:
                    ErrorDialogHelper.getInstance()
                            .showError(state, this, getString(R.string.NETWORK_ERROR));
                    break;

                case 3:
                    ErrorDialogHelper.getInstance()
                            .showError(state, this, getString(R.string.connection_timeout));
                    break;
                case 4:
                    requestData = state.getExtras();
                    errorCode = requestData.getString("PAYPAL_EXPRESS_CHECKOUT_ERROR_CODE");
                    errorMsg = requestData.getString("PAYPAL_EXPRESS_CHECKOUT_ERROR_MSG");

                    // The dialog appears only when an error code came back, and it shows the
                    // accompanying message with an empty title.
                    if (errorCode != null) {
                        showErrorDialog(errorMsg, "");
                    }
                    break;
                default:
                    break;
            }
        } else if (state.getCode() == 1051 || state.getCode() == 1052) {
            // Pre-auth and place-order service errors both end the flow: the spinner is hidden and
            // the failure dialog is shown.
            transactionFailed = true;
            progressBar.setVisibility(View.GONE);
            showErrorDialog(getResources().getString(R.string.TRANSACTION_FAILED_SCREEN_MESAGE), "");
        }
    }

    /**
     * Disable Back Press
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * On Create
     *
     * @param savedInstanceState Saved Instance State Bundle
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_confirmation);

        Intent intent = getIntent();
        // The cart must be supplied under this key, because the rest of onCreate and the reply
        // handlers read it without a null check.
        cartDetail = (CartDetail) intent.getSerializableExtra("CART_DETAILBEEN_PLACE_ORDER");

        // The PayPal token is read only when "PAYPAL_FLAG" is true, so it stays null otherwise.
        paypalFlag = intent.getBooleanExtra("PAYPAL_FLAG", false);
        if (paypalFlag) {
            paypalToken = intent.getStringExtra("PAYPAL_TOKEN");
        }

        progressBar = (CircleProgressBar) findViewById(R.id.bottom_progress_view1);
        progressLayout = (FrameLayout) findViewById(R.id.progressLayout);
        topLayout = (LinearLayout) findViewById(R.id.top_layout);
        orderNumberView = (TextView) findViewById(R.id.order_number);
        customerNameView = (TextView) findViewById(R.id.customer_name);
        rewardTextView = (TextView) findViewById(R.id.reward_text);
        middleLayout = (RelativeLayout) findViewById(R.id.middle_layout);
        bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
        continueShoppingView = (TextView) findViewById(R.id.continue_shopping);
        // The continue-shopping text and the bottom section share one listener instance.
        continueShoppingView.setOnClickListener(clickListener);
        bottomLayout.setOnClickListener(clickListener);

        /** omniture */
        omniturePageName = getResources().getString(R.string.OMNITURE_CHECKOUT);

        Toolbar toolbar = (Toolbar) findViewById(R.id.order_confirmation_toolbar);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);

            // The logo is set before the search below, which can only find the logo view once it
            // exists.
            getSupportActionBar().setLogo(R.drawable.apw);

            getSupportActionBar().setDisplayUseLogoEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);

        }

        // Find the logo view through a temporary content description
        boolean titleSet = TextUtils.isEmpty(toolbar.getLogoDescription());
        // Reuses an existing logo description, or else sets the temporary "logoContentDescription"
        // so findViewsWithText can match the logo view by content description.
        String description = String.valueOf(!titleSet ? toolbar.getLogoDescription() : "logoContentDescription");
        toolbar.setLogoDescription(description);
        ArrayList<View> contentViews = new ArrayList<View>();
        toolbar.findViewsWithText(contentViews, description, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        View logoIcon = contentViews.size() > 0 ? contentViews.get(0) : null;

        // Removes the temporary description again, leaving the toolbar's own description as it
        // was.
        if (titleSet) {
            toolbar.setLogoDescription(null);
        }
        // A tap on the toolbar logo is handled by ContinueShoppingClickListener.
        logoIcon.setOnClickListener(new ContinueShoppingClickListener(this));

        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);

        // The same order id drives the pre-authorization, express checkout and placeOrder
        // requests.
        orderNumber = AppPreferences.getInstance().getOrderId();
        loyaltyMessage = AppPreferences.loadAppConfig("LOYALTY_MSG", "").getLoyaltyMsg();
        loyaltyValue = AppPreferences.loadAppConfig("LOYALTY_VALUE", "").getLoyalty();

        presenter = new OrderCheckout(this, this);
        // Loading state: the spinner shows and the middle and bottom sections stay hidden until a
        // place-order reply arrives.
        progressBar.setVisibility(View.VISIBLE);
        middleLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);

        if (!cartDetail.getShippingAddress().getAddressLine1().isEmpty()) {
            presenter.lookupGeoLocation(cartDetail.getShippingAddress().getAddressLine1());
        } else {
            presenter.lookupGeoLocation(cartDetail.getBillingAddress().getAddressLine1());
        }


        // A "Braintree" payment method (case-insensitive) starts pre-authorization. Its approval,
        // request code 1051, leads to placeOrder.
        if (cartDetail.getPaymentMethod().equalsIgnoreCase("Braintree")) {
            presenter.validateCCPreAuth(orderNumber);
        }
        // PayPal with a token starts express checkout with the single parameter "token". If
        // neither this nor the Braintree branch runs, onCreate sends no order request.
        if (paypalFlag) {
            if (paypalToken != null) {
                TreeMap<String, String> params = new TreeMap<String, String>();
                params.put("token", paypalToken);
                presenter.expressCheckout(params, orderNumber);
            }
        }
    }
}
