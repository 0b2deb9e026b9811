/*
 * Displays one order's details in three tabs (order items, shipping address, payment), all fed by
 * a single server request. onCreate builds the pager and its three fragments and hides the tabs
 * and bottom bar behind a progress view. It then sends either a track-order request keyed by email
 * and order id (FLOWKEY TRACKORDER) or an order-detail request keyed by the stored customer id.
 * The reply comes back through the ApiCallback methods: request code 1058 data arriving in
 * onConnectionError fills the header and pushes the data into the fragments, while onServiceError
 * shows the failure. The action bar menu dials customer service or emails it about the loaded
 * order.
 */
package com.bravatec.account.view;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravatec.account.bean.OrderDetailResponseBean;
import com.bravatec.account.bean.OrderDetailSummaryResponseBean;
import com.bravatec.account.callback.MyAccountPresenter;
import com.bravatec.account.lists.OrderItemAdapter;
import com.bravatec.framework.api.ApiCallback;
import com.bravatec.framework.common.AnalyticsTracker;
import com.bravatec.framework.common.AppPreferences;
import com.bravatec.framework.common.AppUtils;
import com.bravatec.framework.common.ErrorDialogHelper;
import com.bravatec.framework.state.RequestState;
import com.bravatec.garage.catalog.VehicleDatabaseHelper;
import com.bravatec.ui.R;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TreeMap;

public class OrderDetailActivity extends AppCompatActivity implements ApiCallback{

    private CircleProgressBar progressBar;
    private FrameLayout progressLayout;

    ImageView orderIcon;
    TextView orderStatus;
    /**
     * Line items of the order. The server may send them as an array or as one object, and
     * onConnectionError turns the single-object case into a one-element list.
     */
    private ArrayList<OrderDetailSummaryResponseBean> orderSummaries = null;

    /**
     * Stays null until a 1058 reply carries detail data; the email menu action is skipped while it
     * is null.
     */
    private OrderDetailResponseBean orderDetails = null;
    TabLayout tabs;

    private RelativeLayout bottomLayout;
    /**
     * orderId comes from the ORDER_ID extra and customerId and customerEmail from AppPreferences
     * through loadCustomerDetails. customerEmailId comes only from the track-order flow's
     * CUSTOMER_EMAIL_ID extra.
     */
    private String orderId,customerId,customerEmail,customerEmailId = null;
    private MyAccountPresenter myAccountPresenter;

    /**
     * Kept as fields because the reply handler writes straight into these fragments rather than
     * going through the adapter.
     */
    private OrderPaymentFragment paymentFragment;
    private OrderSummaryFragment orderFragment;
    private ShippingAddressFragment shippingFragment;

    private String pageType = null;
    private String myAccountName = null;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if(getSupportActionBar()!=null) {
            getSupportActionBar().setLogo(R.drawable.apw);
            getSupportActionBar().setDisplayUseLogoEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new HelpBackClickListener(this));
        myAccountPresenter=new MyAccountPresenter(this,this);

