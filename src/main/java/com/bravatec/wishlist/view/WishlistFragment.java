/*
 * Drives the wishlist screen: onCreateView wires the views and calls showLoading, which starts a
 * FavoriteTask under code 5104 to fetch the full list of product ids. onConnectionError switches
 * on state.getCode() and acts on each returned payload. 5104 slices the ids into pages of ten for
 * requestProducts, and the page comes back as 1022. That handler builds the adapter and asks for
 * inventory, which returns as 1064 and rebuilds the adapter with stock data. The adapter calls
 * back into loadMore, addToCart and removeItem, and a finished removal (5103) reloads the whole
 * list. onServiceError shows error dialogs per request code, and the three track methods send
 * analytics built from the shared item lists and stored preferences.
 */
package com.bravatec.wishlist.view;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravatec.favorite.FavoritePartsFetcher;
import com.bravatec.favorite.FavoriteTask;
import com.bravatec.wishlist.OnCartActionListener;
import com.bravatec.wishlist.OnLoadMoreListener;
import com.bravatec.wishlist.WishlistAdapter;
import com.bravatec.framework.api.ApiCallback;
import com.bravatec.framework.common.AnalyticsTracker;
import com.bravatec.framework.common.AppPreferences;
import com.bravatec.framework.common.AppUtils;
import com.bravatec.framework.common.ErrorDialogHelper;
import com.bravatec.framework.state.RequestState;
import com.bravatec.framework.view.BaseActivity;
import com.bravatec.garage.catalog.VehicleDatabaseHelper;
import com.bravatec.garage.vehicle.GarageResponseBean;
import com.bravatec.productdetail.helper.ProductDetailRequestHelper;
import com.bravatec.productdetail.model.InventoryBean;
import com.bravatec.ui.R;
import com.bravatec.wishlist.item.WishlistItemBean;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

/**
 * Serves as the adapter's action and paging listener and as the callback for every request it
 * starts, so all results funnel into the two state-code switches below.
 */
public class WishlistFragment extends Fragment implements OnCartActionListener, OnLoadMoreListener, ApiCallback {
    private RecyclerView recyclerView;
    /**
     * Items shown by the adapter: replaced by the first page's payload and appended to on later
     * pages.
     */
    private ArrayList<WishlistItemBean> items;
    /**
     * Holds only the item last passed to removeItem, so trackWishlistView can report which product
     * was removed.
     */
    private ArrayList<WishlistItemBean> selectedItems;
    RecyclerView.LayoutManager layoutManager;
    private ProductDetailRequestHelper productHelper;
    private WishlistAdapter adapter;
    private RelativeLayout wishlistContainer;
    private RelativeLayout emptyView;
    private TextView titleView;
    /**
     * Filled from AppPreferences.getOrderId() by loadUserSettings; a non-empty value sends
     * addToCart down the existing-order branch.
     */
    private String customerId;
    private String selectedPid;
    /**
     * Filled from AppPreferences.getCustomerId(); when non-empty it is appended to analytics page
     * names and reported as an applied filter.
     */
    private String vehicleFilter;
    private CircleProgressBar bottomProgress;
    private CircleProgressBar loadingBar;
    /**
     * Full id list from the 5104 result; each page is a subList of it.
     */
    private ArrayList<String> skus;
    private NestedScrollView scrollView;
    private FavoritePartsFetcher productLoader;
    // true while a further page is being appended to the loaded items
    private boolean loadingMore = false;
    /**
     * Paging window into skus, with pageStart inclusive and pageEnd exclusive. For example, with
     * 23 ids the pages are [0,10), [10,20) and [20,23).
     */
    private int totalCount = 0, pageStart = 0, pageEnd = 10, pageSize = 10;
    /**
     * Latest stock data from the 1064 result, handed to the adapter when it is rebuilt.
     */
    private ArrayList<InventoryBean> inventoryData = null;
    FavoriteTask loadTask;


