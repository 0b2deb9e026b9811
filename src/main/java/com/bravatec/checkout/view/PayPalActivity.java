/*
 * Runs a PayPal payment in a WebView and returns its outcome to the calling activity. onCreate
 * reads the cart and SOURCE extras, may send a checkout analytics event, then submits a sorted
 * parameter map through PayPalCheckout with the order id from AppPreferences. Replies arrive
 * through the ApiCallback methods with request code 1049: onConnectionError loads the returned
 * PayPal page, onServiceError shows an error dialog. handlePayPalRedirect, given a URL, finishes
 * with result code 1 when it reaches the review or basket page.
 */
package com.bravatec.checkout.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.bravatec.cart.model.CartDetail;
import com.bravatec.cart.model.CartItem;
import com.bravatec.checkout.order.PayPalCheckout;
import com.bravatec.framework.api.ApiCallback;
import com.bravatec.framework.common.AnalyticsTracker;
import com.bravatec.framework.common.AppPreferences;
import com.bravatec.framework.common.AppUtils;
import com.bravatec.framework.common.ErrorDialogHelper;
import com.bravatec.framework.config.ServerConfig;
import com.bravatec.framework.state.RequestState;
import com.bravatec.garage.catalog.VehicleDatabaseHelper;
import com.bravatec.garage.vehicle.GarageResponseBean;
import com.bravatec.ui.R;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

import java.util.ArrayList;
import java.util.TreeMap;

public class PayPalActivity extends AppCompatActivity implements ApiCallback {
    WebView webView;
    /**
     * Data string from the 1049 reply, handed back to the caller as TOKEN_NUMBER in both redirect
     * outcomes.
     */
    String payPalData;
    CircleProgressBar progressBar;
    private FrameLayout progressLayout;
    private CartDetail cartDetails;
    private PayPalCheckout checkoutPresenter;
    /**
     * PayPal page URL from the 1049 reply; it is what the WebView loads.
     */
    private String payPalLink;
    /**
     * Order id from AppPreferences, sent as id and appended to the customData value.
     */
    private String payPalToken;
    private String orderAmount;
    /**
     * Normalised in onCreate to either cart or checkout and sent as the page parameter.
     */
    private String sourcePage;

    // Closes the activity with the PayPal result once the page reaches the review or basket URL
    static void handlePayPalRedirect(PayPalActivity activity, WebView view, String url) {
        // A base URL equal, ignoring case, to either listed value selects the store-one pair;
        // anything else selects the test-host pair. Example: a base URL with an added trailing
        // slash matches neither and watches the test host.
        String successUrl;
        String cancelUrl;
        if (!ServerConfig.baseUrl.equalsIgnoreCase("https://app.store-one.example")
                && !ServerConfig.baseUrl.equalsIgnoreCase("http://cache.store-two.example")) {
            successUrl = "https://test.store-two.example/checkout/review/paypal/1/shopperid/YOUR_SHOPPER_ID/";
            cancelUrl = "https://test.store-two.example/basket/";
        } else {
            successUrl = "https://app.store-one.example/checkout/review/paypal/1/shopperid/YOUR_SHOPPER_ID/";
            cancelUrl = "https://app.store-one.example/basket";
        }
        Intent intent = new Intent();
        // Matching is by prefix, so extra path or query after the review URL still counts; loading
        // stops first so the WebView does not render the page.
        if (url.startsWith(successUrl)) {
            view.stopLoading();
            intent.putExtra("PAYPAL_SUCCESS", true);
            intent.putExtra("TOKEN_NUMBER", activity.payPalData);
            // Both outcomes use result code 1; the caller tells them apart by the PAYPAL_SUCCESS
            // boolean.
            activity.setResult(1, intent);
            activity.finish();
            return;
        }
        // Checked only after the success prefix failed; a URL matching neither prefix leaves the
        // activity open and changes nothing.
        if (url.startsWith(cancelUrl)) {
            view.stopLoading();
            intent.putExtra("PAYPAL_SUCCESS", false);
            intent.putExtra("TOKEN_NUMBER", activity.payPalData);
            activity.setResult(1, intent);
            activity.finish();
        }
    }


