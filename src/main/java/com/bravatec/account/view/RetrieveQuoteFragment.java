/*
 * Lets a user fetch a saved quote by number, turn its items into order lines and then open the
 * cart. RetrieveButtonListener starts the lookup. Results for each request code come back through
 * onConnectionError, which drives the flow, and failures through onServiceError, which reports
 * them. After a lookup, quoteItems holds the quote's items and acts as a countdown: handlers
 * remove the head item as order results arrive, and the cart opens once the list is empty. The
 * order id saved in AppPreferences decides whether the first item starts a new order or every item
 * is added to the existing one.
 */
package com.bravatec.account.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.bravatec.cart.model.CartItem;
import com.bravatec.cart.view.CartActivity;
import com.bravatec.framework.api.ApiCallback;
import com.bravatec.framework.common.AnalyticsTracker;
import com.bravatec.framework.common.AppLog;
import com.bravatec.framework.common.AppPreferences;
import com.bravatec.framework.common.AppUtils;
import com.bravatec.framework.common.ErrorDialogHelper;
import com.bravatec.framework.state.RequestState;
import com.bravatec.framework.view.BaseActivity;
import com.bravatec.garage.catalog.VehicleDatabaseHelper;
import com.bravatec.garage.vehicle.GarageResponseBean;
import com.bravatec.productdetail.helper.ProductDetailRequestHelper;
import com.bravatec.ui.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.TreeMap;

/**
 * Screen that looks up a saved quote by number and copies its items into the cart. It receives the
 * results of its own requests through ApiCallback: 1062 fetches the quote, 1015 creates an
 * order, 1016 adds one item to an existing order.
 */
public final class RetrieveQuoteFragment extends Fragment implements ApiCallback {
    /**
     * Package-private so RetrieveButtonListener can read the input and set errors on the layout;
     * assigned in onCreateView, so null before it runs.
     */
    TextInputEditText quoteNumberInput;
    TextInputLayout quoteNumberLayout;
    Button retrieveButton;

    private String pageCategory = null;
    private String siteSection = null;
    private String pageTitle = null;
    private String myAccountSection = null;
    private String pageSubcategory = null;
    private String pageType = null;