    /**
     * Handles successful results by request code; each case reads its own extras key from
     * state.getExtras().
     */
    @Override
    public final void onConnectionError(RequestState state) {
        switch (state.getCode()) {
            // A page of wishlist products has arrived.
            case 1022:
                loadingBar.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.VISIBLE);
                wishlistContainer.setVisibility(View.VISIBLE);
                assert items != null;
                // The first page replaces the list and builds a fresh layout manager and adapter,
                // while a further page (loadingMore) appends to the existing list.
                if (!loadingMore) {
                    // This reassigns items, so selectedItems and analytics read the new list. If
                    // the extra is missing, items ends up empty.
                    items = (ArrayList) state.getExtras().getSerializable("get_parts_data");
                    if (items == null)
                        items = new ArrayList<>();
                    if (items.isEmpty()) {
                        wishlistContainer.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        wishlistContainer.setVisibility(View.VISIBLE);
                        layoutManager = new LinearLayoutManager(getActivity());
                        recyclerView.setLayoutManager(layoutManager);
                        // The adapter starts with an empty inventory list; it is replaced once the
                        // 1064 inventory result arrives.
                        adapter = new WishlistAdapter(recyclerView, scrollView, items, getActivity(), totalCount, new ArrayList<>());
                        adapter.setItemActionListener(this);
                        adapter.setLoadMoreListener(this);
                        recyclerView.setAdapter(adapter);
                        ArrayList<String> itemsIds = new ArrayList<>();
                        for (WishlistItemBean itemBean : items)
                            itemsIds.add(itemBean.getId());
                        // Asks for stock of every loaded item; the answer is handled under 1064.
                        productHelper.requestCheckInventory(itemsIds);
                    }
                } else {
                    // Append path: hide the bottom spinner that loadMore showed, then add the new
                    // page to the same list.
                    bottomProgress.setVisibility(View.GONE);
                    items.addAll((List<WishlistItemBean>) state.getExtras().getSerializable("get_parts_data"));
                    if (!items.isEmpty()) {
                        emptyView.setVisibility(View.GONE);
                        wishlistContainer.setVisibility(View.VISIBLE);
                        ArrayList<String> itemsIds = new ArrayList<>();
                        // Collects ids of the whole list, not just the new page, so the inventory
                        // reply covers every row the rebuilt adapter shows.
                        for (WishlistItemBean itemBean : items)
                            itemsIds.add(itemBean.getId());
                        productHelper.requestCheckInventory(itemsIds);
                        // The adapter is recreated rather than notified, so the list is redrawn
                        // with an empty inventory list until the next 1064 result.
                        adapter = new WishlistAdapter(recyclerView, scrollView, items, getActivity(), totalCount, new ArrayList<>());
                        adapter.setItemActionListener(this);
                        adapter.setLoadMoreListener(this);
                        recyclerView.setAdapter(adapter);
                    } else {
                        wishlistContainer.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
                // Runs on both paths and reads items.size().
                trackFavoriteEvent();
                break;
            // An item was added to an existing order: close the progress dialog, confirm when
            // visible, refresh the cart badge from the stored order id, and record the cart
            // analytics.
            case 1016:
                AppUtils.dismissProgressDialog();
                if (isVisible()) {
                    Snackbar snackbar = Snackbar.make(getActivity().findViewById(R.id.nestedScrollView), R.string.added_to_cart, Snackbar.LENGTH_LONG).setAction("Action", null);

                    snackbar.show();
                }
                AppPreferences.getInstance();
                ((BaseActivity) getActivity()).updateCartBadge(AppPreferences.getOrderId());
                state.getExtras().getString("insert_item_data");
                trackCartItems();
                break;
            // A new order was created: its id comes back in the extras and is saved as the order
            // id. The next addToCart then finds it through loadUserSettings and adds to that order
            // instead of creating another.
            case 1015:
                AppUtils.dismissProgressDialog();
                String customerId = state.getExtras().getString("insert_order_data");
                // Skips a missing id and the literal text "null" in any letter case, so neither is
                // stored as an order id.
                if (customerId != null && !customerId.equalsIgnoreCase("null")) {
                    AppPreferences.getInstance();
                    AppPreferences.saveOrderId(customerId);
                    if (isVisible()) {
                        Snackbar snackbar = Snackbar.make(getActivity().findViewById(R.id.nestedScrollView), R.string.added_to_cart, Snackbar.LENGTH_LONG).setAction("Action", null);

                        snackbar.show();
                    }
                    ((BaseActivity) getActivity()).updateCartBadge(customerId);
                    trackCartItems();
                }
                break;
            // Stock data arrived: rebuild the adapter over the current items with it; a missing
            // payload leaves the adapter as it is.
            case 1064:
                inventoryData = (ArrayList<InventoryBean>) state.getExtras().getSerializable("CHECK_INVENTORY_DATA");
                if (inventoryData != null) {
                    adapter = new WishlistAdapter(recyclerView, scrollView, items, getActivity(), totalCount, inventoryData);
                    adapter.setItemActionListener(this);
                    adapter.setLoadMoreListener(this);
                    recyclerView.setAdapter(adapter);
                }
                break;
            // The full id list arrived: reset paging and request the first page.
            case 5104:
                skus = (ArrayList<String>) state.getExtras().getSerializable("RESULTCODEBEAN");
                Log.e("TOTAL NO OF PRODUCT####", "" + skus.size());
                assert skus != null;
                totalCount = skus.size();
                loadingMore = false;
                // Clears any list left from an earlier load, since a reload after removal also
                // comes through here.
                if (items != null)
                    items.clear();
                // The first window is capped at the total: 23 ids give subList(0, 10), while 4 ids
                // give subList(0, 4).
                if (totalCount > 0) {
                    pageStart = 0;
                    if (totalCount < pageSize)
                        pageEnd = totalCount;
                    else
                        pageEnd = pageSize;
                    requestProducts(skus.subList(pageStart, pageEnd));
                } else {
                    wishlistContainer.setVisibility(View.GONE);
                    loadingBar.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
                break;
            // A removal finished: report it, then reload the whole wishlist from scratch through
            // showLoading.
            case 5103:
                trackWishlistView();
                showLoading();
                break;
            default:
                break;
        }
    }

    /**
     * Hides content and the empty view behind the full-screen spinner and starts the id-list task;
     * its result arrives in onConnectionError under 5104.
     */
    private void showLoading() {
        loadingBar.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        titleView.setVisibility(View.GONE);
        wishlistContainer.setVisibility(View.GONE);
        // Compare removeItem, which passes a product id, 3 and 5103 to the same task type.
        loadTask = new FavoriteTask(null, 0, 5104, this);
        loadTask.execute();

    }

    /**
     * Handles failed requests by the same codes as onConnectionError, mapping error code 3 to the
     * timeout message and 2 to the network message.
     */
    @Override
    public final void onServiceError(RequestState state) {
        switch (state.getCode()) {
            case 1015:
                AppUtils.dismissProgressDialog();
                if (isVisible()) {
                    switch (state.getErrorCode()) {

                        case 3:
                            ErrorDialogHelper.getInstance().showError(state, getActivity(), getString(R.string.connection_timeout));

                            break;
                        case 2:
                            ErrorDialogHelper.getInstance().showError(state, getActivity(), getString(R.string.NETWORK_ERROR));
                            break;

                        case 4:
                            // The server's error code arrives as text and is turned into a
                            // message; Integer.parseInt throws NumberFormatException if the text
                            // is not numeric.
                            String errorCode = (String) state.getExtras().getSerializable("insert_order_data");
                            if (errorCode != null) {
                                ErrorDialogHelper.getInstance().showError(state, getActivity(), AppUtils.getErrorMessage(Integer.parseInt(errorCode)));
                            }
                            break;
                        default:
                            break;

                    }
                }
                break;
            case 1016:
                AppUtils.dismissProgressDialog();
                if (isVisible()) {
                    switch (state.getErrorCode()) {
                        case 3:
                            ErrorDialogHelper.getInstance().showError(state, getActivity(), getString(R.string.connection_timeout));
                            break;
                        case 2:
                            ErrorDialogHelper.getInstance().showError(state, getActivity(), getString(R.string.NETWORK_ERROR));
                            break;
                        default:
                            break;

                    }
                }
                break;
            // A product page failed. If it was a further page, pageEnd is moved back to pageStart
            // so the next loadMore asks for the same window: pageStart 10 and pageEnd 20 become 10
            // and 10, and loadMore then recomputes [10,20).
            case 1022:
                bottomProgress.setVisibility(View.GONE);
                loadingBar.setVisibility(View.GONE);
                if (loadingMore) {
                    pageEnd = pageStart;
                    loadingMore = false;
                }
                int errorCode = state.getErrorCode();
                // An error code of -1 gets the generic network message; other codes besides 2 and
                // 3 show nothing.
                if (errorCode != -1) {
                    switch (errorCode) {
                        case 3:
                            ErrorDialogHelper.getInstance().showError(state, getActivity(), getString(R.string.connection_timeout));
                            break;
                        case 2:
                            ErrorDialogHelper.getInstance().showError(state, getActivity(), getString(R.string.NETWORK_ERROR));
                            break;
                        default:
                            break;
                    }
                } else {
                    ErrorDialogHelper.getInstance().showError(state, getActivity(), getString(R.string.common_network_error));
                }
                break;
            // Failures of the id-list load and of a removal both show the network message.
            case 5104:
                ErrorDialogHelper.getInstance().showError(state, getActivity(), getString(R.string.NETWORK_ERROR));
                break;
            case 5103:
                ErrorDialogHelper.getInstance().showError(state, getActivity(), getString(R.string.NETWORK_ERROR));
                break;
            default:
                break;
        }
    }

    /**
     * Called by the adapter to page further; it only acts while the fragment is visible. The
     * window advances only while ids remain, and the end is clamped: with 23 ids and pageEnd 20,
     * the window becomes [20,23).
     */
    @Override
    public final void loadMore() {
        if (isVisible()) {
            bottomProgress.setVisibility(View.VISIBLE);
            loadingMore = true;
            if (pageEnd < totalCount) {
                pageStart = pageEnd;
                pageEnd = pageEnd + pageSize;

                if (pageEnd > totalCount) {
                    pageEnd = totalCount;
                }
                loadingMore = true;

                requestProducts(skus.subList(pageStart, pageEnd));
            }
        }
    }

    /**
     * Sends the item at position to the cart. Marking it checked lets trackCartItems report it
     * later. loadUserSettings then refreshes customerId, which picks between adding to the stored
     * order and creating a new one.
     */
    @Override
    public final void addToCart(int position) {
        selectedPid = items.get(position).getPid();
        items.get(position).check();
        AppUtils.showProgressDialog((Context) getActivity(), "Please Wait..");
        loadUserSettings();
        if (customerId != null && !customerId.equalsIgnoreCase("")) {
            // An order already exists: add the item to it
            GarageResponseBean vehicle;
            // Without a default vehicle, a bean with empty-string names is used, so the order
            // detail values are empty strings.
            if (!hasVehicle()) {
                vehicle = new GarageResponseBean();
                vehicle.setYearName("");
                vehicle.setMakeName("");
                vehicle.setModelName("");
                vehicle.setSubmodelName("");
                vehicle.setEngineName("");
            } else {
                vehicle = getCurrentVehicle();
            }
            if (selectedPid != null) {
                // TreeMap keeps keys in sorted order; some key names come from string resources
                // and the quantity is always one.
                TreeMap<String, String> itemDetails = new TreeMap<>();
                itemDetails.put(getResources().getString(R.string.engine_small), vehicle.getEngineName());
                itemDetails.put("isEndeca", "");
                itemDetails.put(getResources().getString(R.string.make_small), vehicle.getMakeName());
                itemDetails.put(getResources().getString(R.string.model_small), vehicle.getModelName());
                itemDetails.put("p_id", selectedPid);

                itemDetails.put("qty", "1");
                itemDetails.put(getResources().getString(R.string.site), "app.shopfront.example");
                itemDetails.put(getResources().getString(R.string.sub_model_small), vehicle.getSubmodelName());
                itemDetails.put(getResources().getString(R.string.year_small), vehicle.getYearName());

                // The details are nested under "order_items", and the stored id tells submitOrder
                // which existing order to add to.
                TreeMap<String, TreeMap> itemMap = new TreeMap<>();
                itemMap.put("order_items", itemDetails);
                if (customerId != null) {
                    productHelper.submitOrder(itemMap, customerId);
                }
            }
        } else {
            // No order yet: create a new order holding the item
            GarageResponseBean vehicle;
            if (!hasVehicle()) {
                vehicle = new GarageResponseBean();
            } else {
                vehicle = getCurrentVehicle();
            }
            // order_date joins a date part from DateFormat.format and a time part from
            // SimpleDateFormat in the default locale, each using its own format resource,
            // separated by a space.
            Date date = new Date();
            String sdf = (String) DateFormat.format(getResources().getString(R.string.DATE_FORMATE_ORDER_HISTORY), date);
            SimpleDateFormat timeFormat = new SimpleDateFormat(getResources().getString(R.string.DATE_FORMATE_PRODUCT_DETAILS), Locale.getDefault());

            String time = timeFormat.format(new Date());

            String ip = AppUtils.getIpAddress();


            if (selectedPid != null) {
                // A new order carries customer, order, order_items and shipment sections, each its
                // own sorted TreeMap.
                TreeMap<String, TreeMap> itemMap = new TreeMap<>();

                TreeMap<String, String> buyer = new TreeMap<>();
                buyer.put("customer_country", "US");
                itemMap.put("customer", buyer);


                TreeMap<String, String> orders = new TreeMap<>();
                orders.put("domain_name", "shopfront.example");
                orders.put("merchant_order_id", "SHOPM");
                orders.put("order_date", sdf + " " + time);
                orders.put("remote_address", ip);
                orders.put("server_name", "mobile.shopfront.example");
                itemMap.put("order", orders);

                TreeMap<String, String> itemDetails = new TreeMap<>();
                itemDetails.put("Engine & Drivetrain", vehicle.getEngineName());
                itemDetails.put(getResources().getString(R.string.make_small), vehicle.getMakeName());
                itemDetails.put(getResources().getString(R.string.model_small), vehicle.getModelName());
                itemDetails.put("p_id", selectedPid);

                itemDetails.put("qty", "1");
                itemDetails.put(getResources().getString(R.string.site), "app.shopfront.example");
                itemDetails.put(getResources().getString(R.string.sub_model_small), vehicle.getSubmodelName());
                itemDetails.put(getResources().getString(R.string.year_small), vehicle.getYearName());

                itemMap.put("order_items", itemDetails);

                TreeMap<String, String> shipment = new TreeMap<>();
                shipment.put("delivery_country", "US");
                shipment.put("shipping_method", "UPSGND");
                itemMap.put("shipment", shipment);

                // A null id is passed, unlike the existing-order branch.
                productHelper.submitOrder(itemMap, null);
            }
        }
    }

    /**
     * Keeps the removed item in selectedItems for the analytics that run when the 5103 result
     * arrives, then starts the removal task with the item's pid.
     */
    @Override
    public final void removeItem(int position) {
        selectedItems.clear();
        selectedItems.add(items.get(position));
        loadTask = new FavoriteTask(items.get(position).getPid(), 3, 5103, this);
        loadTask.execute();

    }

    /**
     * Sets up the action bar and hides the activity's search and bottom bars. It then checks the
     * wishlist menu entry and locks the drawer before binding views. The scroll view comes from
     * the activity, not from this layout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_wishlist, container, false);

        ActionBar actionBar = ((BaseActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayUseLogoEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setLogo(R.drawable.apw);
        }

        getActivity().findViewById(R.id.searchLayout).setVisibility(View.GONE);
        getActivity().findViewById(R.id.pdpBottomLayout).setVisibility(View.GONE);

        ((BaseActivity) getActivity()).navigationView.getMenu().findItem(R.id.nav_wishlist).setChecked(true);
        ((BaseActivity) getActivity()).lockDrawer();

        // Resets the paging window because the fields keep their old values if the view is created
        // again.
        pageStart = 0;
        pageEnd = 10;
        productHelper = new ProductDetailRequestHelper(getActivity(), this);
        wishlistContainer = (RelativeLayout) rootView.findViewById(R.id.wishlist_visible);
        emptyView = (RelativeLayout) rootView.findViewById(R.id.no_wishlist_item);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        scrollView = (NestedScrollView) getActivity().findViewById(R.id.nestedScrollView);
        titleView = (TextView) rootView.findViewById(R.id.wishlist_title);
        bottomProgress = (CircleProgressBar) rootView.findViewById(R.id.bottom_progress_view);
        loadingBar = (CircleProgressBar) rootView.findViewById(R.id.bottom_progress_view1);
        productLoader = new FavoritePartsFetcher(getActivity(), this);
        selectedItems = new ArrayList<>();
        // Must run after all views are bound, since it changes their visibility straight away.
        showLoading();
        return rootView;
    }

    /**
     * Makes the root view focusable and focused so it receives key events; WishlistKeyListener
     * pops the back stack on a released back key.
     */
    @Override
    public void onResume() {
        super.onResume();
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new WishlistKeyListener(this));
    }

    /**
     * Builds the product request for one page. limit and offset are fixed, so the page is chosen
     * only by the ids put into uid.
     */
    private void requestProducts(List<String> productIds) {

        TreeMap<String, Object> map = new TreeMap<>();
        map.put("limit", "10");
        map.put("link", "");
        map.put("offset", 0);
        StringBuilder uid = new StringBuilder("[");
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("catalogSource", "Endeca");
        params.put("catalogType", "Auto");
        params.put("compare", "1");
        params.put("navparams", map);
        params.put("show_attributes", "1");
        params.put("site", "app.shopfront.example");
        // uid is a JSON-style array of quoted product ids
        for (int i = 0; i < productIds.size(); i++) {
            uid.append("\"");
            uid.append(productIds.get(i));
            uid.append("\"");
            // A comma goes between ids but not after the last one, so ids a and b give ["a","b"]
            // and an empty list gives [].
            if (i != productIds.size() - 1)
                uid.append(",");
        }
        uid.append("]");
        params.put("uid", uid.toString());
        productLoader.fetchParts(params);
    }

    /**
     * Queries the vehicle database each time; getCurrentVehicle queries it again when the vehicle
     * is used.
     */
    private boolean hasVehicle() {
        return getCurrentVehicle() != null;
    }

    private GarageResponseBean getCurrentVehicle() {
        return VehicleDatabaseHelper.getInstance(getActivity()).getDefaultVehicle();
    }

    /**
     * Reads both values fresh from preferences on every call, so a new order id saved by the 1015
     * handler is picked up by the next addToCart.
     */
    private void loadUserSettings() {
        AppPreferences.getInstance();
        customerId = AppPreferences.getOrderId();
        vehicleFilter = AppPreferences.getCustomerId();
    }

    /**
     * Reports a removal: the count is the current list size, while the product string lists only
     * the removed item kept in selectedItems.
     */
    private void trackWishlistView() {
        String pageName = getResources().getString(R.string.OMNITURE_PRODUCT_WISH_LIST);
        loadUserSettings();
        if (vehicleFilter != null && !vehicleFilter.equalsIgnoreCase("")) {
            pageName = pageName + "|" + vehicleFilter;
        }
        String numberOfItems = String.valueOf(items.size());
        StringBuilder products = new StringBuilder();

        // Products are joined as brand.sku with ";" between them: for two items it appends "B1.S1"
        // and ";" on the first pass and "B2.S2" on the last, giving "B1.S1;B2.S2".
        for (int i = 0; i < selectedItems.size(); i++) {
            String productID = selectedItems.get(i).getBrandName() + "." + selectedItems.get(i).getSku();

            if (i != selectedItems.size() - 1) {
                products.append(productID);
                productID = ";";
            }
            products.append(productID);


        }
        String isFilterApplied;

        if (vehicleFilter != null && !vehicleFilter.equalsIgnoreCase("")) {
            isFilterApplied = "Yes";
        } else {
            // Empties the field for the report; the next loadUserSettings call reads it from
            // preferences again.
            vehicleFilter = "";
            isFilterApplied = "No";
        }

        AnalyticsTracker.getInstance(getActivity().getApplication()).trackAddOrDeleteFavorite(getActivity(),
                getResources().getString(R.string.OMNITURE_PRODUCT_WISH_LIST), pageName, pageName, pageName, numberOfItems, products.toString(),
                vehicleFilter, isFilterApplied, getCurrentVehicle());

    }

    /**
     * Reports the favourites view with every loaded item in the product string and the list size
     * as the count; it runs after each page is shown.
     */
    private void trackFavoriteEvent() {
        String pageName = getResources().getString(R.string.OMNITURE_PRODUCT_WISH_LIST);
        loadUserSettings();
        if (vehicleFilter != null && !vehicleFilter.equalsIgnoreCase("")) {
            pageName = pageName + "|" + vehicleFilter;
        }
        String events = getString(R.string.OMNITURE_PRODUCT_FAVORITE_EVENT);

        StringBuilder products = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            String productID = items.get(i).getBrandName() + "." + items.get(i).getSku();
            if (i != items.size() - 1) {
                products.append(productID);
                productID = ";";
            }
            products.append(productID);


        }
        String numberOfItems = String.valueOf(items.size());
        String isFilterApplied;

        if (vehicleFilter != null && !vehicleFilter.equalsIgnoreCase("")) {
            isFilterApplied = "Yes";
        } else {
            vehicleFilter = "";
            isFilterApplied = "No";
        }
        AnalyticsTracker.getInstance(getActivity().getApplication()).trackFavoriteProduct(getActivity(),
                getResources().getString(R.string.OMNITURE_PRODUCT_WISH_LIST), pageName, pageName, events, numberOfItems, products.toString(),
                vehicleFilter, isFilterApplied, getCurrentVehicle());

    }

