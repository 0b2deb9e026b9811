/*
 * Runs a checkout screen that loads states, saved addresses, shipping methods and the cart, shows
 * them, and lets the user pick addresses, a card or PayPal before placing the order. Requests go
 * out through four manager objects built in onCreate with this activity as their callback, and
 * replies are handled in onConnectionError or onServiceError, switched on requestState.getCode().
 * The handlers form a chain: 1026 stores states and asks for addresses, 1027 stores addresses and
 * calls refreshCheckoutData, 1025 either fetches shipping methods or reloads the cart, 1028 sorts
 * the methods and calls refreshCheckoutData again, and 1018 stores the cart and calls
 * updateCheckoutView. The refreshPending field decides which way 1025 and 1028 go. Static helpers,
 * a shared click listener and the single dialog field all act on the same instance state.
 */
package com.bravatec.checkout.view;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.bravatec.cart.callback.CartRequest;
import com.bravatec.cart.model.AccountAddress;
import com.bravatec.cart.model.BraintreeCardResponse;
import com.bravatec.cart.model.CartDetail;
import com.bravatec.cart.model.CartItem;
import com.bravatec.cart.model.PaymentCardResponse;
import com.bravatec.cart.view.CartActivity;
import com.bravatec.checkout.adapter.AddressAdapter;
import com.bravatec.checkout.adapter.AddressListener;
import com.bravatec.checkout.adapter.CreditCardAdapter;
import com.bravatec.checkout.adapter.CreditCardListener;
import com.bravatec.checkout.model.ShippingMethodResponseBean;
import com.bravatec.checkout.order.AddressManager;
import com.bravatec.checkout.order.CardAccountManager;
import com.bravatec.checkout.order.CheckoutOrderManager;
import com.bravatec.checkout.order.ValueComparator;
import com.bravatec.framework.api.ApiCallback;
import com.bravatec.framework.common.AnalyticsTracker;
import com.bravatec.framework.common.AppPreferences;
import com.bravatec.framework.common.AppUtils;
import com.bravatec.framework.common.ErrorDialogHelper;
import com.bravatec.framework.state.RequestState;
import com.bravatec.garage.catalog.VehicleDatabaseHelper;
import com.bravatec.ui.R;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * <h1>CheckoutActivity</h1>shows the shipping address, billing address, shipping method and payment method
 * of the current cart and lets the client place the order.
 */