    /**
     * Items of the fetched quote still waiting for an order result; null until a 1062 result
     * arrives, and shrunk one item at a time by the 1015 and 1016 handlers.
     */
    private ArrayList<CartItem> quoteItems = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_retrieve_quote, container, false);

        // The host is cast to BaseActivity, so this fragment must be shown inside one; when an
        // action bar exists, the logo replaces the title.
        ActionBar supportActionBar = ((BaseActivity) getActivity()).getSupportActionBar();
        if (null != supportActionBar) {
            supportActionBar.setDisplayShowHomeEnabled(true);
            supportActionBar.setDisplayUseLogoEnabled(true);
            supportActionBar.setDisplayShowTitleEnabled(false);
            supportActionBar.setLogo(R.drawable.apw);
        }

        // These views are looked up in the activity's layout, not the fragment's, and hidden so
        // only the quote form is visible.
        getActivity().findViewById(R.id.searchLayout).setVisibility(View.GONE);
        getActivity().findViewById(R.id.pdpBottomLayout).setVisibility(View.GONE);
        ((BaseActivity) getActivity()).navigationView.getMenu().findItem(R.id.nav_retrieve_quote).setChecked(true);
        ((BaseActivity) getActivity()).lockDrawer();

        //hides soft key pad on touch of screen
        AppUtils.hideKeyboard(getActivity());
        quoteNumberInput = (TextInputEditText) view.findViewById(R.id.quoteNumber);
        quoteNumberLayout = (TextInputLayout) view.findViewById(R.id.quoteLayout);
        retrieveButton = (Button) view.findViewById(R.id.retrieve_button);
        // The listener gets this fragment so it can validate the input and start the lookup with
        // this fragment as the callback.
        retrieveButton.setOnClickListener(new RetrieveButtonListener(this));
        pageType = getResources().getString(R.string.OMNITURE_PAGE_TYPE);
        siteSection = "Retrieve Quote";
        pageTitle = "Retrieve Quote";
        myAccountSection = getActivity().getResources().getString(R.string.OMNITURE_MY_ACCOUNT);
        pageCategory = "Retrieve Quote";
        pageSubcategory = "Retrieve Quote";
        // Reports the page view once per view creation, passing the default vehicle from the local
        // vehicle database.
        AnalyticsTracker.getInstance(getActivity().getApplication()).trackPageWithProp46(getActivity(), pageCategory, siteSection, myAccountSection, VehicleDatabaseHelper.getInstance(getActivity()).getDefaultVehicle(), pageTitle, pageSubcategory);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable in touch mode and hold focus to receive key events;
        // otherwise the back listener set below would not get the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new RetrieveQuoteBackKeyListener(this));
    }

    @Override
    public void onConnectionError(RequestState response) {
        int fetchDataCode = response.getCode();
        switch(fetchDataCode) {
            // Result of adding one item to an existing order: one item is dropped from the head. A
            // 3-item quote on an existing order sends 3 adds, whose results shrink the list to 2,
            // 1, then 0, and only the last opens the cart.
            case 1016:
                AppUtils.dismissProgressDialog();
                if (!quoteItems.isEmpty()) {
                    quoteItems.remove(0);
                }

                if (quoteItems.isEmpty()) {
                    AppUtils.dismissProgressDialog();
                    BaseActivity baseActivity = (BaseActivity) getActivity();
                    AppPreferences.getInstance();
                    // The cart is given the order id saved in preferences, which is the order the
                    // items were added to.
                    baseActivity.setCartOrderId(AppPreferences.getOrderId());
                    startActivity(new Intent(getActivity(), CartActivity.class));
                }

                break;
            case 1015:
                AppUtils.dismissProgressDialog();
                // The extra holds the id of the newly created order.
                String insertOrderData = response.getExtras().getString("insert_order_data");
                // A missing id or the literal text "null" means no order was made, so only the
                // progress dialog is closed.
                if (insertOrderData != null && !insertOrderData.equalsIgnoreCase("null")) {
                    AppPreferences.getInstance();
                    // Saved before the remaining items are sent, because addOrderItem only sends a
                    // request when a saved order id exists.
                    AppPreferences.saveOrderId(insertOrderData);
                    // The first item went into the new order itself, so it is removed before the
                    // rest are added.
                    quoteItems.remove(0);
                    if (!quoteItems.isEmpty()) {
                        AppUtils.showProgressDialog((Context) getActivity(), getResources().getString(R.string.wait));
                        // Each remaining item gets its own add request straight away; the 1016
                        // results then count the list down and open the cart.
                        for (CartItem quoteItem : quoteItems) {
                            addOrderItem(quoteItem);
                        }

                        return;
                    }

                    // A one-item quote is complete once the order exists, so the cart opens with
                    // the new id right away.
                    AppUtils.dismissProgressDialog();
                    BaseActivity baseActivity = (BaseActivity) getActivity();
                    baseActivity.setCartOrderId(insertOrderData);
                    startActivity(new Intent(getActivity(), CartActivity.class));
                }

                break;
            // The default label sits before case 1062, but Java matches switch labels by value, so
            // 1062 is still handled; any other code is ignored.
            default:
                break;
            case 1062:
                AppUtils.dismissProgressDialog();
                // Unchecked cast: on success this extra holds the list of quote items, while
                // onServiceError reads the same key as a String error code.
                quoteItems = (ArrayList<CartItem>) response.getExtras().getSerializable("RETRIEVE_QUOTE_DATA");
                CartItem quoteItem;

                // A null or empty quote only closes the dialog, and no order request is sent.
                if (quoteItems != null && !quoteItems.isEmpty()) {
                    AppLog.logError("ON Success####QUOTE", quoteItems.toString());
                    AppPreferences.getInstance();

                    // No saved order id (null or empty): a new order is created holding only the
                    // first item, and the others are added after the 1015 result.
                    if (AppPreferences.getOrderId() == null || AppPreferences.getOrderId().equalsIgnoreCase("")) {
                        // The quote list holds at least one item here.
                        quoteItem = quoteItems.get(0);
                        AppUtils.showProgressDialog((Context) getActivity(), getResources().getString(R.string.wait));
                        GarageResponseBean vehicle;
                        // Falls back to a new, empty bean when no default vehicle is saved; unlike
                        // addOrderItem, its vehicle fields are not set to blank strings here.
                        if (!hasSavedVehicle()) {
                            vehicle = new GarageResponseBean();
                        } else {
                            vehicle = getSavedVehicle();
                        }

                        Date orderDate = new Date();
                        // The order date joins two resource patterns with a space at order_date:
                        // Android's DateFormat gives the date part, and SimpleDateFormat in the
                        // default locale gives the time part.
                        String dateFormat = (String) DateFormat.format(getResources().getString(R.string.DATE_FORMATE_ORDER_HISTORY), orderDate);

                        String timeFormat = new SimpleDateFormat(getResources().getString(R.string.DATE_FORMATE_PRODUCT_DETAILS), Locale.getDefault()).format(new Date());
                        String remoteAddress = AppUtils.getIpAddress();
                        if (quoteItem != null) {
                            TreeMap<String, String> customerDetails = new TreeMap<>();
                            customerDetails.put("customer_country", "US");
                            TreeMap<String, String> customer = new TreeMap<>();
                            customer.put("domain_name", "storefront.example");
                            customer.put("merchant_order_id", "APWM");
                            customer.put("order_date", dateFormat + " " + timeFormat);
                            customer.put("remote_address", remoteAddress);
                            customer.put("server_name", "mobile.storefront.example");

                            TreeMap<String, String> order_items = new TreeMap<>();
                            order_items.put(getResources().getString(R.string.engine_small), vehicle.getEngineName());
                            order_items.put(getResources().getString(R.string.make_small), vehicle.getMakeName());
                            order_items.put(getResources().getString(R.string.model_small), vehicle.getModelName());
                            order_items.put("p_id", quoteItem.getProductId());
                            order_items.put("qty", quoteItem.getQuantity());
                            if (quoteItem.getItemWarrantyAmount() != null) {
                                order_items.put("item_warranty_amount", quoteItem.getItemWarrantyAmount());
                            }

                            order_items.put("list_price", quoteItem.getListPrice());
                            order_items.put(getResources().getString(R.string.site), "shop.mobile.example");
                            order_items.put(getResources().getString(R.string.sub_model_small), vehicle.getSubmodelName());
                            order_items.put(getResources().getString(R.string.year_small), vehicle.getYearName());
                            TreeMap<String, String> shipment = new TreeMap<>();
                            shipment.put("delivery_country", "US");
                            shipment.put("shipping_method", "UPSGND");
                            // Four sections form the request. The map named customerDetails goes
                            // under customer, and the map named customer goes under order. Passing
                            // null instead of an order id asks for a new order, whose result comes
                            // back as 1015.
                            TreeMap<String, TreeMap> szQuickOrder = new TreeMap<>();
                            szQuickOrder.put("customer", customerDetails);
                            szQuickOrder.put("order", customer);
                            szQuickOrder.put("order_items", order_items);
                            szQuickOrder.put("shipment", shipment);
                            ProductDetailRequestHelper quickOrderHelper = new ProductDetailRequestHelper(getActivity(), this);
                            quickOrderHelper.submitOrder(szQuickOrder, null);
                        }

                    } else {
                        AppPreferences.getInstance();
                        AppUtils.showProgressDialog((Context) getActivity(), getResources().getString(R.string.wait));
                        // Existing order: every quote item is sent as its own add request without
                        // waiting for the others, and each 1016 result then removes one item.
                        Iterator<CartItem> iterator = quoteItems.iterator();
                        while (iterator.hasNext()) {
                            quoteItem = iterator.next();
                            addOrderItem(quoteItem);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Sends one quote item as an add to the saved order, tagged with the default vehicle's year,
     * make, model, submodel and engine, or with blank strings when none is saved. Nothing is sent
     * for a null item or when no order id is saved.
     */
    private void addOrderItem(CartItem item) {
        GarageResponseBean vehicle;
        if (!hasSavedVehicle()) {
            vehicle = new GarageResponseBean();
            vehicle.setYearName("");
            vehicle.setMakeName("");
            vehicle.setModelName("");
            vehicle.setSubmodelName("");
            vehicle.setEngineName("");
        } else {
            vehicle = getSavedVehicle();
        }

        if (item != null) {
            TreeMap<String, String> item_map = new TreeMap<>();
            item_map.put(getResources().getString(R.string.engine_small), vehicle.getEngineName());
            // Sent empty in every add request; the new-order request built in onConnectionError
            // has no such key.
            item_map.put("isEndeca", "");
            item_map.put(getResources().getString(R.string.make_small), vehicle.getMakeName());
            item_map.put(getResources().getString(R.string.model_small), vehicle.getModelName());
            item_map.put("p_id", item.getProductId());
            item_map.put("qty", item.getQuantity());
            if (item.getItemWarrantyAmount() != null) {
                item_map.put("item_warranty_amount", item.getItemWarrantyAmount());
            }

            item_map.put("list_price", item.getListPrice());
            item_map.put(getResources().getString(R.string.site), "shop.mobile.example");
            item_map.put(getResources().getString(R.string.sub_model_small), vehicle.getSubmodelName());
            item_map.put(getResources().getString(R.string.year_small), vehicle.getYearName());
            TreeMap<String, TreeMap> orderItems = new TreeMap<>();
            orderItems.put("order_items", item_map);

            AppPreferences.getInstance();
            if (AppPreferences.getOrderId() != null) {
                ProductDetailRequestHelper addToCartHelper = new ProductDetailRequestHelper(getActivity(), this);
                AppPreferences.getInstance();
                addToCartHelper.submitOrder(orderItems, AppPreferences.getOrderId());
            }
        }
    }

    /**
     * Each call queries the vehicle database, and callers then query again through
     * getSavedVehicle, so a saved default vehicle costs two lookups.
     */
    private boolean hasSavedVehicle() {
        return (this.getSavedVehicle() != null);
    }

    private GarageResponseBean getSavedVehicle() {
        return VehicleDatabaseHelper.getInstance(getActivity()).getDefaultVehicle();
    }

    @Override
    public void onServiceError(RequestState response) {
        String query;
        // The progress dialog is closed first for every failed request, whatever its code.
        AppUtils.dismissProgressDialog();
        int fetchDataCode = response.getCode();

        switch (fetchDataCode) {
            case 1016:
                // A failed add still removes one item, so the countdown can reach zero and the
                // cart opens with whatever items did go in; the error below is shown as well.
                if (!quoteItems.isEmpty()) {
                    quoteItems.remove(0);
                    if (quoteItems.isEmpty()) {
                        AppPreferences.getInstance();
                        ((BaseActivity) getActivity()).setCartOrderId(AppPreferences.getOrderId());
                        startActivity(new Intent(getActivity(), CartActivity.class));
                    }
                }
                // Error code 2 maps to the network message and 3 to the timeout message. Code 4
                // uses a message derived from the code the server returned; any other code shows
                // nothing.
                switch (response.getErrorCode()) {
                    case 2:
                        ErrorDialogHelper.getInstance().showError(response, getActivity(), getString(R.string.NETWORK_ERROR));
                        return;
                    case 3:
                        ErrorDialogHelper.getInstance().showError(response, getActivity(), getString(R.string.connection_timeout));
                        return;
                    case 4:
                        // For this error the extra holds a String error code instead of a result.
                        query = (String) response.getExtras().getSerializable("insert_item_data");
                        if (query != null) {
                            ErrorDialogHelper.getInstance().showError(response, getActivity(), AppUtils.getErrorMessageFromCode(query));
                            return;
                        }
                        break;
                    default:
                        return;
                }
                break;

            case 1015:
                switch (response.getErrorCode()) {
                    case 2:
                        ErrorDialogHelper.getInstance().showError(response, getActivity(), getString(R.string.NETWORK_ERROR));
                        return;
                    case 3:
                        ErrorDialogHelper.getInstance().showError(response, getActivity(), getString(R.string.connection_timeout));
                        return;
                    case 4:
                        query = (String) response.getExtras().getSerializable("insert_order_data");
                        if (query != null) {
                            ErrorDialogHelper.getInstance().showError(response, getActivity(), AppUtils.getErrorMessageFromCode(query));
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 1062:
                switch (response.getErrorCode()) {
                    case 2:
                        ErrorDialogHelper.getInstance().showError(response, getActivity(), getString(R.string.NETWORK_ERROR));
                        return;
                    case 3:
                        ErrorDialogHelper.getInstance().showError(response, getActivity(), getString(R.string.connection_timeout));
                        return;
                    case 4:
                        String quoteError = (String) response.getExtras().getSerializable("RETRIEVE_QUOTE_DATA");
                        // Code 5001 gets a fixed alert that cannot be cancelled and asks for a
                        // valid quote number; its OK button only dismisses it. Any other code is
                        // parsed as an integer and mapped to a message.
                        if (quoteError != null && quoteError.equalsIgnoreCase("5001")) {
                            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                            dialog.setCancelable(false).setPositiveButton("OK", new DismissDialogListener(this)).setMessage("Please provide a valid quote number.");
                            final AlertDialog alert = dialog.create();
                            alert.show();
                        } else if (quoteError != null) {
                            AppUtils.showAlert(getActivity(), AppUtils.getErrorMessage(Integer.parseInt(quoteError)));
                        }
                        break;
                    default:
                        return;
                }
                break;
            default:
                break;
        }
    }

}
