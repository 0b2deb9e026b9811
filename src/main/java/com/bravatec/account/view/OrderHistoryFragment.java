/*
 * Shows the signed-in customer's orders in a paged list and lets a menu filter change the date
 * range. onCreateView sets a default range from two years ago to today and sends the first
 * request. onOptionsItemSelected resets paging and the list, then requests the chosen range, and
 * onLoadMore asks for the next page of the same range. Responses come back through the ApiCallback
 * methods: onConnectionError appends a page and builds or refreshes the adapter, and
 * onServiceError shows errors or the empty state. mDateStart, mDateEnd, mCurrentPageNo,
 * mIsLoadMoreCalled and mOrdersList are shared by these paths, so each path has to keep them in
 * step.
 */
package com.bravatec.account.view;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.bravatec.account.lists.LoadMoreListener;
import com.bravatec.account.lists.OrderClickListener;
import com.bravatec.account.lists.OrderHistoryAdapter;
import com.bravatec.account.bean.AllOrdersResponseBean;
import com.bravatec.account.callback.MyAccountPresenter;
import com.bravatec.framework.api.ApiCallback;
import com.bravatec.framework.common.AnalyticsTracker;
import com.bravatec.framework.common.AppPreferences;
import com.bravatec.framework.common.AppUtils;
import com.bravatec.framework.common.ErrorDialogHelper;
import com.bravatec.framework.common.ResultCallback;
import com.bravatec.framework.state.RequestState;
import com.bravatec.framework.view.BaseActivity;
import com.bravatec.garage.catalog.VehicleDatabaseHelper;
import com.bravatec.ui.R;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TreeMap;

/**
 * Fragment to display order history, allows user to filter results and gives
 * access to orders by link
 */
public class OrderHistoryFragment extends Fragment implements LoadMoreListener, OrderClickListener, ApiCallback, ResultCallback {


    /**
     * Sends the orders request. It is created in onCreateView with this fragment as its callback,
     * so it must exist before any request is made.
     */
    private MyAccountPresenter mPresenter;

    /**
     * Page number sent as the offset parameter. It starts at 1, goes up by one for each load-more
     * and returns to 1 on each new filter.
     */
    private int mCurrentPageNo = 1;
    private String mAuthToken = null;
    private RecyclerView mOrderHistoryRecyclerView;
    private OrderHistoryAdapter mAdapter;
    private ArrayList<String> mSpinnerData = null;

    /**
     * Sent as records_per_page with every request and never changed here.
     */
    private int mPageRecordSize = 10;
    private NestedScrollView mNestedScrollView;
    private String[] mDateRange;
    private String mDateStart;
    private String mDateEnd;
    /**
     * True once a load-more request has been made. It tells the response handlers to append to the
     * existing adapter rather than build a new one, and to roll back the page number on failure.
     * Only a filter change resets it.
     */
    private boolean mIsLoadMoreCalled;
    /**
     * Backing list handed to the adapter. onOrderSelected reads order ids from it by position, and
     * a filter change clears it before the new range is requested.
     */
    private ArrayList<AllOrdersResponseBean> mOrdersList = null;

    /**
     * Full-screen loader shown while the first page of a range is loading. mProgressBarloaderMore
     * is the one shown at the bottom during a load-more.
     */
    private CircleProgressBar mProgressBarloader;
    private CircleProgressBar mProgressBarloaderMore;
    /**
     * Total order count read from a first-page response and passed to the adapter. It is read
     * again on each first-page response.
     */
    private int maxRecords;

    // Omniture Constant
    private String mPageName = null;
    private String mPageType = null;
    private String mPageTypeText;
    private String mPageColor = null;
    private String mOrderCategory;
    private String mOrderCategoryText;