    @Override
    public void onConnectionError(RequestState optionsError) {

        // Request code 1049 here carries the PayPal page in its extras as PAYPAL_LINK and
        // PAYPAL_DATA; replies with other codes are ignored, and neither view's visibility is
        // changed.
        if(optionsError.getCode()==1049){
            payPalLink = optionsError.getExtras().getString("PAYPAL_LINK");
            payPalData = optionsError.getExtras().getString("PAYPAL_DATA");
            WebSettings webSettings = webView.getSettings();
            webSettings.setSaveFormData(false);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setSupportZoom(true);
            webView.loadUrl(payPalLink);

            webView.setWebViewClient(new PayPalWebViewClient(PayPalActivity.this));

            webView.setWebChromeClient(new PayPalChromeClient(PayPalActivity.this));

        }
    }


    @Override
    public void onServiceError(RequestState optionsError) {
        if (optionsError.getCode() == 1049) {
            // Error code 2 shows NETWORK_ERROR, 3 connection_timeout, 4 a message mapped from the
            // PAYPAL_DATA string; any other code, or 4 without a string, shows nothing.
            switch (optionsError.getErrorCode()) {
                case 2:

                    ErrorDialogHelper.getInstance().showError(optionsError, this,
                            getString(R.string.NETWORK_ERROR));
                    break;

                case 3:
                    ErrorDialogHelper.getInstance().showError(optionsError, this,
                            getString(R.string.connection_timeout));
                    break;

                case 4:
                    // The cast throws ClassCastException if PAYPAL_DATA holds a serializable value
                    // that is not a String.
                    String error = (String) optionsError.getExtras().getSerializable("PAYPAL_DATA");
                    if (error != null) {
                        error = AppUtils.getErrorMessageFromCode(error);
                        ErrorDialogHelper.getInstance().showError(optionsError, this,
                                error);
                    }
                    break;


            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_pal);
        // This extra is required: getTotalTotal is called on it whether or not analytics run, so a
        // missing extra throws NullPointerException.
        cartDetails = (CartDetail) getIntent().getSerializableExtra("CART_DETAILBEAN_CHECKOUT");
        //-----OMNITURE CALL START----
        String payPalActivityName = getIntent().getStringExtra("PayPalPageCartActivity");
        // Analytics run only when the PayPalPageCartActivity extra is present; its value is
        // otherwise unused.
        if (payPalActivityName!=null){
            String omniture_paypal= getResources().getString(R.string.OMNITURE_PAYPAL);
            String omniture_checkout= getResources().getString(R.string.OMNITURE_CHECKOUT);
            String omniture_checkout_event= getResources().getString(R.string.OMNITURE_CHECKOUT_EVENT);
            String omniture_checkout_prop42= getResources().getString(R.string.OMNITURE_CHECKOUT_PROP42);

            AnalyticsTracker mAnalyticsTracker = AnalyticsTracker.getInstance(this.getApplication());
            VehicleDatabaseHelper helper = VehicleDatabaseHelper.getInstance(this);
            GarageResponseBean defaultVehicle = helper.getDefaultVehicle();

            StringBuilder builder = new StringBuilder();
            String brandName;
            String partNumber;
            String qty;
            String totalPrice;

            // Each item adds ";brand|sku;qty;total;event2=0|event3=qty,"; brand B, sku S1, qty 2,
            // list price 10.5 gives ";B|S1;2;21.0;event2=0|event3=2,". The last entry keeps its
            // comma. Non-numeric price or quantity makes Float.parseFloat throw
            // NumberFormatException.
            ArrayList<CartItem> cartItemsist = cartDetails.getOrderItems();
            for (int i = 0; i<cartItemsist.size(); i++)
            {

                partNumber = cartItemsist.get(i).getSkuNo();
                brandName = cartItemsist.get(i).getBrandText();
                qty = cartItemsist.get(i).getQuantity();
                float floatTotal = Float.parseFloat(cartItemsist.get(i).getListPrice()) * Float.parseFloat(qty);
                totalPrice = String.valueOf(floatTotal);

                builder.append(";");
                builder.append(brandName);
                builder.append("|");
                builder.append(partNumber);
                builder.append(";");
                builder.append(qty);
                builder.append(";");
                builder.append(totalPrice);
                builder.append(";");
                builder.append("event2=0");
                builder.append("|");
                builder.append("event3=");
                builder.append(qty);
                builder.append(",");
            }

            mAnalyticsTracker.trackCheckoutPage(this, omniture_paypal, omniture_checkout, omniture_checkout, defaultVehicle,omniture_checkout_prop42,builder.toString(),omniture_checkout_event,"YES");
        }
        //-----OMNITURE CALL END----

        orderAmount = cartDetails.getTotalTotal();
        sourcePage=getIntent().getStringExtra("SOURCE");

        // SOURCE is required, since a null throws here; CART in any letter case becomes cart and
        // every other value becomes checkout.
        if (sourcePage.equalsIgnoreCase("CART")) {
            sourcePage="cart";
        }else{
            sourcePage="checkout";
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.payPal_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionbar = getSupportActionBar();
        if (actionbar != null) {
            actionbar.setDisplayShowHomeEnabled(true);
            actionbar.setLogo(R.drawable.apw);
            actionbar.setDisplayUseLogoEnabled(true);
            actionbar.setHomeButtonEnabled(true);
            actionbar.setDisplayShowTitleEnabled(false);

        }


        progressBar = (CircleProgressBar) findViewById(R.id.bottom_progress_view1);
        progressLayout = (FrameLayout) findViewById(R.id.progressLayout);
        webView = (WebView) findViewById(R.id.paypalWebView);
        checkoutPresenter = new PayPalCheckout(this, this);

        // The spinner shows and the WebView stays hidden while the checkout request is pending.
        progressBar.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
        payPalToken = AppPreferences.getInstance().getOrderId();

        // TreeMap iterates keys in sorted order: amount, cancelURL, customData, id, page,
        // pagestyle, paymentType, returnURL, not in insertion order.
        TreeMap<String, String> orderedQuery = new TreeMap<String, String>();
        // The checks are substring checks, unlike the equalsIgnoreCase checks in
        // handlePayPalRedirect. A base URL matching neither host is sent like the mirror host.
        if (ServerConfig.baseUrl.contains("app.store-one.example")) {

            orderedQuery.put("amount", orderAmount);
            // The doubled backslashes put a literal backslash before each slash, the escaped form
            // JSON allows for "/".
            orderedQuery.put("cancelURL", "https:\\/\\/app.store-one.example\\/basket\\/");
            orderedQuery.put("customData", "app.store-one.example:APWM" + payPalToken);
            orderedQuery.put("page",sourcePage);
            orderedQuery.put("pagestyle", "'autopartswarehose'");
            orderedQuery.put("paymentType", "Sale");
            orderedQuery.put("returnURL", "https:\\/\\/app.store-one.example\\/checkout\\/review\\/paypal\\/1\\/shopperid\\/YOUR_SHOPPER_ID\\/");
            orderedQuery.put("id", payPalToken);
            checkoutPresenter.submitPayPalCheckout(orderedQuery, payPalToken);

        } else {
            // Same parameters as the branch above; only the customData prefix differs.
            orderedQuery.put("amount", orderAmount);
            orderedQuery.put("cancelURL", "https:\\/\\/app.store-one.example\\/basket\\/");
            orderedQuery.put("customData", "mirror.app.store-one.example:APWM" + payPalToken);
            orderedQuery.put("page",sourcePage);
            orderedQuery.put("pagestyle", "'autopartswarehose'");
            orderedQuery.put("paymentType", "Sale");
            orderedQuery.put("returnURL", "https:\\/\\/app.store-one.example\\/checkout\\/review\\/paypal\\/1\\/shopperid\\/YOUR_SHOPPER_ID\\/");
            orderedQuery.put("id", payPalToken);
            checkoutPresenter.submitPayPalCheckout(orderedQuery, payPalToken);

        }
    }

    @Override
    protected void onDestroy() {
        cartDetails=null;
        super.onDestroy();
        // System.gc only asks the runtime for a collection, which it may skip.
        System.gc();
    }
}