public class CheckoutActivity extends AppCompatActivity implements AddressListener,
                                                                   CreditCardListener,ApiCallback {
  private final String tag = CheckoutActivity.class.getSimpleName();
  final String cartTag = CartActivity.class.getSimpleName();
  /**
   * Sends updateCouponCode, which both refreshCheckoutData and applyCouponCode use to push
   * customer, order and shipment data and which the 1025 handler follows up, as well as getCart
   * (handled as 1018) and fetchTaxDetails (handled as 1024). It is created in onCreate with this
   * activity as its callback.
   */
  CartRequest cartService;
  /**
   * Used for getStates, fetchAllAddresses, fetchShippingMethods, getPaypalDetails and
   * updateCoupon. Its replies are the 1026, 1027, 1028 and 1050 branches of onConnectionError.
   */
  CheckoutOrderManager paymentPresenter;
  /**
   * Holds the full text of the shipping option whose radio updateCheckoutView last checked.
   * showPlaceOrderDialog puts it on the order summary line. It stays null until some option's
   * label matches the shipping address's landmark code, and it keeps its old value when a later
   * refresh matches nothing.
   */
  private String braintreeLabel = null;

  /**
   * Holds the saved addresses that onAddressClick and onAddressLongClick index by position. The
   * 1027 handler and onActivityResult replace the whole list, while the delete, edit and add
   * branches change it in place, so positions are valid only for the list as it stands at that
   * moment.
   */
  ArrayList<AccountAddress> addresses = new ArrayList<>();


  private String customerId;

  /**
   * The order id read from AppPreferences by loadSessionData and refreshCheckoutData. Every cart,
   * shipping-method and payment request is keyed by it, and refreshCart sends nothing while it is
   * null.
   */
  String cartId;


  /**
   * Static and public, so it is shared by every instance and survives the activity. It is filled
   * by the 1026 handler from the states response. findKeyByValue searches its values to turn a
   * cart's state back into the key shown on screen, and it stays null until that response arrives.
   */
  public static Hashtable<String, String> states;
  /**
   * Holds the keys of states, in the order given by StateEntryComparator. The list is rebuilt from
   * scratch on each 1026 response.
   */
  public static ArrayList<String> stateNames;

  /**
   * showProgress hides checkoutContentLayout and shows this bar. updateCheckoutView, and the
   * default branch of onServiceError, switch them back.
   */
  CircleProgressBar progressBar;
  LinearLayout checkoutContentLayout;

  private FrameLayout progressLayout;

  private LinearLayout shippingLayout;
  LinearLayout billingLayout;

  LinearLayout addBillingLayout;
  private LinearLayout addShippingLayout;
  private LinearLayout paymentLayout;
  private LinearLayout addPaymentLayout;

  private TextView shippingAddressText;
  private TextView billingAddressText;

  /**
   * Up to three shipping options are shown, one text, radio and divider per slot.
   * updateCheckoutView only ever makes these views visible, so they keep whatever visibility and
   * text an earlier refresh gave them.
   */
  private LinearLayout shippingMethodLayout;
  private TextView shippingOption1Text;
  private TextView shippingOption2Text;
  private TextView shippingOption3Text;
  private RadioButton shippingOption1Radio;
  private RadioButton shippingOption2Radio;
  private RadioButton shippingOption3Radio;
  private View divider1;
  private View divider2;

  ImageView enableCouponImage;

  CardView couponLayout;
  EditText couponText;
  TextView couponResultText;
  private TextView paymentMethodText;

  private TextView taxText;

  AddressAdapter addressAdapter;

  /**
   * Maps each method label to its bean. The 1028 handler keeps it in the order set by
   * ValueComparator, and updateCheckoutView reads it in that order when a shipping address exists.
   * It is null until the first 1028 reply.
   */
  private LinkedHashMap<String, ShippingMethodResponseBean> shippingMethodMap = null;


  private Button placeOrderButton;
  private Button paypalPlaceOrderButton;

  /**
   * Set from the launching intent in onCreate and replaced by every 1018 response. Most builders
   * here read its addresses and payment id, so they assume it is non-null.
   */
  CartDetail cart = null;

  private AccountAddress shippingAddress = null;
  AccountAddress billingAddress = null;


  /**
   * One slot shared by the address, payment-type, card-list and place-order dialogs. Each show
   * replaces it, so dismiss paths close only the most recent dialog.
   */
  Dialog dialog;


  /**
   * Request codes passed to startActivityForResult and matched in onActivityResult. Together with
   * requestCardOptions (8) and requestDeleteItem (10) further down, each value must stay distinct
   * from the others.
   */
  private final int requestNewAddress = 1;
  private final int requestBillingAddress = 3;
  private final int requestPayPal = 6;

  private final int requestEditAddress = 4;
  private final int requestEditCard = 5;

  CardAccountManager customerPresenter;

  /**
   * Increases by one each time the card request fails with "5008" and the sign-in prompt is shown
   * again.
   */
  private int retryCount = 0;
  /**
   * Position in addresses of the address sent for editing by onAddressLongClick. The
   * requestEditAddress result removes or replaces the entry at this position, and its value is -1
   * until a long click happens.
   */
  private int editAddressIndex = -1;
  /**
   * True when no saved address is known. It is passed to CreditCardOptionsActivity as
   * NO_ADDRESS_PRESENT_FLAG and set from the ADDRESS_SAVED extras and the "6000" address error.
   */
  private boolean noAddressFlag = false;
  /**
   * These three flags are worked out from the cart in the 1018 handler. They decide which of the
   * "add" and "show" layouts updateCheckoutView displays and whether the place-order buttons get a
   * click listener.
   */
  boolean hasShippingAddress = false;
  boolean hasBillingAddress = false;
  boolean hasPaymentMethod = false;
  private boolean shippingSelected = false;
  /**
   * Steers the request chain. When it is true, the 1025 handler clears it and fetches shipping
   * methods; when it is false, 1025 reloads the cart. The 1028 handler stops the chain if it finds
   * the flag true again.
   */
  boolean refreshPending = false;
  private AddressManager addressPresenter;
  /**
   * Filled from AppPreferences address fields by refreshCheckoutData and used only for the
   * shipment part of its request. The shipment data therefore comes from the session address, not
   * from shippingAddress.
   */
  private String billingFirstName;
  private String billingLastName;
  private String addressLine1;
  private String addressLine2;
  private String city;
  String region;
  private String company;
  private String postalCode;
  private String phoneNumber;
  /**
   * Becomes true once the 1041 card list has arrived. After that, a successful sign-in (1035) does
   * not trigger syncCustomerDetails again.
   */
  private boolean cardsLoaded = false;
  ArrayList<ShippingMethodResponseBean> shippingMethods;
  /**
   * Set by the 1041 handler: true when no card was selected before or when the earlier selection's
   * cpgId is in the new list. The "6000" card error also sets it to true.
   */
  private boolean cardSelectionValid = false;
  boolean isPayPal = false;
  String shippingMethodCode;
  String payPalToken;
  String customerUsername;
  /**
   * Session token from AppPreferences. It is sent as token_number by refreshCheckoutData and
   * syncCustomerDetails.
   */
  private String tokenNumber;
  /**
   * Taken from the cart in onCreate and sent as coupon_code by refreshCheckoutData.
   * applyCouponCode sends its own parameter instead.
   */
  private String couponCode;
  private String taxMessage;
  private ArrayList<PaymentCardResponse> cards = null;
  private PaymentCardResponse selectedCard = null;
  private final int requestCardOptions = 8;
  private BraintreeCardResponse selectedBraintreeCard = null;
  /**
   * Resource string used as the key of an intent extra that carries checkoutTrackingTag to the
   * card options screen.
   */
  String pageTypeKey = null;
  String checkoutTrackingTag = null;
  private String billingShippingPageName = null;
  String billingNote;
  int requestDeleteItem = 10;
  /**
   * One listener shared by every clickable view and dialog button here. It is built with this
   * activity so it can call the static helpers below.
   */
  final View.OnClickListener clickListener = new CheckoutActivityClickListener(this);

  /**
   * Replaces the shared dialog with a new address picker. The recycler view gets its layout
   * manager and addressAdapter, and a page view is sent to analytics, only when there are saved
   * addresses; otherwise the dialog shows just its "new address" and cancel links. The window is
   * sized to wrap its content after show().
   */
  static void showAddressDialog(CheckoutActivity activity) {
    activity.dialog = new Dialog(activity);
    activity.dialog.setCancelable(true);
    activity.dialog.setCanceledOnTouchOutside(true);
    activity.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    activity.dialog.setContentView(R.layout.address_layout);
    TextView newAddressText = (TextView) activity.dialog.findViewById(R.id.new_address);
    newAddressText.setOnClickListener(activity.clickListener);
    TextView cancelText = (TextView) activity.dialog.findViewById(R.id.cancel_popup);
    cancelText.setOnClickListener(activity.clickListener);
    RecyclerView recyclerView = (RecyclerView) activity.dialog.findViewById(R.id.address_recyler_view);
    ArrayList<AccountAddress> addresses = activity.addresses;
    if (addresses != null && !addresses.isEmpty()) {
      recyclerView.setLayoutManager(new LinearLayoutManager(activity.getApplicationContext()));
      recyclerView.setAdapter(activity.addressAdapter);
      String pageName = activity.getResources().getString(R.string.OMNITURE_ADDRESS_BOOK);
      activity.pageTypeKey = activity.getResources().getString(R.string.OMNITURE_PAGE_TYPE);
      String prop43 = activity.getResources().getString(R.string.OMNITURE_ADDRESS_PROP43);
      activity.checkoutTrackingTag = activity.getResources().getString(R.string.OMNITURE_CHECKOUT);
      AnalyticsTracker.getInstance(activity.getApplication())
              .trackPageWithProp43(activity, pageName, pageName, activity.checkoutTrackingTag,
                      VehicleDatabaseHelper.getInstance(activity).getDefaultVehicle(), prop43);
    }
    activity.dialog.show();
    Window window = activity.dialog.getWindow();
    if (window != null) {
      window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
              WindowManager.LayoutParams.WRAP_CONTENT);
    }
  }

  /**
   * Builds a fresh dialog offering credit card or PayPal and stores it in the shared dialog slot.
   * Both choices are routed to the activity's shared click listener.
   */
  static void showPaymentTypeDialog(CheckoutActivity activity) {
    activity.dialog = new Dialog(activity);
    activity.dialog.setCancelable(true);
    activity.dialog.setCanceledOnTouchOutside(true);
    activity.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    activity.dialog.setContentView(R.layout.select_payment_layout);
    TextView creditCardType = (TextView) activity.dialog.findViewById(R.id.credit_card_type);
    creditCardType.setOnClickListener(activity.clickListener);
    ImageView paypalType = (ImageView) activity.dialog.findViewById(R.id.paypal_type);
    paypalType.setOnClickListener(activity.clickListener);
    activity.dialog.show();
    Window window = activity.dialog.getWindow();
    if (window != null) {
      window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
              WindowManager.LayoutParams.WRAP_CONTENT);
    }
  }

  /**
   * Closes only the dialog currently in the shared slot. Dialogs it has since replaced are left
   * untouched.
   */
  static void dismissDialog(CheckoutActivity activity) {
    if (activity.dialog != null) {
      activity.dialog.dismiss();
    }
  }

  /**
   * Passes no payer details. showPlaceOrderDialog uses them only when the cart's payment method is
   * not "Braintree", and in that case it puts them into the payment text as they are.
   */
  static void showOrderConfirmation(CheckoutActivity activity, CartDetail cart) {
    activity.showPlaceOrderDialog(cart, null, null, null);
  }

  /**
   * Sends the coupon with customer and shipment data taken from the cart's own addresses, unlike
   * refreshCheckoutData, which takes them from session preferences. Both cart addresses must be
   * non-null. Some keys take unusual fields: customer_id gets the billing address id,
   * mgr_customer_id the region, token_number the address note, and shipping_method the shipping
   * address's landmark. The reply comes back as 1025.
   */
  static void applyCouponCode(CheckoutActivity activity, String couponCode) {
    AccountAddress shipping = activity.cart.getShippingAddress();
    AccountAddress billing = activity.cart.getBillingAddress();

    TreeMap<String, String> customerParams = new TreeMap<>();
    customerParams.put("customer_city", billing.getCity());
    customerParams.put("customer_company", billing.getCompany());
    customerParams.put("customer_country", billing.getCountry());
    customerParams.put("customer_first_name", billing.getFirstName());
    customerParams.put("customer_id", billing.getAddressId());
    customerParams.put("customer_last_name", billing.getLastName());
    customerParams.put("customer_mgr_username", billing.getExtraInfo());
    customerParams.put("customer_postcode", billing.getZipCode());
    customerParams.put("customer_state", billing.getState());
    customerParams.put("customer_street_address", billing.getAddressLine1());
    customerParams.put("customer_suburb_address", billing.getAddressLine2());
    customerParams.put("customer_telephone", billing.getPhoneNumber());
    customerParams.put("mgr_customer_id", billing.getRegion());
    customerParams.put("token_number", billing.getAddressNote());

    TreeMap<String, String> orderParams = new TreeMap<>();
    orderParams.put("coupon_code", couponCode);

    TreeMap<String, String> shipParams = new TreeMap<>();
    shipParams.put("delivery_city", shipping.getCity());
    shipParams.put("delivery_company", shipping.getCompany());
    shipParams.put("delivery_country", shipping.getCountry());
    shipParams.put("delivery_name", shipping.getFirstName() + " " + shipping.getLastName());
    shipParams.put("delivery_postcode", shipping.getZipCode());
    shipParams.put("delivery_state", shipping.getState());
    shipParams.put("delivery_street_address", shipping.getAddressLine1());
    shipParams.put("delivery_suburb_address", shipping.getAddressLine2());
    // The shipment telephone is always sent empty from this helper.
    shipParams.put("delivery_telephone", "");
    shipParams.put("shipment_id", shipping.getAddressId());
    shipParams.put("shipping_method", shipping.getLandmark());

    // TreeMap keeps the three groups in key order: customer, order, shipment.
    TreeMap<String, TreeMap> params = new TreeMap<>();
    params.put("customer", customerParams);
    params.put("order", orderParams);
    params.put("shipment", shipParams);

    activity.cartService.updateCouponCode(params, activity.cartId);
  }

  /**
   * Builds a sign-in request with a fixed domain name and sends it through customerPresenter. The
   * reply is handled by the 1035 branches of onConnectionError and onServiceError.
   */
  static void signIn(CheckoutActivity activity, String username, String password) {
    TreeMap<String, String> params = new TreeMap<>();
    params.put("customer_password", password);
    params.put("customer_username", username);
    params.put("domain_name", "store.example");
    activity.customerPresenter.signIn(params);
  }

  /**
   * Sets the PayPal flag and returns true, so a caller can set the flag and use the result in one
   * expression.
   */
  static boolean markPayPal(CheckoutActivity activity) {
    activity.isPayPal = true;
    return true;
  }

  /**
   * Clears refreshPending and always returns false.
   */
  static boolean clearRefreshPending(CheckoutActivity activity) {
    activity.refreshPending = false;
    return false;
  }

  /**
   * A modal confirmation: it cannot be dismissed by back or an outside tap, so the user must
   * answer Yes (ConfirmCancelListener) or No (CancelDialogListener).
   */
  static void showCancelTransactionDialog(CheckoutActivity activity) {
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    builder.setCancelable(false).setPositiveButton("Yes", new ConfirmCancelListener(activity))
            .setNegativeButton("No", new CancelDialogListener(activity))
            .setMessage("This will cancel your transaction. Do you want to continue?");
    builder.create().show();
  }

  /**
   * Marks the billing address as missing and returns false.
   */
  static boolean clearBillingAddressFlag(CheckoutActivity activity) {
    activity.hasBillingAddress = false;
    return false;
  }

  /**
   * Marks a payment method as chosen and returns true.
   */
  static boolean markPaymentMethodSet(CheckoutActivity activity) {
    activity.hasPaymentMethod = true;
    return true;
  }

  /**
   * Builds a JSON body by hand from TreeMap entries. Each list's toString "[a, b]" has its
   * brackets swapped for braces, and ", " becomes ",". With payment id P, the result is
   * {"payment":{"payment":{"payment_id":"P","payment_method":"PayPal"},"payment_paypal":{"pp_payer":"","pp_payer_id":"","pp_payer_status":""}}}.
   * Values go in unescaped, and the bracket and comma replacements act on the whole string, so
   * values must not contain quotes, square brackets, or a comma followed by whitespace.
   */
  static void submitPayPalPayment(CheckoutActivity activity) {
    TreeMap<String, String> params = new TreeMap<>();
    params.put("payment_id", activity.cart.getPaymentId());
    params.put("payment_method", "PayPal");

    ArrayList<String> kv = new ArrayList<>();
    for (Map.Entry<String, String> entry : params.entrySet()) {
      kv.add("\"" + entry.getKey() + "\":\"" + entry.getValue() + "\"");
    }
    // Gives {"payment_id":"P","payment_method":"PayPal"}. TreeMap order puts payment_id first.
    String pay = kv.toString().replace("[", "{").replace("]", "}").replaceAll(",\\s+", ",");

    TreeMap<String, String> payment = new TreeMap<>();
    payment.put("payment", pay);

    ArrayList<String> kv1 = new ArrayList<>();
    for (Map.Entry<String, String> entry : payment.entrySet()) {
      kv1.add("\"" + entry.getKey() + "\":" + entry.getValue());
    }
    // left open so the PayPal part can be appended
    String paymentPart = kv1.toString().replace("[", "{").replace("]", "").replaceAll(",\\s+", ",");

    TreeMap<String, String> payerParams = new TreeMap<>();
    payerParams.put("pp_payer", "");
    payerParams.put("pp_payer_id", "");
    payerParams.put("pp_payer_status", "");

    ArrayList<String> kv2 = new ArrayList<>();
    for (Map.Entry<String, String> entry : payerParams.entrySet()) {
      kv2.add("\"" + entry.getKey() + "\":\"" + entry.getValue() + "\"");
    }
    String payer = kv2.toString().replace("[", "{").replace("]", "}").replaceAll(",\\s+", ",");

    TreeMap<String, String> paypal = new TreeMap<>();
    paypal.put("payment_paypal", payer);

    ArrayList<String> kv3 = new ArrayList<>();
    for (Map.Entry<String, String> entry : paypal.entrySet()) {
      kv3.add("\"" + entry.getKey() + "\":" + entry.getValue());
    }
    // Here the opening bracket is removed and the closing one becomes the brace that closes
    // paymentPart. Joined with a comma, this gives {"payment":{...},"payment_paypal":{...}}.
    String combined = paymentPart + "," + kv3.toString().replace("[", "").replace("]", "}").replaceAll(",\\s+", ",");

    TreeMap<String, String> paymentWrapper = new TreeMap<>();
    paymentWrapper.put("payment", combined);

    ArrayList<String> kv4 = new ArrayList<>();
    for (Map.Entry<String, String> entry : paymentWrapper.entrySet()) {
      kv4.add("\"" + entry.getKey() + "\":" + entry.getValue());
    }
    // Wraps the combined object once more under a "payment" key, so the body nests payment inside
    // payment.
    String body = kv4.toString().replace("[", "{").replace("]", "}").replaceAll(",\\s+", ",");

    activity.paymentPresenter.updateCoupon(body, activity.cartId);
  }

  /**
   * Asks for tax details with a fixed site and path. The 1024 reply dismisses the progress dialog
   * and shows the returned message in a web alert.
   */
  static void requestTaxDetails(CheckoutActivity activity) {
    TreeMap<String, String> params = new TreeMap<>();
    params.put("site", "mobile.store.example");
    params.put("uri", "/usetax");
    activity.cartService.fetchTaxDetails(params);
  }

  /**
   * Builds the product string for checkout analytics. Each item adds
   * ";brand|sku;qty;total;event2=0|event3=qty,", and the last item keeps its trailing comma too.
   * For example, brand B, sku S, quantity "2" and list price "4.5" give
   * ";B|S;2;9.0;event2=0|event3=2,". A price or quantity that is not a number throws
   * NumberFormatException.
   */
  private String buildItemsTrackingString() {
    StringBuilder itemString = new StringBuilder();
    ArrayList<CartItem> items = cart.getOrderItems();
    for (int i = 0; i < items.size(); i++) {
      String sku = items.get(i).getSkuNo();
      String sellerName = items.get(i).getBrandText();
      String quantity = items.get(i).getQuantity();
      String totalValue = String.valueOf((Float.parseFloat(items.get(i).getListPrice()))
              *(Float.parseFloat(quantity)));
      itemString.append(";").append(sellerName).append("|").append(sku).append(";").append(quantity).append(";").append(totalValue).append(";event2=0|event3=").append(quantity).append(",");
    }
    return itemString.toString();
  }


  /**
   * Reverse lookup in states: it returns the key whose value equals stateValue, ignoring case, or
   * null when none does. It checks every entry, so if two values match, the last key in the
   * Hashtable's unordered iteration wins. The states map must already be loaded by the 1026
   * handler.
   */
  private static String findKeyByValue(String stateValue) {
    String key = null;
    Iterator it = states.keySet().iterator();
    while (it.hasNext()) {
      Object candidate = it.next();
      if (states.get(candidate).equalsIgnoreCase(stateValue)) {
        key = (String) candidate;
      }
    }
    return key;

  }


  /**
   * Records the position so the requestEditAddress result can remove or replace that entry, then
   * opens the address editor in EDIT_ADDRESS mode with the address object.
   */
  @Override
  public final void onAddressLongClick(int position) {
    AccountAddress bean = addresses.get(position);
    Intent intent = new Intent(CheckoutActivity.this, AddAddressActivity.class);
    this.editAddressIndex = position;
    intent.putExtra("FLOW", "EDIT_ADDRESS");
    intent.putExtra("ADDRESS_TO_EDIT", bean);
    this.startActivityForResult(intent, requestEditAddress);
  }

  /**
   * Handles a tap in the address dialog. For shipping, nothing happens when the tapped address is
   * already marked "Y". Otherwise every address is cleared to "N", the server is told to make the
   * tapped one the shipping address (the reply is handled as 1031), the flag is set locally, and
   * the address is stored in the session. For billing, the tapped address becomes billingAddress
   * and refreshCheckoutData runs with refreshPending set, so shipping methods are fetched before
   * the cart is reloaded.
   */
  @Override
  public final void onAddressClick(int position, String invocationType) {

    if (invocationType.equalsIgnoreCase("CHECKOUT_SHIPPING")) {
      if (addresses.get(position).getShippingAddress().equalsIgnoreCase("N")) {
        for (int i = 0; i < addresses.size(); i++) {
          addresses.get(i).setShippingAddress("N");
        }
        showProgress();
        saveShippingAddress(addresses.get(position));
        addresses.get(position).setShippingAddress("Y");
        saveSessionAddress(addresses.get(position));
      }

    } else if (invocationType.equalsIgnoreCase("CHECKOUT_BILLING")) {
      billingAddress = addresses.get(position);
      refreshPending = true;
      showProgress();
      refreshCheckoutData();
    }
  }


  /**
   * Despite its name, this is where request results arrive. Each case reads its data from
   * requestState extras under its own key and usually starts the next request, so the cases below
   * form the chain described for the class.
   */
  @Override
  public final void onConnectionError(RequestState requestState) {

    switch (requestState.getCode()) {

      // A billing address counts as present only when its trimmed first name is non-empty. A
      // PayPal payment method then forces it back to false. A shipping address counts as missing
      // when its first name is empty or contains the text "null" (for example, "null"), but a null
      // first name counts as present. When cart is null, all flags keep their old values and
      // updateCheckoutView only closes the dialog.
      case 1018: {
        // cart details
        cart = (CartDetail) requestState.getExtras().getSerializable("cart_data");
        if (cart != null && cart.getBillingAddress() != null) {
          if (cart.getBillingAddress().getFirstName().trim().length() == 0) {
            hasBillingAddress = false;
          } else {
            hasBillingAddress = true;
          }
        }
        if (cart != null && cart.getPaymentMethod() != null && !cart.getPaymentMethod().isEmpty()) {
          hasPaymentMethod = true;
          isPayPal = false;
          if (cart.getPaymentMethod().equalsIgnoreCase("PayPal")) {
            isPayPal = true;
            hasBillingAddress = false;
          }
        } else {
          hasPaymentMethod = false;

        }
        if (cart != null && cart.getShippingAddress() != null) {
          AccountAddress temp = cart.getShippingAddress();

          if (temp.getFirstName() != null && (temp.getFirstName().contains("null") || temp.getFirstName().isEmpty())) {
            hasShippingAddress = false;
          } else {
            hasShippingAddress = true;
          }
          shippingAddress = cart.getShippingAddress();
        }
        updateCheckoutView();
        break;
      }
      // With refreshPending false, this reloads the cart (reply 1018). With it true, it clears the
      // flag before asking for shipping methods, so the 1028 reply sees false and calls
      // refreshCheckoutData one more time, which lands here again and reloads the cart.
      case 1025: {
        // coupon / checkout data updated
        if (!refreshPending) {
          refreshCart();
        } else {
          refreshPending = false;
          TreeMap<String, String> params = new TreeMap<String, String>();
          params.put("order_id", cartId);
          paymentPresenter.fetchShippingMethods(params, cartId);
        }
        break;
      }
      // States must arrive before addresses are requested, because updateCheckoutView later uses
      // findKeyByValue on this map. stateNames lists the keys sorted by StateEntryComparator.
      case 1026: {
        // states list
        states = (Hashtable<String, String>) requestState.getExtras().getSerializable("get_states_data");
        stateNames = new ArrayList<>();
        ArrayList<Map.Entry<String, String>> keys = new ArrayList<>(states.entrySet());
        Collections.sort(keys, new StateEntryComparator(this));
        for (Map.Entry<String, String> entry : keys) {
          String key = entry.getKey();
          stateNames.add(key);
        }
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("customer_id", customerId);
        paymentPresenter.fetchAllAddresses(params);
        break;
      }
      // Every address flagged "Y" is written to the session in list order, so the last one stays.
      // If the session city read by the last refreshCheckoutData is blank, the first address is
      // written instead, which assumes the list is not empty. The case ends with refreshPending
      // true, so the refresh that follows goes on to fetch shipping methods.
      case 1027: {
        // all saved addresses
        addresses = (ArrayList<AccountAddress>) requestState.getExtras().getSerializable("all_address_data");
        noAddressFlag = false;
        if (addresses != null) {
          for (int i = 0; i < addresses.size(); i++) {
            if (addresses.get(i).getShippingAddress().equalsIgnoreCase("Y")) {
              shippingSelected = true;
              refreshPending = true;
              saveSessionAddress(addresses.get(i));
            }
          }
          if (city != null && city.trim().length() == 0) {
            shippingSelected = true;
            refreshPending = true;
            saveSessionAddress(addresses.get(0));
          }
          refreshPending = true;
          refreshCheckoutData();
        }

        break;
      }

      // Each bean gets its map key as its label. The list is sorted with ValueComparator, and the
      // first method's code replaces shippingMethodCode. The LinkedHashMap is then refilled, so
      // its iteration order matches the sorted list. An empty response makes list.get(0) throw. If
      // refreshPending has been set again in the meantime, the chain stops here; otherwise
      // checkout data is refreshed.
      case 1028: {
        // shipping methods
        shippingMethodMap = (LinkedHashMap<String, ShippingMethodResponseBean>) requestState.getExtras().getSerializable("shipping_method_data");
        ArrayList<ShippingMethodResponseBean> list = new ArrayList<>();
        for (String key : shippingMethodMap.keySet()){
          ShippingMethodResponseBean value = shippingMethodMap.get(key);
          value.setLabel(key);
          list.add(value);
        }
        Collections.sort(list, new ValueComparator());
        shippingMethodCode = list.get(0).getMethod();
        // refill the map in sorted order
        shippingMethodMap.clear();
        for (int i=0;i < list.size();i++) {
          shippingMethodMap.put(list.get(i).getLabel(), list.get(i));
        }
        if (refreshPending) {
          refreshPending = false;
          break;
        }
        refreshCheckoutData();
        break;
      }

      // The error code does not matter here: both branches show the returned tax text in a web
      // alert.
      case 1024: {
        // tax details
        AppUtils.dismissProgressDialog();
        String taxMessage = (String)(requestState.getExtras()).getSerializable("tax_details");
        if (requestState.getExtras().getString("errorcode") == null) {
            AppUtils.showWebAlert(CheckoutActivity.this, taxMessage);
        }else
        AppUtils.showWebAlert(CheckoutActivity.this, taxMessage);
        break;
      }

      // Clears refreshPending before refreshing, so the 1025 reply goes straight to reloading the
      // cart and skips fetching shipping methods.
      case 1048:
        if (requestState.getExtras().getString("UPDATED_DATA") != null) {
          refreshPending = false;
          refreshCheckoutData();
        }
        break;
      // Takes the billing address from selectedCard, so a card must have been selected before this
      // reply arrives.
      case 1044:
        if (requestState.getExtras().getString("UPDATE_CREDIT_CARD_DATA") != null) {
          billingAddress = selectedCard.getCardAddress();
          refreshCheckoutData();
        }
        break;
      case 1031: {
        // address updated
        String dataAddress = requestState.getExtras().getString("update_address_data");
        // "2000" means the address was saved; any other value is parsed as an int error code, and
        // a null value is ignored.
        if (dataAddress != null && dataAddress.equalsIgnoreCase("2000")) {
          addressAdapter.notifyDataSetChanged();
          if (dialog != null) {
            dialog.dismiss();
          }
          refreshCheckoutData();
        } else if (dataAddress != null) {
          ErrorDialogHelper.getInstance().showError(requestState, this, AppUtils.getErrorMessage(Integer.parseInt(dataAddress)));
        }
        break;
      }
      // Looks for the previously selected card in the new list by cpgId, ignoring case and
      // trimming only the stored id, and moves the selection to the fresh object. If no earlier
      // selection exists, the selection counts as valid. The card picker dialog is built only when
      // the list has entries; an empty or missing list shows nothing beyond closing the old
      // dialog.
      case 1041: {
        // saved credit cards
        AppUtils.dismissProgressDialog();
        if (dialog != null) {
          dialog.dismiss();
        }

        AppUtils.dismissProgressDialog();
        cardsLoaded = true;
        cards = (ArrayList<PaymentCardResponse>) requestState.getExtras().getSerializable("GET_ALL_CARD_DATA");
        boolean selectedExists = true;
        if (selectedCard != null) {
          selectedExists = false;
          if (cards != null) {
            for (int i = 0; i < cards.size(); i++) {
              if (cards.get(i).getCpgId().equalsIgnoreCase(selectedCard.getCpgId().trim())) {
                selectedCard = cards.get(i);
                // Only a card address with a non-blank first line gets the card's billing address id as
                // its address id.
                if(cards.get(i).getCardAddress() !=null && cards.get(i).getCardAddress().getAddressLine1().trim().length() > 0)
                {
                  cards.get(i).getCardAddress().setAddressId(cards.get(i).getBillingAddressId());
                }
                selectedExists = true;
              }
            }
          }
        }
        cardSelectionValid = selectedExists;
        if (cards != null && cards.size() > 0) {
          dialog = new Dialog(this);
          dialog.setCancelable(true);
          dialog.setCanceledOnTouchOutside(true);
          dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
          dialog.setContentView(R.layout.payment_layout);
          TextView cancelText = (TextView) dialog.findViewById(R.id.cancel_popup);
          cancelText.setOnClickListener(clickListener);
          RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.payment_recyler_view);
          if (cards != null) {
            CreditCardAdapter adapter = new CreditCardAdapter(this, cards);
            adapter.setListener(this);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            String pageName = getResources().getString(R.string.OMNITURE_PAYMENT_METHOD);
            checkoutTrackingTag = getResources().getString(R.string.OMNITURE_CHECKOUT);
            AnalyticsTracker.getInstance(getApplication())
                    .trackPageWithProp43(CheckoutActivity.this, pageName, pageName, checkoutTrackingTag,
                            VehicleDatabaseHelper.getInstance(CheckoutActivity.this).getDefaultVehicle(),
                            getResources().getString(R.string.OMNITURE_CRADIT_CARD));
          }
          dialog.show();
          Window window = dialog.getWindow();
          if (window != null) {
            window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
          }

        }

        break;
      }
      // Shows the confirmation dialog with the cart details and payer id, name and status returned
      // for the PayPal token sent from the requestPayPal result.
      case 1050: {
        // PayPal payer details
        AppUtils.dismissProgressDialog();
        CartDetail paypalDetail = (CartDetail) requestState.getExtras().getSerializable("PAYPAL_DETAIL_DATA");
        String payerId = requestState.getExtras().getString("PAYER_ID");
        String payer = requestState.getExtras().getString("PAYER");
        String paypalVerified = requestState.getExtras().getString("PAYER_STATUS");
        showPlaceOrderDialog(paypalDetail, payerId, payer, paypalVerified);
        break;
      }
      // Saves the returned customer id and token to AppPreferences. It loads the saved cards only
      // if they have not been loaded yet, so a repeat sign-in after the card list has arrived does
      // not bring the list up again.
      case 1035: {
        // sign in
        AppUtils.dismissProgressDialog();
        String token = (String) requestState.getExtras().getSerializable("SIGN_IN_MY_ACCOUNT_ID");
        String tokenNumber = (String) requestState.getExtras().getSerializable("SIGN_IN_MY_ACCOUNT_TOKEN");
        if (token != null && tokenNumber != null) {
          AppPreferences.getInstance();
          AppPreferences.setCustomerId(token);
          AppPreferences.setTokenNumber(tokenNumber);
          if (!cardsLoaded) {
            syncCustomerDetails();
          }
        }
        break;
      }
      default:
        break;
    }
  }

  /**
   * Reloads the session first, so the request carries the customer id and token just saved by a
   * sign-in. The card list reply is handled as 1041 in either callback.
   */
  final void syncCustomerDetails() {
    loadSessionData();
    TreeMap<String, String> userAuth = new TreeMap<>();
    userAuth.put("customer_id", customerId);
    userAuth.put("customer_username", customerUsername);
    userAuth.put("domain_name", "store.example");
    userAuth.put("token_number", tokenNumber);
    customerPresenter.getAllCards(userAuth);
  }

  /**
   * Fills a modal summary from the given cart. Each address reads "line1\ncity  state  zip  US".
   * Total and card read "$T\t        Credit Card: <type>" when a card with a cpgId is attached,
   * and the payment line shows the credit card string for "Braintree" or the payer details
   * otherwise. Touching outside does not close it; back does.
   */
  final void showPlaceOrderDialog(CartDetail cart, String payerId, String payer, String paypalVerified) {
    dialog = new Dialog(this);
    dialog.setCancelable(true);
    dialog.setCanceledOnTouchOutside(false);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.place_order_layout);
    TextView billingText = (TextView) dialog.findViewById(R.id.billing_address_text);
    TextView shippingText = (TextView) dialog.findViewById(R.id.shipping_address_text);
    TextView shippingMethodText = (TextView) dialog.findViewById(R.id.shipping_method_text);
    TextView payText = (TextView) dialog.findViewById(R.id.pay_text);
    TextView paymentMethodText = (TextView) dialog.findViewById(R.id.payment_method_text);
    Button confirmOrder = (Button) dialog.findViewById(R.id.confirm_order);
    TextView shippingMehod = (TextView) dialog.findViewById(R.id.shipping_method);
    shippingMehod.setVisibility(View.VISIBLE);
    TextView back = (TextView) dialog.findViewById(R.id.back);
    confirmOrder.setOnClickListener(clickListener);
    back.setOnClickListener(clickListener);
    String billingAddressText = cart.getBillingAddress().getAddressLine1() != null ?
            cart.getBillingAddress().getAddressLine1() + "\n" : null;
    billingAddressText = cart.getBillingAddress().getCity() != null ?
            billingAddressText + cart.getBillingAddress().getCity() + "  " : billingAddressText;
    billingAddressText = cart.getBillingAddress().getState() != null ?
            billingAddressText + cart.getBillingAddress().getState() + "  " : billingAddressText;
    billingAddressText = cart.getBillingAddress().getZipCode() != null ?
            billingAddressText + cart.getBillingAddress().getZipCode() + "  " : billingAddressText;
    billingAddressText += "US";
    billingText.setText(billingAddressText);
    String shippingOptionText = cart.getShippingAddress().getAddressLine1() != null ?
            cart.getShippingAddress().getAddressLine1() + "\n" : null;
    shippingOptionText = cart.getShippingAddress().getCity() != null ?
            shippingOptionText + cart.getShippingAddress().getCity() + "  " : shippingOptionText;
    shippingOptionText = cart.getShippingAddress().getState() != null ?
            shippingOptionText + cart.getShippingAddress().getState() + "  " : shippingOptionText;
    shippingOptionText = cart.getShippingAddress().getZipCode() != null ?
            shippingOptionText + cart.getShippingAddress().getZipCode() + "  " : shippingOptionText;
    shippingOptionText += "US";
    shippingText.setText(shippingOptionText);
    // The line shows the label of the checked shipping option for every payment method.
    if (cart.getPaymentMethod() != null && braintreeLabel != null) {
      shippingMethodText.setText(braintreeLabel);
    }
    // Example: a total of "59.90" gives "$59.90\t". With no total this stays null, unless a card
    // type is added after it, and the pay text is then left as the layout had it.
    String totalText = cart.getTotalTotal() != null ? "$" + cart.getTotalTotal() + "\t" : null;
    totalText = (cart.getBraintreeCard() != null && cart.getBraintreeCard().getCpgId() != null) ?
            totalText + "        Credit Card: " + cart.getBraintreeCard().getCcType() : totalText;
    if (totalText != null) {
      payText.setText(totalText);
    }
    paymentMethodText.setText(cart.getPaymentMethod().equalsIgnoreCase("Braintree") ? getResources().getString(R.string.credit_card_method) : (payer + "\nPayPal Id        " + payerId
            + "\nAccount Status        " + paypalVerified));
    dialog.show();
    Window window = dialog.getWindow();
    if (window != null) {
      window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
              WindowManager.LayoutParams.WRAP_CONTENT);
    }

  }

  /**
   * Stores the address in AppPreferences. refreshCheckoutData builds its shipment fields from the
   * ADDRESS_* fields in those preferences, not from shippingAddress.
   */
  private static void saveSessionAddress(AccountAddress address) {
    AppPreferences.getInstance();
    AppPreferences.saveAddress(address);
  }

  /**
   * Handles failures for each request code. For the codes listed, error 2 shows the network
   * message, 3 shows the timeout message, and 4 turns the server code found in the extras into a
   * message; other errors stay silent. Unlisted request codes bring the content back into view and
   * show the timeout message for error 3 or the network message for anything else.
   */
  @Override
  public final void onServiceError(RequestState requestState) {
    AppUtils.dismissProgressDialog();
    switch (requestState.getCode()) {
      case 1028:
        switch (requestState.getErrorCode()) {
          case 2:
            ErrorDialogHelper.getInstance().showError(requestState, this, getString(R.string.NETWORK_ERROR));
            break;
          case 3:
            ErrorDialogHelper.getInstance().showError(requestState, this, getString(R.string.connection_timeout));
            break;
          case 4:
            String shippingMethodData = (String) requestState.getExtras().getSerializable("shipping_method_data");
            if (shippingMethodData == null) {
              break;
            }
            ErrorDialogHelper.getInstance().showError(requestState, this, AppUtils.getErrorMessageFromCode(shippingMethodData));
            break;
          default:
            break;
        }
        break;
      case 1026:
        switch (requestState.getErrorCode()) {
          case 2:
            ErrorDialogHelper.getInstance().showError(requestState, this, getString(R.string.NETWORK_ERROR));
            break;
          case 3:
            ErrorDialogHelper.getInstance().showError(requestState, this, getString(R.string.connection_timeout));
            break;
          case 4:
            String statesData = (String) requestState.getExtras().getSerializable("get_states_data");
            if (statesData == null) {
              break;
            }
            ErrorDialogHelper.getInstance().showError(requestState, this, AppUtils.getErrorMessageFromCode(statesData));
            break;
          default:
            break;
        }
        break;
      case 1024:
        switch (requestState.getErrorCode()) {
          case 2:
            ErrorDialogHelper.getInstance().showError(requestState, this, getString(R.string.NETWORK_ERROR));
            break;
          case 3:
            ErrorDialogHelper.getInstance().showError(requestState, this, getString(R.string.connection_timeout));
            break;
          case 4:
            String taxData = (String) requestState.getExtras().getSerializable("tax_details");
            if (taxData == null) {
              break;
            }
            ErrorDialogHelper.getInstance().showError(requestState, this, AppUtils.getErrorMessageFromCode(taxData));
            break;
          default:
            break;
        }
        break;

      // When the server reports "6000", the local list is emptied, a blank address replaces the
      // session address, and checkout data is refreshed without a shipping selection.
      case 1027:
        switch (requestState.getErrorCode()) {
          case 2:
            ErrorDialogHelper.getInstance().showError(requestState, this, getString(R.string.NETWORK_ERROR));
            break;
          case 3:
            ErrorDialogHelper.getInstance().showError(requestState, this, getString(R.string.connection_timeout));
            break;
          case 4:
            String addressData = (String) requestState.getExtras().getSerializable("all_address_data");
            if (addressData == null) {
              break;
            }
            // no saved address yet
            if(addressData.equalsIgnoreCase("6000")) {
                if (addresses != null) {
                    addresses.clear();
                }
                refreshCheckoutData();
                noAddressFlag = true;
                shippingSelected = false;
                saveSessionAddress(new AccountAddress());
                if (addressAdapter != null) {
                    addressAdapter.notifyDataSetChanged();
                }
            }else ErrorDialogHelper.getInstance().showError(requestState, this, AppUtils.getErrorMessageFromCode(addressData));
            break;
          default:
            break;
        }
        break;
      case 1008:
        switch (requestState.getErrorCode()) {
          case 2:
            ErrorDialogHelper.getInstance().showError(requestState, this, getString(R.string.NETWORK_ERROR));
            break;
          case 3:
            ErrorDialogHelper.getInstance().showError(requestState, this, getString(R.string.connection_timeout));
            break;
          case 4:
            String cartData = (String) requestState.getExtras().getSerializable("get_categories_data");
            if (cartData == null) {
              break;
            }
            ErrorDialogHelper.getInstance().showError(requestState, this, AppUtils.getErrorMessageFromCode(cartData));
            break;
          default:
            break;
        }
        break;
      // "5001" gets the invalid-password message. Any other value, null included, is passed to
      // getErrorMessageFromCode.
      case 1035:
        switch (requestState.getErrorCode()) {
          case 2:
            ErrorDialogHelper.getInstance().showError(requestState, this, getString(R.string.NETWORK_ERROR));
            break;
          case 3:
            ErrorDialogHelper.getInstance().showError(requestState, this, getString(R.string.connection_timeout));
            break;
          case 4:
            String signInData = requestState.getExtras().getString("SIGN_IN_MY_ACCOUNT_DATA");
            if (signInData != null && signInData.equalsIgnoreCase("5001")) {
              ErrorDialogHelper.getInstance().showError(requestState, this, getResources().getString(R.string.invalid_password));
              break;
            }
            ErrorDialogHelper.getInstance().showError(requestState, this, AppUtils.getErrorMessageFromCode(signInData));
            break;
          default:
            break;
        }
        break;
      case 1041:
        switch (requestState.getErrorCode()) {
          case 2:
            AppUtils.dismissProgressDialog();
            ErrorDialogHelper.getInstance().showError(requestState, this, getString(R.string.NETWORK_ERROR));
            break;
          case 3:
            AppUtils.dismissProgressDialog();
            ErrorDialogHelper.getInstance().showError(requestState, this, getString(R.string.connection_timeout));
            break;
          // "5008" opens a sign-in prompt with the username filled in. "6000" goes straight to
          // CreditCardOptionsActivity in ADD_NEW_CARD mode, carrying the cart's current card and
          // address state, and copies that state into selectedCard and selectedBraintreeCard. Any
          // other value shows the mapped error.
          case 4:
            String cardData = (String) requestState.getExtras().getSerializable("GET_ALL_CARD_DATA");
            AppUtils.dismissProgressDialog();
            // session expired: ask for the password again
            if ((cardData != null) && cardData.equalsIgnoreCase("5008")) {
              retryCount += 1;
              AppUtils.showProgressDialog(this, "Please wait...");
              android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
              View view = getLayoutInflater().inflate(R.layout.signin_alert_layout, null);
              builder.setView(view);
              TextInputEditText usernameText = (TextInputEditText) view.findViewById(R.id.username);
              TextInputEditText passwordText = (TextInputEditText) view.findViewById(R.id.password);
              usernameText.setText(customerUsername);
              builder.setPositiveButton("Done", new SaveTextDialogListener(this, passwordText));
              builder.setNegativeButton("Cancel", new DismissAndHideListener(this));
              builder.create().show();
            } else if(cardData != null && cardData.equalsIgnoreCase("6000")){
              // no saved card: go straight to adding one
              cardSelectionValid = true;
              cards = null;
              Intent i = new Intent(CheckoutActivity.this, CreditCardOptionsActivity.class);
              i.putExtra("PAYMENT_ID",cart.getPaymentId());
              i.putExtra("BILLING_ADDRESS", billingAddress);
              i.putExtra("NO_ADDRESS_PRESENT_FLAG", noAddressFlag);
              i.putExtra("SELECTED_CARD_BEAN", cart.getPaymentCard());
              selectedCard = cart.getPaymentCard();
              i.putExtra("SELECTED_BRAINTREE_CARD_BEAN", cart.getBraintreeCard());
              selectedBraintreeCard = cart.getBraintreeCard();
              i.putExtra("ALL_ADDRESS", addresses);
              i.putExtra("ACTION_FLAG", "ADD_NEW_CARD");
              i.putExtra(pageTypeKey, checkoutTrackingTag);
              startActivityForResult(i, requestCardOptions);

            }
            else {
              ErrorDialogHelper.getInstance().showError(requestState, this, AppUtils.getErrorMessageFromCode(cardData));
            }
            break;
          default:
            break;
        }
        break;

      default:
        progressBar.setVisibility(View.GONE);
        checkoutContentLayout.setVisibility(View.VISIBLE);
        ErrorDialogHelper.getInstance().showError(requestState, this, requestState.getErrorCode() == 3
                ? getString(R.string.connection_timeout) : getString(R.string.NETWORK_ERROR));
    }

  }


  /**
   * Accepts a card whose expiry year is after this year, or is this year with an expiry month
   * greater than Calendar.MONTH, which counts from 0. For example, in the third month of the year
   * Calendar.MONTH is 2, so an expiry month of "3" passes and "2" fails. An accepted card becomes
   * the selection, its address becomes billingAddress, and the payment is sent. refreshPending is
   * set in both cases, even when the card is rejected.
   */
  @Override
  public final void onCardClick(final int position) {
    //check for card expire date
    refreshPending = true;
    int expMonth = Integer.parseInt(cards.get(position).getCcExpMonth());
    int expYear = Integer.parseInt(cards.get(position).getCcExpYear());
    Calendar c = Calendar.getInstance();
    int year = c.get(Calendar.YEAR);
    int month = c.get(Calendar.MONTH);

    if ((expYear >= year) && ((expYear != year) || (expMonth > month))) {
      selectedCard = cards.get(position);
      billingAddress = selectedCard.getCardAddress();
      selectedBraintreeCard = null;
      AppUtils.showProgressDialog(CheckoutActivity.this, "Please wait..");
      submitPayment();
    } else {
      String cardExpiredString = getResources().getString(R.string.CARD_EXPIRED);
      AlertDialog.Builder builder = new AlertDialog.Builder(this);

      builder.setCancelable(false).setPositiveButton("OK", new DismissDialogListener(this))
              .setMessage(cardExpiredString).setTitle("");
      AlertDialog alert = builder.create();
      alert.show();
    }
  }

  /**
   * Opens the card editor for the tapped card, with the current addresses, coupon and shipping
   * method. Positions outside the list are ignored. The result returns through requestEditCard,
   * which reloads the card list.
   */
  @Override
  public final void onCardLongClick(int position) {

    Intent i = new Intent(CheckoutActivity.this, CreditCardOptionsActivity.class);
    String pageType = getResources().getString(R.string.OMNITURE_PAGE_TYPE);
    if (position < cards.size() && position >= 0) {
      i.putExtra("ACTION_FLAG", "EDIT_CARD");
      i.putExtra("BILLING_ADDRESS_ID", cart.getBillingAddress().getAddressId());
      i.putExtra("SHIPPING_ADDRESS_ID", cart.getShippingAddress().getAddressId());
      i.putExtra("ALL_ADDRESS", addresses);
      i.putExtra("CARDBEAN", cards.get(position));
      i.putExtra("POSITION", position);
      i.putExtra("COUPONCODE", couponCode);
      i.putExtra("SHIPPING_METHOD", shippingMethodCode);
      i.putExtra(pageType, checkoutTrackingTag);
      startActivityForResult(i, requestEditCard);
    }
  }

  /**
   * Rebuilds the summary rows from scratch in the map's insertion order and gives each row an id
   * equal to its index, starting at 0. The "Total" row is enlarged and bold, and the "Discount"
   * value is shown in red.
   */
  private void showOrderSummary(LinkedHashMap<String, String> list) {
    LinearLayout summaryLayout = (LinearLayout) findViewById(R.id.order_summary_layout);
    summaryLayout.removeAllViews();
    int i = 0;
    for (String key : list.keySet()) {
      String value = list.get(key);
      View rowView = getLayoutInflater().inflate(R.layout.order_summary_layout, summaryLayout, false);
      TextView labelTextView = (TextView) rowView.findViewById(R.id.labelTV);
      TextView valueTextView = (TextView) rowView.findViewById(R.id.valueTV);
      labelTextView.setText(key);
      valueTextView.setText(value);
      if (key.equalsIgnoreCase("Total")) {
        labelTextView.setTextSize(20);
        labelTextView.setTypeface(null, Typeface.BOLD);
        valueTextView.setTextSize(20);
        valueTextView.setTypeface(null, Typeface.BOLD);
      }
      if (key.equalsIgnoreCase("Discount")) {
        valueTextView.setTextColor(getResources().getColor(R.color.Red_2));
      }
      rowView.setId(i);
      summaryLayout.addView(rowView);
      i++;
    }
  }

  /**
   * Sends the whole checkout state again through updateCouponCode, and the 1025 reply decides what
   * comes next. Customer fields come from billingAddress, which must be non-null; customer_id
   * comes from the cart's billing address id; shipment fields come from the session address read
   * just above; shipment_id comes from the cart; and shipping_method is the current
   * shippingMethodCode.
   */
  final void  refreshCheckoutData() {
    if (dialog != null) {
      dialog.dismiss();
    }
    AppPreferences.getInstance();
    cartId = AppPreferences.getOrderId();
    customerId = AppPreferences.getCustomerId();
    tokenNumber = AppPreferences.getTokenNumber();
    customerUsername = AppPreferences.getUserName();
    billingFirstName = AppPreferences.getAddressField("ADDRESS_FIRSTNAME");
    billingLastName = AppPreferences.getAddressField("ADDRESS_LASTNAME");
    addressLine1 = AppPreferences.getAddressField("ADDRESS_LINE1");
    addressLine2 = AppPreferences.getAddressField("ADDRESS_LINE2");
    city = AppPreferences.getAddressField("ADDRESS_CITY");
    region = AppPreferences.getAddressField("ADDRESS_STATE");
    company = AppPreferences.getAddressField("ADDRESS_COMPANY");
    postalCode = AppPreferences.getAddressField("ADDRESS_POST_CODE");
    phoneNumber = AppPreferences.getAddressField("ADDRESS_PHONE_NUMBER");

    TreeMap<String, String> customerParams = new TreeMap<>();
    customerParams.put("customer_city", billingAddress.getCity());
    customerParams.put("customer_company", billingAddress.getCompany());
    customerParams.put("customer_country", "US");
    customerParams.put("customer_email_address", customerUsername);
    customerParams.put("customer_first_name", billingAddress.getFirstName());
    customerParams.put("customer_id", cart.getBillingAddress().getAddressId());
    customerParams.put("customer_last_name", billingAddress.getLastName());
    customerParams.put("customer_mgr_username", customerUsername);
    customerParams.put("customer_postcode", billingAddress.getZipCode());
    customerParams.put("customer_state", billingAddress.getState());
    customerParams.put("customer_street_address", billingAddress.getAddressLine1());
    customerParams.put("customer_suburb_address", billingAddress.getAddressLine2());
    customerParams.put("customer_telephone", billingAddress.getPhoneNumber());
    customerParams.put("mgr_customer_id", customerId);
    customerParams.put("token_number", tokenNumber);

    TreeMap<String, String> orderParams = new TreeMap<>();
    orderParams.put("coupon_code", couponCode);

    TreeMap<String, String> shipParams = new TreeMap<>();
    shipParams.put("delivery_city", city);
    shipParams.put("delivery_company", company);
    shipParams.put("delivery_country", "US");
    shipParams.put("delivery_name", billingFirstName + " " + billingLastName);
    shipParams.put("delivery_postcode", postalCode);
    shipParams.put("delivery_state", region);
    shipParams.put("delivery_street_address", addressLine1);
    shipParams.put("delivery_suburb_address", addressLine2);
    shipParams.put("delivery_telephone", phoneNumber);
    shipParams.put("shipment_id", cart.getShippingAddress().getAddressId());
    shipParams.put("shipping_method", shippingMethodCode);

    TreeMap<String, TreeMap> params = new TreeMap<>();
    params.put("customer", customerParams);
    params.put("order", orderParams);
    params.put("shipment", shipParams);

    cartService.updateCouponCode(params, cartId);

  }

  /**
   * Closes the dialog, then sends the address back with shipping_address forced to "Y". A "2000"
   * reply under 1031 triggers a checkout refresh.
   */
  private void saveShippingAddress(AccountAddress address) {
    if (dialog != null) {
      dialog.dismiss();
    }
    TreeMap<String, String> params = new TreeMap<>();
    params.put("address_id", address.getAddressId());
    params.put("address_line_1", address.getAddressLine1());
    params.put("address_line_2", address.getAddressLine2());
    params.put("city", address.getCity());
    params.put("company", address.getCompany());
    params.put("country", address.getCountry());
    params.put("customer_id", address.getCustomerId());
    params.put("first_name", address.getFirstName());
    params.put("label", address.getLabel());
    params.put("last_name", address.getLastName());
    params.put("phone_number", address.getPhoneNumber());
    params.put("shipping_address", "Y");
    params.put("state", address.getState());
    params.put("zipcode", address.getZipCode());
    addressPresenter.updateAddress(params);
  }

  /**
   * Copies ids, username, token and the stored tax message out of AppPreferences. The tax message
   * defaults to "" when none is stored.
   */
  private void loadSessionData() {
    AppPreferences.getInstance();
    customerId = AppPreferences.getCustomerId();
    cartId = AppPreferences.getOrderId();
    customerUsername = AppPreferences.getUserName();
    tokenNumber = AppPreferences.getTokenNumber();
    taxMessage = AppPreferences.getString("TAX_MESSAGE", "");
  }

  /**
   * Reloads the session, then asks for the cart. The reply, handled as 1018, sets the flags and
   * redraws the view. Nothing is sent while no order id is stored.
   */
  private void refreshCart() {
    loadSessionData();

    if (cartId != null) {
      cartService.getCart("", cartId);
    }
  }

  /**
   * Redraws the whole screen from cart and the three flags. It does nothing beyond closing the
   * dialog when cart is null. The order is: payment block, coupon, tax, totals, shipping address,
   * billing address, shipping options with the checked radio, and finally the enabled or disabled
   * state of the place-order buttons.
   */
  private void updateCheckoutView() {
    if (dialog != null) {
      dialog.dismiss();
    }
    if (cart != null) {
      AppUtils.dismissProgressDialog();
      progressBar.setVisibility(View.GONE);
      checkoutContentLayout.setVisibility(View.VISIBLE);
      if (!hasPaymentMethod) {
        addPaymentLayout.setVisibility(View.VISIBLE);
        paymentLayout.setVisibility(View.GONE);
      } else {
        addPaymentLayout.setVisibility(View.GONE);
        paymentLayout.setVisibility(View.VISIBLE);

        if (!isPayPal) {
          if (cart.getPaymentCard() != null) {

            // Builds the card label. For example, type "American Express", number ending 1234,
            // month "7" and year "27" give "AmEx 1234 Exp. 07/27". Numbers of four digits or fewer
            // are shown whole.
            PaymentCardResponse card = cart.getPaymentCard();
            String type = card.getCcType();
            if (type.contains("American"))
            {type="AmEx";}
            type = type + " ";
            if (card.getCcNumber().length() > 4) {
              type = type + card.getCcNumber().substring(card.getCcNumber().length() - 4);
            } else {
              type = type + card.getCcNumber();
            }
            type = type + " Exp. ";
            if (card.getCcExpMonth().length() == 1) {
              type = type + "0";
            }
            type = type + card.getCcExpMonth() + "/" + card.getCcExpYear();
            paymentMethodText.setText(type);
          }
          else if(cart.getPaymentMethod().trim().equalsIgnoreCase("Braintree")){
            if(cart.getBraintreeCard()!=null && cart.getBraintreeCard().getCcType()!=null && !cart.getBraintreeCard().getCcType().isEmpty()){
              paymentMethodText.setText(cart.getBraintreeCard().getCcType().toUpperCase());
              paymentMethodText.setVisibility(View.VISIBLE);
            }
            else {
              paymentMethodText.setVisibility(View.GONE);
            }
          }
        } else {
          paymentMethodText.setVisibility(View.VISIBLE);
          paymentMethodText.setText(cart.getPaymentMethod().trim());
          billingLayout.setVisibility(View.GONE);
          addBillingLayout.setVisibility(View.GONE);
        }
      }
      // The coupon result line follows the visibility of the coupon card. Its text comes from the
      // cart's checkout id field.
      if (couponLayout.getVisibility() == View.GONE) {
        couponResultText.setVisibility(View.GONE);
      } else if (couponLayout.getVisibility() == View.VISIBLE) {
        couponResultText.setVisibility(View.VISIBLE);
      }
      if (cart.getCheckoutId() != null) {
        couponResultText.setText(cart.getCheckoutId());
        Log.e("COUPON MESSAGE###", cart.getCheckoutId());
      }
      if (cart.getCouponCode() != null && !cart.getCouponCode().isEmpty()) {
        couponText.setText(cart.getCouponCode());
        String couponCode = cart.getCouponCode();
        AnalyticsTracker.getInstance(getApplication())
                .trackPageWithEvar10(CheckoutActivity.this, getResources().getString(R.string.OMNITURE_COUPON_CODE),
                        getResources().getString(R.string.OMNITURE_SHOPPING_CART), getResources().getString(R.string.OMNITURE_CHECKOUT),
                        VehicleDatabaseHelper.getInstance(CheckoutActivity.this).getDefaultVehicle(), couponCode);
      }
      if (taxMessage != null) {
        taxText.setText(taxMessage);
      }

      // Every amount is a string compared with the exact text "0", so "0.00" still gets a row,
      // shown as "$0.00". Amounts are parsed with Float.valueOf and formatted to two decimals; for
      // example, "12.5" becomes "$12.50". A shipping amount of exactly "0" shows as "Free".
      DecimalFormat df = new DecimalFormat("0.00");
      df.setMaximumFractionDigits(2);
      df.setMinimumFractionDigits(2);

      LinkedHashMap<String, String> orderSummaryMap = new LinkedHashMap<>();
      if (!cart.getTotalSub().equalsIgnoreCase("0")) {
        orderSummaryMap.put("Subtotal", "$" + df.format(Float.valueOf(cart.getTotalSub().trim())));
      }
      if (!cart.getTotalWarranty().equalsIgnoreCase("0")) {
        orderSummaryMap.put("Warranty", "$" + df.format(Float.valueOf(cart.getTotalWarranty().trim())));
      }
      if (!cart.getTotalCore().equalsIgnoreCase("0")) {
        orderSummaryMap.put("Core", "$" + df.format(Float.valueOf(cart.getTotalCore().trim())));
      }
      if (cart.getTotalShipping().equalsIgnoreCase("0")) {
        orderSummaryMap.put("Shipping", "Free");
      } else {
        orderSummaryMap.put("Shipping", "$" + df.format(Float.valueOf(cart.getTotalShipping().trim())));
      }
      if (!cart.getTotalHandling().equalsIgnoreCase("0")) {
        orderSummaryMap.put("Handling", "$" + df.format(Float.valueOf(cart.getTotalHandling().trim())));
      }
      if (!cart.getTotalTax().equalsIgnoreCase("0")) {
        orderSummaryMap.put("Tax", "$" + df.format(Float.valueOf(cart.getTotalTax().trim())));
      }
      // The shipping factor holds the order's surcharge; the row appears when it is not "0".
      if (!cart.getShippingFactor().equalsIgnoreCase("0")) {
        orderSummaryMap.put("Surcharge", "$" + df.format(Float.valueOf(cart.getShippingFactor().trim())));
      }
      if (!cart.getTotalDiscount().equalsIgnoreCase("0")) {
        orderSummaryMap.put("Discount", "-$" + df.format(Float.valueOf(cart.getTotalDiscount().trim())));
      }
      if (!cart.getTotalTotal().equalsIgnoreCase("0")) {
        orderSummaryMap.put("Total", "$" + df.format(Float.valueOf(cart.getTotalTotal().trim())));
      }

      showOrderSummary(orderSummaryMap);


      // shipping method code -> label shown in the list
      LinkedHashMap<String, String> shippingMap = new LinkedHashMap<>();
      shippingMap.put("AB1DP", "Overnight");
      shippingMap.put("UPSGND", "GROUND");
      shippingMap.put("AB2DA", "Two Day");


      AccountAddress cartShippingAddress = cart.getShippingAddress();

      if (!hasShippingAddress) {
        shippingLayout.setVisibility(View.GONE);
        addShippingLayout.setVisibility(View.VISIBLE);
      } else {
        addShippingLayout.setVisibility(View.GONE);
        shippingLayout.setVisibility(View.VISIBLE);
        // Removes dashes and keeps the first ten characters, so the number needs at least ten of
        // them after the dashes are removed. For example, "555-123-4567" becomes "5551234567" and
        // is shown again as "555-123-4567".
        String phoneNumber = cartShippingAddress.getPhoneNumber().replace("-", "").substring(0, 10);
        String formattedNumber = phoneNumber.substring(0, 3) + "-" + phoneNumber.substring(3, 6) + "-" + phoneNumber.substring(6, 10);

        // Shows the key that findKeyByValue returns for the cart's state value, or the raw value
        // when no key matches.
        String shippingState = findKeyByValue(cartShippingAddress.getState());
        if (shippingState == null) {
          shippingState = cartShippingAddress.getState();
        }

        String shippingName = cartShippingAddress.getFirstName() + " " + cartShippingAddress.getLastName() + "\n";
        shippingName = cartShippingAddress.getCompany().length() != 0 ? (shippingName + cartShippingAddress.getCompany() + "\n") : shippingName;

        shippingName = shippingName + cartShippingAddress.getAddressLine1() + "\n";
        shippingName = shippingName + cartShippingAddress.getCity() + ", " + shippingState + " " + cartShippingAddress.getZipCode() + "\nUnited States" + "\n";

        shippingName = shippingName + formattedNumber;

        shippingAddressText.setText(String.format("%s", shippingName));
      }

      if (!hasBillingAddress) {
        billingLayout.setVisibility(View.GONE);
        addBillingLayout.setVisibility(View.VISIBLE);

         // With a "Braintree" payment whose card has a type but no billing address, the user is
         // told to add one. The card object must be present for this check.
         if (hasPaymentMethod && cart.getPaymentMethod() != null && cart.getPaymentMethod().equalsIgnoreCase("Braintree")) {
          if (cart.getBraintreeCard().getCcType() != null && !cart.getBraintreeCard().getCcType().isEmpty()) {
            Toast.makeText(CheckoutActivity.this, "Selected card does not have billing address. Please add billing address.", Toast.LENGTH_LONG).show();
          }
        }

      } else {
        billingLayout.setVisibility(View.VISIBLE);
        addBillingLayout.setVisibility(View.GONE);
        billingAddressText.setText(String.format("%s %s\n%s\n%s, %s %s", billingAddress.getFirstName(), billingAddress.getLastName(),
                billingAddress.getAddressLine1(), billingAddress.getCity(), billingAddress.getState(), billingAddress.getZipCode()));
      }

      shippingAddress = cart.getShippingAddress();

      DecimalFormat d = new DecimalFormat("#.##");
      d.setMaximumFractionDigits(2);
      d.setMinimumFractionDigits(2);

      // Copies the sorted map into shippingMethods and fills up to three rows. A method costing 0
      // shows "FREE". The three-method case formats prices with df, while the one- and two-method
      // cases print the raw value. With four or more methods, no row text is set.
      if (hasShippingAddress) {
        shippingMethodLayout.setVisibility(View.VISIBLE);
        Iterator<String> iterator = shippingMethodMap.keySet().iterator();
        shippingMethods = new ArrayList<>();
        while (iterator.hasNext()) {
          String key = iterator.next();
          shippingMethods.add(shippingMethodMap.get(key));
        }
        if(shippingMethods.size()>0){
          if(shippingMethods.size() == 1){
            shippingOption1Radio.setVisibility(View.VISIBLE);
            shippingOption1Text.setVisibility(View.VISIBLE);
            if(shippingMethods.get(0).getTotalShipping() == 0){
              shippingOption1Text.setText(String.format("%s\nFREE", shippingMethods.get(0).getLabel()));
            }else shippingOption1Text.setText(String.format("%s\n $%s", shippingMethods.get(0).getLabel(), shippingMethods.get(0).getTotalShipping()));
          }else if(shippingMethods.size() == 2){
            shippingOption1Radio.setVisibility(View.VISIBLE);
            shippingOption1Text.setVisibility(View.VISIBLE);
            divider1.setVisibility(View.VISIBLE);
            shippingOption2Radio.setVisibility(View.VISIBLE);
            shippingOption2Text.setVisibility(View.VISIBLE);
            if(shippingMethods.get(0).getTotalShipping() == 0){
              shippingOption1Text.setText(String.format("%s\nFREE", shippingMethods.get(0).getLabel()));
            }else shippingOption1Text.setText(String.format("%s\n $%s", shippingMethods.get(0).getLabel(), shippingMethods.get(0).getTotalShipping()));
            if(shippingMethods.get(1).getTotalShipping() == 0){
              shippingOption2Text.setText(String.format("%s\nFREE", shippingMethods.get(1).getLabel()));
            }else shippingOption2Text.setText(String.format("%s\n $%s", shippingMethods.get(1).getLabel(), shippingMethods.get(1).getTotalShipping()));
          }else if (shippingMethodMap.size() == 3) {
            shippingOption1Radio.setVisibility(View.VISIBLE);
            shippingOption1Text.setVisibility(View.VISIBLE);
            divider1.setVisibility(View.VISIBLE);
            shippingOption2Radio.setVisibility(View.VISIBLE);
            shippingOption3Radio.setVisibility(View.VISIBLE);
            shippingOption2Text.setVisibility(View.VISIBLE);
            divider2.setVisibility(View.VISIBLE);
            shippingOption3Text.setVisibility(View.VISIBLE);
            if (shippingMethods.get(0).getTotalShipping() == 0) {
              shippingOption1Text.setText(String.format("%s\nFREE", shippingMethods.get(0).getLabel()));
            } else
              shippingOption1Text.setText(String.format("%s\n $%s", shippingMethods.get(0).getLabel(), df.format(shippingMethods.get(0).getTotalShipping())));
            if (shippingMethods.get(1).getTotalShipping() == 0) {
              shippingOption2Text.setText(String.format("%s\nFREE", shippingMethods.get(1).getLabel()));
            } else
              shippingOption2Text.setText(String.format("%s\n $%s", shippingMethods.get(1).getLabel(), df.format(shippingMethods.get(1).getTotalShipping())));
            if (shippingMethods.get(2).getTotalShipping() != 0) {
              shippingOption3Text.setText(String.format("%s\n $%s", shippingMethods.get(2).getLabel(), df.format(shippingMethods.get(2).getTotalShipping())));
            } else shippingOption3Text.setText(String.format("%s\nFREE", shippingMethods.get(2).getLabel()));
          }
        }
        // Each row whose label matches the mapped landmark label gets its radio checked, and its
        // text is copied to braintreeLabel. Rows are checked in order, so a later match overwrites
        // an earlier one.
        if(shippingMethods.size()>0){
          if (shippingOption1Text.getText() != null && shippingMethods.get(0).getLabel().equalsIgnoreCase(shippingMap.get((shippingAddress.getLandmark())))) {
            shippingOption1Radio.setChecked(true);
            braintreeLabel = shippingOption1Text.getText().toString();
          }
        }
        if(shippingMethods.size()>=2){
          if (shippingOption2Text.getText() != null && shippingMethods.get(1).getLabel().equalsIgnoreCase(shippingMap.get((shippingAddress.getLandmark())))) {
            shippingOption2Radio.setChecked(true);
            braintreeLabel = shippingOption2Text.getText().toString();
          }
        }
        if(shippingMethods.size()>=3){
          if (shippingOption3Text.getText() != null && shippingMethods.get(2).getLabel().equalsIgnoreCase(shippingMap.get((shippingAddress.getLandmark())))) {
            shippingOption3Radio.setChecked(true);
            braintreeLabel = shippingOption3Text.getText().toString();
          }
        }
      } else {
        shippingMethodLayout.setVisibility(View.GONE);
      }

      if (isPayPal) {
        billingLayout.setVisibility(View.GONE);
        addBillingLayout.setVisibility(View.GONE);
      }

      // Place order is active (red, with a listener) when a payment method and a shipping address
      // exist, and for cards also a billing address. PayPal uses its own button. In every other
      // case the visible button is greyed out and its listener removed.
      if (hasPaymentMethod && hasShippingAddress) {
        if (isPayPal) {
          placeOrderButton.setVisibility(View.GONE);
          placeOrderButton.setOnClickListener(null);
          paypalPlaceOrderButton.setVisibility(View.VISIBLE);
          paypalPlaceOrderButton.setBackgroundColor(getResources().getColor(R.color.Red_1));
          paypalPlaceOrderButton.setTextColor(getResources().getColor(R.color.White));
          paypalPlaceOrderButton.setOnClickListener(clickListener);
        } else {
          if (hasBillingAddress) {
            placeOrderButton.setVisibility(View.VISIBLE);
            placeOrderButton.setBackgroundColor(getResources().getColor(R.color.Red_1));
            placeOrderButton.setTextColor(getResources().getColor(R.color.White));
            placeOrderButton.setOnClickListener(clickListener);
            paypalPlaceOrderButton.setVisibility(View.GONE);
            paypalPlaceOrderButton.setOnClickListener(null);
          } else {
            placeOrderButton.setVisibility(View.VISIBLE);
            placeOrderButton.setBackgroundColor(getResources().getColor(R.color.filter_divider));
            placeOrderButton.setTextColor(getResources().getColor(R.color.header));
            placeOrderButton.setOnClickListener(null);
            paypalPlaceOrderButton.setVisibility(View.GONE);
            paypalPlaceOrderButton.setOnClickListener(null);
          }
        }
      } else {
        if (isPayPal) {
          paypalPlaceOrderButton.setVisibility(View.VISIBLE);
          paypalPlaceOrderButton.setBackgroundColor(getResources().getColor(R.color.filter_divider));
          paypalPlaceOrderButton.setTextColor(getResources().getColor(R.color.header));
          paypalPlaceOrderButton.setOnClickListener(null);
          placeOrderButton.setVisibility(View.GONE);
          placeOrderButton.setOnClickListener(null);
        } else {
          placeOrderButton.setVisibility(View.VISIBLE);
          placeOrderButton.setOnClickListener(null);
          placeOrderButton.setBackgroundColor(getResources().getColor(R.color.filter_divider));
          placeOrderButton.setTextColor(getResources().getColor(R.color.header));
          paypalPlaceOrderButton.setVisibility(View.GONE);
          paypalPlaceOrderButton.setOnClickListener(null);
        }
      }
    }

  }

  /**
   * Hides the checkout content behind the progress bar until updateCheckoutView or an unrecognised
   * service error shows it again.
   */
  private void showProgress() {
    progressBar.setVisibility(View.VISIBLE);
    checkoutContentLayout.setVisibility(View.GONE);
  }

  /**
   * Sends a nested map: "payment" holds a JSON string with decrypt "0", the cart's payment id and
   * "Braintree", plus "payment_braintree". A Braintree card is preferred; otherwise the selected
   * saved card's cpgid, token and type are used. With neither, the empty list "[]" becomes "{}".
   * The string building has the same rules on values as submitPayPalPayment.
   */
  private void submitPayment() {
    TreeMap<String, TreeMap> paymentMap = new TreeMap<>();

    TreeMap<String, String> params = new TreeMap<>();
    params.put("decrypt", "0");
    params.put("payment_id", cart.getPaymentId());
    params.put("payment_method", "Braintree");

    ArrayList kv = new ArrayList();
    for (Map.Entry<String, String> entry : params.entrySet() ) {
      kv.add( "\"" + entry.getKey() + "\":\"" + entry.getValue() + "\"" );
    }
    String pay = kv.toString().replace("[","{").replace("]","}").replaceAll(",\\s+", ",");

    TreeMap<String, String> payment = new TreeMap<>();
    payment.put("payment", pay);

    TreeMap<String, String> braintreeParams = new TreeMap<>();
    if(selectedBraintreeCard != null){
      braintreeParams.put("cpgid", selectedBraintreeCard.getCpgId());
      braintreeParams.put("cctype", selectedBraintreeCard.getCcType());
    }else if(selectedCard !=null){
      braintreeParams.put("cpgid", selectedCard.getCpgId());
      braintreeParams.put("cc_number", selectedCard.getCcToken());
      braintreeParams.put("cctype", selectedCard.getCcType());
    }

    ArrayList braintreeKv = new ArrayList();
    for (Map.Entry<String, String> entry : braintreeParams.entrySet() ) {
      braintreeKv.add( "\"" + entry.getKey() + "\":\"" + entry.getValue() + "\"" );
    }
    String payBraintree = braintreeKv.toString().replace("[","{").replace("]","}").replaceAll(",\\s+", ",");

    payment.put("payment_braintree", payBraintree);

    paymentMap.put("payment", payment);

    customerPresenter.updateOrder(paymentMap, cartId);

  }

  /**
   * Each branch matches one of the request codes. The address screens report success with result
   * code 10, and the edit screens with result code 1. Most branches end in showProgress and
   * refreshCheckoutData so the cart is rebuilt.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == requestNewAddress) {
      // For a new address marked as billing, a PayPal checkout blanks the existing billingAddress
      // fields in place, leaving country "US", instead of replacing the object. Otherwise the new
      // address becomes billingAddress.
      if (resultCode == 10 && data != null) {
        AccountAddress getTemp = (AccountAddress) data.getSerializableExtra("SHIPPING_ADDRESS_BEAN");
        if (getTemp != null) {
          if (data.getBooleanExtra("IS_BILLING_ADDRESS", false)) {

            if (isPayPal) {
              billingAddress.setCity("");
              billingAddress.setCompany("");
              billingAddress.setCountry("US");
              billingAddress.setFirstName("");
              billingAddress.setLastName("");
              billingAddress.setZipCode("");
              billingAddress.setState("");
              billingAddress.setAddressLine1("");
              billingAddress.setAddressLine2("");
              billingAddress.setPhoneNumber("");
            } else {
              if (dialog != null) {
                dialog.dismiss();
              }
              billingAddress = getTemp;
            }
          }
          saveSessionAddress(getTemp);
        } else {
          saveSessionAddress(new AccountAddress());
        }

        refreshPending = true;
        // ADDRESS_SAVED defaults to true when the extra is missing. A saved address is sent as the
        // new shipping address and placed at the front of the list. An unsaved one leaves
        // noAddressFlag set and only refreshes.
        if (data.getBooleanExtra("ADDRESS_SAVED", true)) {
          if (addressAdapter != null) {
            noAddressFlag = false;
            showProgress();
            saveShippingAddress(getTemp);
            if (addresses != null && addresses.size() > 0) {
              ArrayList<AccountAddress> tempAddresses = new ArrayList<>(addresses);
              addresses = new ArrayList<>();
              addresses.add(getTemp);
              addresses.addAll(tempAddresses);
              addressAdapter.notifyDataSetChanged();
            }
            if (addresses != null && addresses.size() == 0) {
              addresses.add(getTemp);
            }
          }
        } else {
          noAddressFlag = true;
          showProgress();
          refreshCheckoutData();
        }

      }
    } else if (requestCode == requestBillingAddress) {
      // noAddressFlag is the opposite of ADDRESS_SAVED. A returned billing address is added to the
      // list only when it was saved. A returned shipping address goes into the session and sends a
      // second refresh.
      if (resultCode == 10 && data != null) {
        noAddressFlag = !data.getBooleanExtra("ADDRESS_SAVED", true);
        if (data.getSerializableExtra("BILLING_ADDRESS_BEAN") != null) {
          billingAddress = (AccountAddress) data.getSerializableExtra("BILLING_ADDRESS_BEAN");
          if (data.getBooleanExtra("ADDRESS_SAVED", true)) {
            addresses.add(billingAddress);
            addressAdapter.notifyDataSetChanged();
          }
          refreshPending = true;
          showProgress();
          refreshCheckoutData();
        } else if (noAddressFlag) {
          saveSessionAddress(new AccountAddress());
          refreshPending = true;
          showProgress();
          refreshCheckoutData();
        }
        if (data.getSerializableExtra("SHIPPING_ADDRESS_BEAN") != null) {
          saveSessionAddress((AccountAddress) data.getSerializableExtra("SHIPPING_ADDRESS_BEAN"));

          refreshPending = true;
          showProgress();
          refreshCheckoutData();
        }

      }
    } else if (requestCode == requestEditAddress) {
      if (resultCode == 1) {
        // After a delete, if the first entry was removed and others remain, the new first entry
        // becomes both the shipping and the billing address. If none remain, the session address
        // is cleared. An edit replaces the entry, but only an edit of the first entry refreshes
        // the checkout.
        if (data.getBooleanExtra("DELETE_STATUS", false)) {
          addresses.remove(editAddressIndex);
          if (editAddressIndex == 0 && addresses.size() > 0) {
            for (int i = 0; i < addresses.size(); i++) {
              addresses.get(i).setShippingAddress("N");
            }
            addresses.get(editAddressIndex).setShippingAddress("Y");
            billingAddress = addresses.get(editAddressIndex);
            saveSessionAddress(addresses.get(editAddressIndex));
          }
          if (addresses.size() == 0) {
            AppPreferences.getInstance();
            AppPreferences.clearAddress();
            noAddressFlag = true;
            if (dialog != null) {
              dialog.dismiss();
            }
          }
          addressAdapter.notifyDataSetChanged();
          showProgress();
          refreshCheckoutData();
        } else {
          AccountAddress getTemp = (AccountAddress) data.getSerializableExtra("UPDATED_BEAN");
          addresses.set(editAddressIndex, getTemp);
          if (editAddressIndex == 0) {
            saveSessionAddress(getTemp);
            showProgress();
            refreshCheckoutData();
          }
          addressAdapter.notifyDataSetChanged();
        }

      }

    } else if (requestCode == requestPayPal) {
      // PAYPAL_SUCCESS defaults to true. The returned token is used to ask for payer details, and
      // the 1050 reply opens the confirmation dialog.
      if (data != null) {
        if (data.getBooleanExtra("PAYPAL_SUCCESS", true)) {
          payPalToken = data.getStringExtra("TOKEN_NUMBER");
          AppUtils.showProgressDialog(CheckoutActivity.this, "Please wait..");
          TreeMap<String, String> params = new TreeMap<String, String>();
          params.put("page", "checkout");
          params.put("token", payPalToken);
          paymentPresenter.getPaypalDetails(params, cartId);
        }
      }
    } else if (requestCode == requestEditCard) {
      // Reloads the saved cards so the 1041 handler can show an updated picker. An address created
      // in the editor is added to the local list first.
      if (resultCode == 1) {
        if (dialog != null) {
          dialog.dismiss();
        }
        if(data!=null && data.getSerializableExtra("Address") != null){
          addresses.add((AccountAddress) data.getSerializableExtra("Address"));
        }
        showProgress();
        syncCustomerDetails();
      }
    } else if (requestCode == requestCardOptions) {
      // Returning from the card options screen always switches the checkout back to card payment.
      // CARD_SELECTED defaults to true, and the card's billing address replaces billingAddress
      // only when one is returned.
      if (data != null) {
        isPayPal = false;
        if (data.getBooleanExtra("CARD_SELECTED", true)) {
          noAddressFlag = !data.getBooleanExtra("ADDRESS_SAVED", true);
          if (data.getSerializableExtra("CARD_BILLING_ADDRESS") != null) {
            billingAddress = (AccountAddress) data.getSerializableExtra("CARD_BILLING_ADDRESS");
          }
          refreshPending = true;
        }
        showProgress();
        refreshCheckoutData();
      }
    }
    else if(requestCode == requestDeleteItem){
      if (dialog != null) {
        dialog.dismiss();
      }
      // DELETE_ITEM_FLAG defaults to true. The cart is reloaded, and the 1018 reply redraws the
      // totals.
      if(data != null && data.getBooleanExtra("DELETE_ITEM_FLAG", true)){
        AppUtils.showProgressDialog(CheckoutActivity.this, "Please wait..");
        refreshCart();
      }
    }
  }


  /**
   * Reads the session and the cart passed in the intent, creates the four request managers with
   * this activity as their callback, binds the views, shows the progress bar, and starts the chain
   * with getStates for the US. It then sends the checkout page view, whose product string needs a
   * non-null cart with items.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_checkout);
    loadSessionData();
    cart = (CartDetail) getIntent().getSerializableExtra("CART_DETAILBEEN_CHECKOUT");
    paymentPresenter = new CheckoutOrderManager(CheckoutActivity.this, CheckoutActivity.this);
    cartService = new CartRequest(CheckoutActivity.this, CheckoutActivity.this);
    customerPresenter = new CardAccountManager(this, this);
    if (cart != null && cart.getShippingAddress() != null) {
      shippingAddress = cart.getShippingAddress();
    }
    if (cart != null && cart.getBillingAddress() != null) {
      billingAddress = cart.getBillingAddress();
    }
    if (cart != null) {
      couponCode = cart.getCouponCode();
    }
    addressPresenter = new AddressManager(this, this);
    if (shippingAddress != null) {
      // The shipping address's landmark holds the shipping method code that refreshCheckoutData
      // sends until the 1028 handler replaces it.
      shippingMethodCode = shippingAddress.getLandmark();
    }
    loadSessionData();
    final Toolbar toolbar = (Toolbar) findViewById(R.id.checkoutToolbar);
    setSupportActionBar(toolbar);
    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayShowHomeEnabled(true);
      getSupportActionBar().setLogo(R.drawable.apw);
      getSupportActionBar().setDisplayUseLogoEnabled(true);
      getSupportActionBar().setHomeButtonEnabled(true);
      getSupportActionBar().setDisplayShowTitleEnabled(false);
    }
    // find the logo view through a temporary content description
    final boolean logoContentDescriptionSet = !TextUtils.isEmpty(toolbar.getLogoDescription());
    String logoContentDescription = String.valueOf(logoContentDescriptionSet ? toolbar.getLogoDescription() : "logoContentDescription");
    toolbar.setLogoDescription(logoContentDescription);

    // The toolbar exposes no direct getter for its logo view here, so it is found by searching for
    // a view whose content description equals the one just set. A placeholder description is
    // removed again afterwards.
    final ArrayList<View> potentialViews = new ArrayList<>();

    toolbar.findViewsWithText(potentialViews, logoContentDescription, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);

    View logoIcon = null;
    if (potentialViews.size() > 0) {
      logoIcon = potentialViews.get(0);
    }
    if (!logoContentDescriptionSet) {
      toolbar.setLogoDescription(null);
    }

    // Tapping the logo runs ExitToBaseClickListener. This assumes the search above found a view.
    logoIcon.setOnClickListener(new ExitToBaseClickListener(this));
    checkoutTrackingTag = getResources().getString(R.string.OMNITURE_CHECKOUT);
    progressBar = (CircleProgressBar) findViewById(R.id.bottom_progress_view1);
    checkoutContentLayout = (LinearLayout) findViewById(R.id.checkout_parent_layout);
    progressLayout = (FrameLayout) findViewById(R.id.progressLayout);
    shippingAddressText = (TextView) findViewById(R.id.shipping_address);
    shippingAddressText.setOnClickListener(clickListener);
    shippingLayout = (LinearLayout) findViewById(R.id.shipping_layout);
    shippingLayout.setOnClickListener(clickListener);
    addShippingLayout = (LinearLayout) findViewById(R.id.add_shipping_layout);
    addShippingLayout.setOnClickListener(clickListener);
    billingLayout = (LinearLayout) findViewById(R.id.billing_layout);
    billingLayout.setOnClickListener(clickListener);
    addBillingLayout = (LinearLayout) findViewById(R.id.add_billing_layout);
    addBillingLayout.setOnClickListener(clickListener);
    billingAddressText = (TextView) findViewById(R.id.billing_address);
    billingAddressText.setOnClickListener(clickListener);
    shippingOption1Text = (TextView) findViewById(R.id.textView1);
    shippingOption2Text = (TextView) findViewById(R.id.textView2);
    shippingOption3Text = (TextView) findViewById(R.id.textView3);
    shippingOption1Radio = (RadioButton) findViewById(R.id.radioButton1);
    shippingOption2Radio = (RadioButton) findViewById(R.id.radioButton2);
    shippingOption3Radio = (RadioButton) findViewById(R.id.radioButton3);
    divider1 = findViewById(R.id.view1);
    divider2 = findViewById(R.id.view2);
    paypalPlaceOrderButton = (Button) findViewById(R.id.paypal_place_order);
    addPaymentLayout = (LinearLayout) findViewById(R.id.add_payment_layout);
    paymentLayout = (LinearLayout) findViewById(R.id.payment_layout);
    addPaymentLayout.setOnClickListener(clickListener);
    paymentLayout.setOnClickListener(clickListener);
    shippingOption1Radio.setOnClickListener(clickListener);
    shippingOption2Radio.setOnClickListener(clickListener);
    shippingOption3Radio.setOnClickListener(clickListener);
    enableCouponImage = (ImageView) findViewById(R.id.enable_coupon_layout);
    Button applyCoupon = (Button) findViewById(R.id.apply_coupon);
    enableCouponImage.setOnClickListener(clickListener);
    applyCoupon.setOnClickListener(clickListener);
    placeOrderButton = (Button) findViewById(R.id.place_order);
    placeOrderButton.setOnClickListener(clickListener);
    cardsLoaded = false;
    couponText = (EditText) findViewById(R.id.coupon_text);
    paymentMethodText = (TextView) findViewById(R.id.payment_method);
    couponLayout = (CardView) findViewById(R.id.coupon_layout);
    taxText = (TextView) findViewById(R.id.taxText);
    couponResultText = (TextView) findViewById(R.id.coupon_result);
    TextView checkoutNotAvailable = (TextView) findViewById(R.id.more_info_text);
    checkoutNotAvailable.setOnClickListener(clickListener);
    shippingMethodLayout = (LinearLayout) findViewById(R.id.shipping_method_layout);
    // Coupon input is passed through ControlCharFilter.
    ControlCharFilter filter = new ControlCharFilter(this);
    couponText.setFilters(new InputFilter[]{filter});
    progressBar.setVisibility(View.VISIBLE);
    checkoutContentLayout.setVisibility(View.GONE);
    // The states request takes a "countries" list holding only "US".
    ArrayList<String> shippingStates = new ArrayList<String>();
    shippingStates.add("US");
    TreeMap<String, ArrayList> countryCodes = new TreeMap<String, ArrayList>();
    countryCodes.put("countries", shippingStates);

    paymentPresenter.getStates(countryCodes);
    pageTypeKey = getResources().getString(R.string.OMNITURE_PAGE_TYPE);
    Application app = getApplication();
    String pageName = billingShippingPageName = getResources().getString(R.string.OMNITURE_BILLING_SHIPPING_PAGE);
    String eventString = getResources().getString(R.string.OMNITURE_CHECKOUT_EVENT);
    String productString = getResources().getString(R.string.OMNITURE_CHECKOUT_PROP42);
    AnalyticsTracker.getInstance(app)
              .trackCheckoutPage(this, pageName, billingShippingPageName,
                      checkoutTrackingTag,
                      VehicleDatabaseHelper.getInstance(CheckoutActivity.this).getDefaultVehicle(),
                      productString, buildItemsTrackingString(), eventString, "YES");
  }


}