    /**
     * Holds the list. It stays hidden until the first page of a range arrives.
     */
    private RelativeLayout mParentLayout;
    /**
     * Made visible only when the server reports error code 6000.
     */
    private FrameLayout mNoRecordLayout;

    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_order_history, container,
                false);
        // The host must be a BaseActivity, or this cast and the navigationView cast below throw
        // ClassCastException.
        ActionBar actionBar = ((BaseActivity) getActivity()).getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayUseLogoEnabled(true);
            actionBar.setDisplayShowTitleEnabled(Boolean.FALSE);
            actionBar.setLogo(R.drawable.apw);
        }
        // The activity must contain both of these views, because findViewById would return null
        // and this call would throw.
        getActivity().findViewById(R.id.searchLayout).setVisibility(View.GONE);
        getActivity().findViewById(R.id.pdpBottomLayout).setVisibility(View.GONE);
        Menu menuview = ((BaseActivity) getActivity()).navigationView.getMenu();
        MenuItem mitem = menuview.findItem(R.id.nav_order_history);
        mitem.setChecked(true);

        mPresenter = new MyAccountPresenter(getActivity(), this);
        setHasOptionsMenu(true);

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int dayofMonth = calendar.get(Calendar.DAY_OF_MONTH);
        Date today = new Date();

        DateFormat dateFormat = new DateFormat();
        String currentDate = (String) dateFormat.format(
                getResources().getString(R.string.DATE_FORMATE_ORDER_HISTORY),
                today);

        // Two years back; Feb 29 falls back to Feb 28
        Calendar cal = Calendar.getInstance();
        // On 29 February 2024 this sets 28 February 2022, and on 10 May 2024 it sets 10 May 2022.
        cal.set(year - 2, month, dayofMonth == 29
                && month == 1 ? 28 : dayofMonth);
        Date startTime = cal.getTime();
        String pastDateTwoYear = (String) dateFormat.format(
                getResources().getString(R.string.DATE_FORMATE_ORDER_HISTORY),
                startTime);

        // The default range matches the one the All Orders filter computes, so opening the screen
        // and choosing that filter request the same dates.
        mDateRange = new String[]{pastDateTwoYear, currentDate};

        mDateStart = mDateRange[0];
        mDateEnd = mDateRange[1];
        mIsLoadMoreCalled = false;

        mSpinnerData = new ArrayList<String>();
        // The labels follow the current year, e.g. in 2024 the last three name 2024, 2023 and
        // 2022.
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);

        mSpinnerData.add("All Orders");
        mSpinnerData.add("Past 30 Days");
        mSpinnerData.add("All Orders in " + currentYear);
        mSpinnerData.add("All Orders in " + (currentYear - 1));
        mSpinnerData.add("All Orders in " + (currentYear - 2));

        // Read once per view creation, and every request this fragment makes sends this value.
        mAuthToken = AppPreferences.getInstance().getCustomerId();
        mParentLayout = (RelativeLayout) rootView.findViewById(R.id.parent_layout);
        mProgressBarloader = (CircleProgressBar) rootView.findViewById(R.id.bottom_progress_view1);
        mProgressBarloaderMore = (CircleProgressBar) rootView.findViewById(R.id.bottom_progress_view);
        mNestedScrollView = (NestedScrollView) getActivity().findViewById(R.id.nestedScrollView);
        mOrdersList = new ArrayList<AllOrdersResponseBean>();
        // getting the recyclerview from xml
        mOrderHistoryRecyclerView = (RecyclerView) rootView.findViewById(R.id.order_history_recyclerview);
        // The list is hidden and the large loader shown before the request, so nothing stale
        // appears until the response arrives.
        mParentLayout.setVisibility(View.GONE);
        mProgressBarloader.setVisibility(View.VISIBLE);
        mNoRecordLayout = (FrameLayout) rootView.findViewById(R.id.noRecordFoundLayout);
        mNoRecordLayout.setVisibility(View.GONE);
        // Requests page 1 of the default range. With mIsLoadMoreCalled false, the response builds
        // a fresh adapter.
        hitMyAccountAllOrdersApi(mDateStart, mDateEnd, mCurrentPageNo);

        mPageColor = getResources().getString(R.string.OMNITURE_CHECKOUT);
        mPageType = getResources().getString(R.string.OMNITURE_PAGE_TYPE);
        mPageName = getResources().getString(R.string.OMNITURE_ORDER_HISTORY);
        mPageTypeText = getResources().getString(R.string.OMNITURE_MY_ORDERS);
        // This second assignment replaces the value from the first line of the group. The kept
        // my-account string is what analytics and the order detail intent receive.
        mPageColor = getActivity().getResources().getString(R.string.OMNITURE_MY_ACCOUNT);

        mOrderCategory = getResources().getString(R.string.OMNITURE_ORDER_HISTORY) + "-" + "All";
        mOrderCategoryText = "All Orders";
        // Reports the initial All Orders view using the values just set.
        trackAnalytic();
        // Makes the activity rebuild its options menu so the filter menu inflated by
        // onCreateOptionsMenu appears.
        getActivity().invalidateOptionsMenu();
        return rootView;
    }


    /**
     * Builds the parameters for one page, and the TreeMap keeps the keys sorted. The start and end
     * strings are already formatted with DATE_FORMATE_ORDER_HISTORY and are passed unchanged.
     */
    private void hitMyAccountAllOrdersApi(String startDate, String endDate,
                                          int currentPageNo) {
        TreeMap<String, String> params = new TreeMap<>();
        // The customer id is sent under the "customerId" key.
        params.put("customerId", mAuthToken);
        params.put("dateEnd", endDate);
        params.put("dateStart", startDate);
        // The page number, not a record index, goes under offset.
        params.put("offset", String.valueOf(currentPageNo));
        params.put("records_per_page", String.valueOf(mPageRecordSize));
        mPresenter.getAllOrders(params);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.order_history, menu);
    }

    /**
     * Maps each filter item to a start and end date, then starts over from page 1 with the new
     * range and reports the new filter to analytics.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int filter_options_id = item.getItemId();
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int dayofMonth = calendar.get(Calendar.DAY_OF_MONTH);
        Date today = new Date();
        Date allDay = null;
        DateFormat dateFormat = new DateFormat();
        // Filters end today unless a year filter sets its own end date below.
        mDateEnd = (String) dateFormat.format(
                getResources().getString(R.string.DATE_FORMATE_ORDER_HISTORY),
                today);
        String orderDate = "";
        String mPageNameOmniture = "";
        switch (filter_options_id) {
            // Uses the same start as the default range in onCreateView: two years back, with the
            // 29 February fallback.
            case R.id.all_orders:
                Calendar cal = Calendar.getInstance();
                cal.set(year - 2, month, dayofMonth == 29
                        && month == 1 ? 28 : dayofMonth);
                allDay = cal.getTime();
                orderDate = (String) dateFormat.format(
                        getResources().getString(
                                R.string.DATE_FORMATE_ORDER_HISTORY), allDay);
                mDateStart = orderDate;
                mOrderCategory = getResources().getString(R.string.OMNITURE_ORDER_HISTORY) + "-" + "All";
                mPageNameOmniture = "All Orders";
                break;
            case R.id.past_30_days:
                cal = Calendar.getInstance();
                // The subtraction rolls across months, e.g. on 15 March 2025 the start is 13
                // February 2025.
                cal.add(Calendar.DAY_OF_MONTH, -30);
                allDay = cal.getTime();
                orderDate = (String) dateFormat.format(
                        getResources().getString(
                                R.string.DATE_FORMATE_ORDER_HISTORY), allDay);
                mDateStart = orderDate;
                mOrderCategory = getResources().getString(R.string.OMNITURE_ORDER_HISTORY) + "-" + getResources().getString(R.string.OMNITURE_PAST_DAYS);
                mPageNameOmniture = getResources().getString(R.string.OMNITURE_PAST_DAYS);
                break;
            case R.id.past_1_year:
                cal = Calendar.getInstance();
                // Covers the whole of last year, e.g. on 15 June 2024 the range is 1 January 2023
                // to 31 December 2023.
                cal.set(year - 1, Calendar.DECEMBER, 31);
                mDateEnd = (String) dateFormat.format(
                        getResources().getString(R.string.DATE_FORMATE_ORDER_HISTORY), cal.getTime());
                // The same Calendar is reused, so the end date must be formatted before the
                // calendar is moved to the start date.
                cal.set(year - 1, Calendar.JANUARY, 1);
                allDay = cal.getTime();
                orderDate = (String) dateFormat.format(
                        getResources().getString(
                                R.string.DATE_FORMATE_ORDER_HISTORY), allDay);
                mDateStart = orderDate;
                mOrderCategory = getResources().getString(R.string.OMNITURE_ORDER_HISTORY) + "-" + (year - 1);
                mPageNameOmniture = "All orders in " + (year - 1);
                break;
            case R.id.past_2_year:
                cal = Calendar.getInstance();
                // Same pattern one year further back, e.g. in 2024 this covers all of 2022.
                cal.set(year - 2, Calendar.DECEMBER, 31);
                mDateEnd = (String) dateFormat.format(
                        getResources().getString(R.string.DATE_FORMATE_ORDER_HISTORY), cal.getTime());
                cal.set(year - 2, Calendar.JANUARY, 1);
                allDay = cal.getTime();
                orderDate = (String) dateFormat.format(
                        getResources().getString(
                                R.string.DATE_FORMATE_ORDER_HISTORY), allDay);
                mDateStart = orderDate;
                mOrderCategory = getResources().getString(R.string.OMNITURE_ORDER_HISTORY) + "-" + (year - 2);
                mPageNameOmniture = "All orders in " + (year - 2);
                break;
            case R.id.past_3_year:
                cal = Calendar.getInstance();
                // Same pattern three years back, e.g. in 2024 this covers all of 2021.
                cal.set(year - 3, Calendar.DECEMBER, 31);
                mDateEnd = (String) dateFormat.format(
                        getResources().getString(R.string.DATE_FORMATE_ORDER_HISTORY), cal.getTime());
                cal.set(year - 3, Calendar.JANUARY, 1);
                allDay = cal.getTime();
                orderDate = (String) dateFormat.format(
                        getResources().getString(
                                R.string.DATE_FORMATE_ORDER_HISTORY), allDay);
                mDateStart = orderDate;
                mOrderCategory = getResources().getString(R.string.OMNITURE_ORDER_HISTORY) + "-" + (year - 3);
                mPageNameOmniture = "All orders in " + (year - 3);
                break;
            default:
                // Items that are not filters go to the superclass before any state is reset.
                return super.onOptionsItemSelected(item);
        }
        // Resetting the flag and page makes the next response build a new adapter from page 1.
        // Clearing the list first removes the previous range's orders so they are not mixed with
        // the new ones.
        mIsLoadMoreCalled = false;
        mCurrentPageNo = 1;
        mOrdersList.clear();
        mOrderCategoryText = mPageNameOmniture;
        // Reports the new filter before the request is sent.
        trackAnalytic();
        mNoRecordLayout.setVisibility(View.GONE);
        mParentLayout.setVisibility(View.GONE);
        mProgressBarloader.setVisibility(View.VISIBLE);
        hitMyAccountAllOrdersApi(mDateStart, mDateEnd, mCurrentPageNo);
        return true;
    }

    /**
     * Sends a page view with the current category values. It is called after each change to
     * mOrderCategory and mOrderCategoryText.
     */
    private void trackAnalytic() {
        AnalyticsTracker
                .getInstance(getActivity().getApplication())
                .trackPageWithProp46(
                        getActivity(),
                        mOrderCategory,
                        mPageName,
                        mPageColor,
                        VehicleDatabaseHelper.getInstance(getActivity()).getDefaultVehicle(),
                        mPageTypeText, mOrderCategoryText);
    }

    @Override
    public final void onLoadMore() {
        // Scroll callbacks that arrive while the fragment is not visible are ignored, so no page
        // is requested and the page number does not move.
        if (isVisible()) {
            // The page number goes up before the request, and onServiceError takes it back down if
            // the request fails.
            mCurrentPageNo += 1;
            mIsLoadMoreCalled = true;
            mProgressBarloaderMore.setVisibility(View.VISIBLE);
            hitMyAccountAllOrdersApi(mDateStart, mDateEnd, mCurrentPageNo);
        }
    }

    @Override
    public final void onOrderSelected(int position) {
        Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
        // The position is looked up in mOrdersList, so a position outside the list throws
        // IndexOutOfBoundsException.
        intent.putExtra("ORDER_ID", mOrdersList.get(position).getOrderId());
        // The page-type string is the extra's key and the page color string is its value.
        intent.putExtra(mPageType, mPageColor);
        startActivity(intent);
    }

    @Override
    public final void onResult(int resultCode, Bundle bundle) {

    }

    /**
     * Handles a successful orders response, and acts only on code 1055. A first-page response
     * reads the total count, builds a new adapter on mOrdersList and attaches it. A load-more
     * response only appends the page and hides the bottom loader.
     */
    @Override
    public final void onConnectionError(RequestState requestState) {
        if (requestState.getCode() == 1055) {
            mNoRecordLayout.setVisibility(View.GONE);
            mParentLayout.setVisibility(View.VISIBLE);
            mProgressBarloader.setVisibility(View.GONE);
            ArrayList<AllOrdersResponseBean> mOrderHistoryList = (ArrayList<AllOrdersResponseBean>) requestState.getExtras().getSerializable("GET_MYACCOUNT_ALL_ORDERS_DATA");
            if (!mIsLoadMoreCalled) {
                // parseInt throws NumberFormatException if the count is missing or not numeric.
                maxRecords = Integer.parseInt(requestState.getExtras().getString("GET_MYACCOUNT_ALL_ORDERS_NUMBER"));
                mOrdersList.addAll(mOrderHistoryList);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                mOrderHistoryRecyclerView.setLayoutManager(linearLayoutManager);

                mAdapter = new OrderHistoryAdapter(mOrderHistoryRecyclerView, mNestedScrollView, mOrdersList, maxRecords);
                mAdapter.setOrderListener(this);
                mAdapter.setLoadMoreListener(this);
                mOrderHistoryRecyclerView.setAdapter(mAdapter);
            } else {
                mProgressBarloaderMore.setVisibility(View.GONE);
                mOrdersList.addAll(mOrderHistoryList);
            }

            // mAdapter must already exist here. On the load-more path it is the adapter built when
            // the first page arrived.
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Hides the no-record layout and the main loader for any code, but only code 1055 gets further
     * error handling.
     */
    @Override
    public final void onServiceError(RequestState requestState) {
        mNoRecordLayout.setVisibility(View.GONE);
        mProgressBarloader.setVisibility(View.GONE);
        if (requestState.getCode() == 1055) {
            // A failed load-more rolls the page back, e.g. from 3 to 2, so the next scroll asks
            // for page 3 again.
            if (mIsLoadMoreCalled) {
                mProgressBarloaderMore.setVisibility(View.GONE);
                mCurrentPageNo -= 1;
            }
            String error_code;
            // Codes 2 and 3 show the network-error and timeout messages, and code 4 reads an error
            // string from the extras. Any other code shows nothing.
            switch (requestState.getErrorCode()) {
                case 2:
                    ErrorDialogHelper.getInstance().showError(requestState, getActivity(), getString(R.string.NETWORK_ERROR));
                    break;
                case 3:
                    ErrorDialogHelper.getInstance().showError(requestState, getActivity(), getString(R.string.connection_timeout));
                    break;
                case 4:
                    error_code = (String) requestState.getExtras().getSerializable("GET_MYACCOUNT_ALL_ORDERS_DATA");
                    assert error_code != null;
                    // Only the last four characters carry the error code
                    String errorCode = error_code;
                    // For example, "ERR6000" becomes "6000", and values of four characters or
                    // fewer are used as they are.
                    if (errorCode.length() > 4) {
                        errorCode = error_code.substring(error_code.length() - 4);
                    }
                    // Code 6000 empties the list, attaches a new adapter with a total of 0, and
                    // shows the no-record layout and a cancelable dialog.
                    if (errorCode.equalsIgnoreCase("6000")) {
                        if (mOrdersList != null) {
                            mProgressBarloader.setVisibility(View.GONE);
                            mNoRecordLayout.setVisibility(View.VISIBLE);
                            mParentLayout.setVisibility(View.GONE);
                            mOrdersList.clear();
                            mAdapter = new OrderHistoryAdapter(mOrderHistoryRecyclerView, mNestedScrollView, mOrdersList, 0);
                            mAdapter.setOrderListener(this);
                            mAdapter.setLoadMoreListener(this);
                            mOrderHistoryRecyclerView.setAdapter(mAdapter);
                            String message = getResources().getString(R.string.no_record_found);
                            String title = getResources().getString(R.string.no_order_string);
                            AlertDialog.Builder builder =
                                    new AlertDialog.Builder(getActivity());
                            builder.setTitle(title);
                            builder.setMessage(message);
                            builder.setCancelable(true);
                            AlertDialog alertDialog = builder.create();
                            alertDialog.show();

                        }
                    } else {
                        // Any other code must be numeric, since parseInt throws
                        // NumberFormatException otherwise. The message text comes from AppUtils.
                        ErrorDialogHelper
                                .getInstance()
                                .showError(
                                        requestState,
                                        getActivity(),
                                        AppUtils.getErrorMessage(Integer
                                                .parseInt(errorCode)));

                    }
                    break;

            }

        }

    }

    /**
     * The root view is made focusable and given focus on each resume so it receives key events.
     * The back-key listener needs those events to pop the back stack.
     */
    @Override
    public void onResume() {
        super.onResume();
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new OrderHistoryBackKeyListener(this));
    }
}