        if(getIntent()!=null)
            orderId=getIntent().getStringExtra("ORDER_ID");
        progressBar = (CircleProgressBar)findViewById(R.id.bottom_progress_view1);
        progressLayout = (FrameLayout)findViewById(R.id.progressLayout);
        orderIcon = (ImageView)findViewById(R.id.order_icon);
        orderStatus =  (TextView)findViewById(R.id.order_status);
        bottomLayout = (RelativeLayout)findViewById(R.id.bottom_layout);
        ViewPager viewPager = (ViewPager)findViewById(R.id.order_viewpager);
        tabs = (TabLayout) findViewById(R.id.tabs);
        viewPager.setOffscreenPageLimit(3); // keeps all tabs loaded
        // Tab order is ORDER, SHIPPING, PAYMENT, following the order of the addFragment calls.
        OrderPagerAdapter adapter = new OrderPagerAdapter(OrderDetailActivity.this, getSupportFragmentManager());
        paymentFragment = new OrderPaymentFragment();
        orderFragment = new OrderSummaryFragment();
        shippingFragment = new ShippingAddressFragment();
        adapter.addFragment(orderFragment, "ORDER");
        adapter.addFragment(shippingFragment, "SHIPPING");
        adapter.addFragment(paymentFragment, "PAYMENT");
        viewPager.setAdapter(adapter);
        tabs.setupWithViewPager(viewPager);
        // onConnectionError reverses these four visibility changes once data arrives.
        // onServiceError only hides the progress views, so the tabs stay hidden after a failure.
        bottomLayout.setVisibility(View.GONE);
        tabs.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        String flowKey=getIntent().getStringExtra("FLOWKEY");
        if(flowKey!=null) {
            if (flowKey.equalsIgnoreCase("TRACKORDER")) {
                customerEmailId = getIntent().getStringExtra("CUSTOMER_EMAIL_ID");
                /*track order request*/
                TreeMap<String, String> trackOrderMap = new TreeMap<>();
                // TreeMap keeps the request keys sorted by name, so customers_email_address
                // precedes order_id whatever the put order.
                trackOrderMap.put("customers_email_address", customerEmailId);
                trackOrderMap.put("order_id", orderId);
                myAccountPresenter.trackOrder(trackOrderMap);
            }
        }else {
            // Must run before the map is built, since customerId is still null until preferences
            // are read.
            loadCustomerDetails();
            /*order details request*/
            TreeMap<String, String> requestMap = new TreeMap<>();
            requestMap.put("customer_id", customerId);
            requestMap.put("order_id", orderId);
            requestMap.put("source", "");
            myAccountPresenter.getOrderDetail(requestMap);
        }

    }

    private void loadCustomerDetails(){
        // getInstance is called before the static getters; its return value is not kept.
        AppPreferences.getInstance();
        customerId = AppPreferences.getCustomerId();
        customerEmail = AppPreferences.getUserName();
    }

    @Override
    public final void onConnectionError(RequestState requestState) {
        ArrayList<OrderDetailSummaryResponseBean> response;
            if(requestState.getCode() == 1058) {

                orderDetails = (OrderDetailResponseBean)requestState.getExtras().getSerializable("GET_ORDER_DETAILS_DATA");


                if (orderDetails != null) {
                    String orderId = orderDetails.getOrderId();

                    pageType = getResources().getString(R.string.OMNITURE_PAGE_TYPE);

                    // This local orderId comes from the reply, not the intent; for an order id of
                    // 12345 the analytics page name becomes "Order#12345".
                    String pageName = "Order#" + orderId;
                    myAccountName = getResources().getString(R.string.OMNITURE_MY_ACCOUNT);

                    String orderDetailName = getResources().getString(R.string.OMNITURE_ORDER_DETAIL);
                    AnalyticsTracker.getInstance(getApplication()).trackPageWithProp43(this, orderDetailName, orderDetailName, myAccountName, VehicleDatabaseHelper.getInstance(this).getDefaultVehicle(), pageName);

                    String status = orderDetails.getOrderStatus();
                    orderStatus.setText(status);
                    // The four status checks are independent substring tests run in sequence, so a
                    // later match overrides an earlier one. A status of "Shipped Testing" first
                    // gets the delivered icon and green, then ends with the testing icon and
                    // black. A status matching none keeps the layout's icon and default colour.
                    if (status.contains("Error") || status.contains("Declined") || status.contains("Issue") || status.contains("Deleted")) {
                        orderIcon.setImageResource(R.drawable.order_declined);
                        orderStatus.setTextColor(getResources().getColor(com.bravatec.ui.R.color.error_clr));
                    }
                    if (status.contains("Processing") || status.contains("Pending") || status.contains("Kount")) {
                        orderIcon.setImageResource(R.drawable.order_processing);
                        orderStatus.setTextColor(getResources().getColor(com.bravatec.ui.R.color.blue));
                    }
                    if (status.contains("Shipped") ) {
                        orderIcon.setImageResource(R.drawable.order_delivered);
                        orderStatus.setTextColor(getResources().getColor(com.bravatec.ui.R.color.green));
                    }
                    if (status.contains("Testing") ) {
                        orderIcon.setImageResource(R.drawable.order_testing);
                        orderStatus.setTextColor(getResources().getColor(com.bravatec.ui.R.color.black_1));
                    }
                }
                // VALUE says how GET_ORDER_SUMMARY_DATA was packed: ARRAY holds a list and OBJECT
                // a single bean. Any other value leaves orderSummaries unchanged.
                String type = requestState.getExtras().getString("VALUE");
                assert type != null;
                if (type.equalsIgnoreCase("ARRAY")) {
                    orderSummaries = (ArrayList<OrderDetailSummaryResponseBean>)requestState.getExtras().getSerializable("GET_ORDER_SUMMARY_DATA");
                } else if (type.equalsIgnoreCase("OBJECT")) {
                    OrderDetailSummaryResponseBean responseBean = (OrderDetailSummaryResponseBean)requestState.getExtras().getSerializable("GET_ORDER_SUMMARY_DATA");
                    response = new ArrayList<>();
                    response.add(responseBean);
                    orderSummaries = response;
                }
                // The progress view is hidden and the tabs shown even when orderDetails is null;
                // in that case the fragments below are not filled.
                progressLayout.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);
                tabs.setVisibility(View.VISIBLE);
                if (orderDetails != null) {
                    // Writes into the summary fragment's public fields and views, so its view must
                    // already exist when the reply arrives.
                    orderFragment.items = orderSummaries;
                    orderFragment.topLayout.setVisibility(View.VISIBLE);
                    String dateText = orderDetails.getOrderDate();
                    // Input dates are read as year-month-day in the US locale and shown as the
                    // full weekday name, short month, two-digit day and year. A parse failure is
                    // only printed.
                    DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                    Date date = null;
                    try {
                        date = inputFormat.parse(dateText);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    orderFragment.orderDate.setText(new SimpleDateFormat("EEEE, MMM dd yyyy", Locale.US).format(date));
                    orderFragment.orderNumber.setText(String.format("ORDER NO: %s", orderDetails.getOrderId()));
                    // With no summaries the fragment keeps whatever adapter it already had.
                    if (orderSummaries != null) {
                        orderFragment.adapter = new OrderItemAdapter(orderSummaries);
                    }
                    orderFragment.orderList.setAdapter(orderFragment.adapter);
                    // The shipping and payment tabs each receive the whole detail bean and pick
                    // out their own fields.
                    shippingFragment.showAddress(orderDetails);
                    paymentFragment.bindOrder(orderDetails);
                }
            }
    }

    @Override
    public final void onServiceError(RequestState requestState) {
        progressLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        if(requestState.getCode() == 1058) {

            switch (requestState.getErrorCode()) {
                case 2:
                    ErrorDialogHelper.getInstance().showError(requestState, this, getString(R.string.NETWORK_ERROR));
                    break;

                case 3:
                    ErrorDialogHelper.getInstance().showError(requestState, this, getString(R.string.connection_timeout));
                    break;

                case 4:
                    // For error code 4 the server's own code travels under the same key that
                    // carries detail data on success. 5001 means the email and order number did
                    // not match and opens a dialog that cannot be cancelled. Any other code is
                    // parsed as an integer and mapped to a message by AppUtils.
                    String errCode = (String) requestState.getExtras().getSerializable("GET_ORDER_DETAILS_DATA");
                    if (errCode != null && errCode.equalsIgnoreCase("5001")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setCancelable(false)
                                .setPositiveButton("OK", new OrderFinishDialogListener(this))
                                .setMessage("Invalid Email ID or Order Number.");
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    } else if(errCode != null){
                        AppUtils.showAlert(this,AppUtils.getErrorMessage(Integer.parseInt(errCode)));
                    }
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.order_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_call) {
            // Reloading here also sets customerEmail, which the email action below prefers over
            // the track-order email from then on.
            loadCustomerDetails();
            // Devices without telephony get an alert instead of the dialer. ACTION_DIAL only
            // prefills the number; it does not place the call.
            if(AppUtils.hasTelephony()){
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse(getString(R.string.PHONE_NUMBER)));
                startActivity(intent);
            }else{
                AppUtils.showAlert(this,getString(R.string.CALL_PHONE_FEATURE_NOT_AVAILABLE));
            }
        }

        // orderDetails is only set by a successful response, so tapping this before that does
        // nothing.
        if (id == R.id.action_msg && orderDetails != null) {

            final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            emailIntent.setType("plain/text");
            // The customer's address is copied in CC; in the track-order flow the entered email is
            // used when no stored one has been loaded.
            emailIntent.putExtra(android.content.Intent.EXTRA_CC, new String[]{customerEmail != null ? customerEmail : customerEmailId});
            // The customer service address is the sole recipient and the subject carries the order
            // id, for example "Order #12345".
            String[] email_ids = {getResources().getString(R.string.CUSTOMER_SERVICE_URL)};
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, email_ids);
            String subject = "Order #" + orderDetails.getOrderId();
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
            startActivity(Intent.createChooser(emailIntent, getResources().getString(R.string.SEND_EMAIL)));

        }

        // Returns true for every item, including ones neither branch handled.
        return true;
    }
}