    /**
     * Reports a cart addition using only checked items. Because check() is never undone, this
     * includes every item sent to the cart from the current list, until a reload replaces the
     * list.
     */
    private void trackCartItems() {
        String pageName = getResources().getString(R.string.OMNITURE_PRODUCT_WISH_LIST);
        loadUserSettings();
        if (vehicleFilter != null && !vehicleFilter.equalsIgnoreCase("")) {
            pageName = pageName + "|" + vehicleFilter;
        }
        StringBuilder products = new StringBuilder();
        ArrayList<WishlistItemBean> arrayList = new ArrayList<>();

        // Filters the checked items first, so the ";" join below works on the filtered list's own
        // indices.
        for (int i = 0; i < items.size(); i++)

            if (items.get(i).isChecked()) {
                arrayList.add(items.get(i));

            }
        for (int i = 0; i < arrayList.size(); i++) {
            String productID = arrayList.get(i).getBrandName() + "." + arrayList.get(i).getSku();

            if (i != arrayList.size() - 1) {
                products.append(productID);
                productID = ";";
            }
            products.append(productID);


        }
        String isFilterApplied;

        if (vehicleFilter != null && !vehicleFilter.equalsIgnoreCase("")) {
            isFilterApplied = "Yes";
        } else {
            vehicleFilter = "";
            isFilterApplied = "No";
        }
        AnalyticsTracker.getInstance(getActivity().getApplication()).trackAddToCart(getActivity(),
                getResources().getString(R.string.OMNITURE_PRODUCT_WISH_LIST), pageName, pageName, pageName, products.toString(),
                vehicleFilter, isFilterApplied, getCurrentVehicle());
    }
}
