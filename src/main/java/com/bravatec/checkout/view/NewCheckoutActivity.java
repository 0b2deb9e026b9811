/*
 * Runs the checkout screen in stages: address and email entry, choice of shipping method and card,
 * order review, and order confirmation. PayPal and Google Pay each have their own entry path.
 * Requests go out through the order, cart, address, card and checkout managers built in onCreate.
 * Each reply comes back here through onConnectionError (success) or onServiceError (failure), and
 * both switch on the request code. Stages change by toggling the visibility of layout sections,
 * while mutable fields such as cartDetail, billingAddress, the delivery values, selectedCard and
 * shippingMethodMap carry state between callbacks. Payment payloads are JSON strings assembled by
 * hand from sorted TreeMaps.
 */
package com.bravatec.checkout.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bravatec.cart.callback.CartRequest;
import com.bravatec.cart.model.AccountAddress;
import com.bravatec.cart.model.AndroidPayCard;
import com.bravatec.cart.model.AndroidPayData;
import com.bravatec.cart.model.BraintreeCardResponse;
import com.bravatec.cart.model.CartDetail;
import com.bravatec.cart.model.CartItem;
import com.bravatec.cart.model.GooglePayResponse;
import com.bravatec.cart.model.PaymentCardResponse;
import com.bravatec.cart.view.CartActivity;
import com.bravatec.checkout.adapter.AddressAdapter;
import com.bravatec.checkout.adapter.AddressListener;
import com.bravatec.checkout.adapter.CreditCardAdapter;
import com.bravatec.checkout.adapter.CreditCardListener;
import com.bravatec.checkout.adapter.ProductAdapter;
import com.bravatec.checkout.adapter.ProductListener;
import com.bravatec.checkout.adapter.SuggestionAdapter;
import com.bravatec.checkout.adapter.SuggestionListener;
import com.bravatec.checkout.model.Coordinates;
import com.bravatec.checkout.model.GeoLocationResult;
import com.bravatec.checkout.model.PlacePredictions;
import com.bravatec.checkout.model.Prediction;
import com.bravatec.checkout.model.Result;
import com.bravatec.checkout.model.ShipDateResponseData;
import com.bravatec.checkout.model.ShippingMethodResponseBean;
import com.bravatec.checkout.model.Term;
import com.bravatec.checkout.order.AddressManager;
import com.bravatec.checkout.order.CardAccountManager;
import com.bravatec.checkout.order.CheckoutOrderManager;
import com.bravatec.checkout.order.OrderCheckout;
import com.bravatec.checkout.order.ValueComparator;
import com.bravatec.framework.api.ApiCallback;
import com.bravatec.framework.common.AnalyticsTracker;
import com.bravatec.framework.common.AppLog;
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
import com.google.gson.Gson;

import java.io.IOException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.regex.Pattern;

/**
 * Implements every listener interface itself so that adapters, spinners, the map fragment and the
 * request managers all call back into this one activity. Each manager is constructed with this
 * instance as both its context and its callback.
 */
public class NewCheckoutActivity extends AppCompatActivity implements
    AdapterView.OnItemSelectedListener, AddressListener, SuggestionListener, ProductListener,
    CreditCardListener, ApiCallback, OnMapReadyCallback {

  /**
   * State names mapped to their codes, and the sorted state names shown in the spinners.
   */
  public static Hashtable<String, String> stateCodes = null;
  /**
   * Both fields are static, so lists fetched by one checkout instance stay visible to later ones.
   * stateNames is rebuilt from stateCodes whenever the states reply arrives, and both state
   * spinners are backed by this same list.
   */
  public static ArrayList<String> stateNames = null;

  /**
   * Read when the saved-address list arrives. "Shipping", in any case, builds the adapter for the
   * shipping fields; any other value, including null, builds it for the billing fields.
   */
  String addressType;
  /**
   * Holds the address or card popup opened most recently. Each show method replaces it, and the
   * payment, address and card callbacks dismiss it before they continue.
   */
  Dialog popupDialog;

  /**
   * business objects.
   */
  String shippingMethod;
  /**
   * Null or empty means a guest checkout. Guests see and must pass the email fields, and their
   * request maps carry no account id, username or token. loadSessionValues refreshes this value
   * from preferences.
   */
  String customerId = null;
  /**
   * Identifies the order in every order, payment and cart request. It is refreshed from
   * preferences, and the stored copy is cleared after a successful purchase.
   */
  String orderId;
  String username = "";
  /**
   * Set from the launching intent on the PayPal path or from the PayPal screen's result.
   * placePayPalOrder sends nothing while it is null.
   */
  String payPalToken;
  private String tokenNumber;
  /**
   * Taken from the cart passed in the intent and resent unchanged in the order section of every
   * details update.
   */
  private String couponCode;
  private String taxMessage;
  private String loyaltyMessage;
  /**
   * When this is zero, the confirmation shows loyaltyMessage instead of reward points or a reward
   * error.
   */
  private int loyaltyValue;
  /**
   * The last zip known for the shipping address. The cart reply compares it with the zip field to
   * decide whether shipping methods must be reloaded before the review stage.
   */
  private String zipCode;
  /**
   * Text of the shipping radio that matched the cart's saved method; it is copied to the review's
   * shipping method line.
   */
  private String selectedShippingText = null;
  String pendingToken = null;
  String addressFlow;
  int backspaceFlag = 0;
  final String activityName = CartActivity.class.getSimpleName();

  /**
   * adapters and managers.
   */
  private ArrayAdapter stateAdapter;
  /**
   * Created together with stateAdapter when the states arrive. Until then, onAddressClick skips
   * setting the billing state.
   */
  private ArrayAdapter billingStateAdapter = null;
  private Spinner stateSpinner;
  private Spinner billingStateSpinner;
  private ArrayList<CartItem> cartItems;
  private RecyclerView addressSuggestionRecycler;
  private SuggestionAdapter addressSuggestionAdapter;
  private RadioButton diffBillingRadio;
  /**
   * Rebuilt by populateCheckout from shippingMethodMap in its stored order. Indexes 0, 1 and 2
   * feed the three method radios.
   */
  ArrayList<ShippingMethodResponseBean> shippingMethods;
  private ImageView checkoutGroupImage;
  private GoogleMap googleMap;
  /**
   * Asked for the map each time coordinates arrive; onMapReady then places the marker.
   */
  private SupportMapFragment mapFragment;

  /**
   * analytics values.
   */
  String omnitureBillingShippingPage;
  String omnitureChannelType;
  String omniturePageType = null;
  String omniturePage = null;

  /**
   * Saved addresses shown in the address popup. The list is replaced when the address list
   * arrives, appended to when another screen returns a saved address, and cleared when the service
   * reports that none exist.
   */
  ArrayList<AccountAddress> addressList = new ArrayList<>();

  /**
   * Keyed by method label. The shipping methods reply rebuilds it in sorted order, and because it
   * is a LinkedHashMap, populateCheckout iterates it in that same order.
   */
  private LinkedHashMap<String, ShippingMethodResponseBean> shippingMethodMap =
      new LinkedHashMap<>();

  /**
   * Current cart and order data. It starts as the cart from the launching intent and is replaced
   * by each cart reply. Most render and request methods read from it, so it must be set before
   * they run.
   */
  CartDetail cartDetail = null;
  /**
   * Set only on the Google Pay entry path. It is read again for the guest confirmation email after
   * the purchase.
   */
  private GooglePayResponse googlePayResponse = null;
  /**
   * Used only in onCreate, to read the saved shipping method code from its landmark.
   */
  private AccountAddress defaultShippingAddress = null;
  /**
   * Billing details sent as the customer section. It starts as the cart's billing address and is
   * then overwritten from the form fields, a picked saved address, a picked card's address or
   * another screen's result. validateForm writes into it, so it must not be null at that point.
   */
  AccountAddress billingAddress = null;

  /**
   * request codes.
   */
  private final int signInRequestCode = 1;
  /**
   * Each request code selects the matching branch in onActivityResult. A screen launched with one
   * of these codes reports back only through that branch.
   */
  private final int addressRequestCode = 3;
  private final int cardRequestCode = 8;
  private final int editCardRequestCode = 5;
  private final int payPalRequestCode = 6;

  /**
   * managers.
   */
  CartRequest cartRequest;
  AddressManager addressManager;
  AddressAdapter addressAdapter;
  CardAccountManager cardAccountManager;
  CheckoutOrderManager orderManager;
  OrderCheckout orderCheckout = null;
  /**
   * Scrolled to the top after each stage change through a posted runnable. The runnable runs on a
   * later turn of the main thread, after the visibility changes made in the same call.
   */
  NestedScrollView scrollView;

  /**
   * interface elements.
   */
  TextInputEditText addressLine1Input;
  private TextInputEditText addressLine2Input;
  private TextInputEditText firstNameInput;
  private TextInputEditText lastNameInput;
  private TextInputEditText companyInput;
  private TextInputEditText cityInput;
  private TextInputEditText zipCodeInput;
  TextInputEditText phoneInput;

  TextInputEditText billingAddressLine1Input;
  private TextInputEditText billingAddressLine2Input;
  private TextInputEditText billingFirstNameInput;
  private TextInputEditText billingLastNameInput;
  private TextInputEditText billingCompanyInput;
  private TextInputEditText billingCityInput;
  private TextInputEditText billingZipCodeInput;
  TextInputEditText billingPhoneInput;

  private TextInputEditText emailInput;
  private TextInputEditText confirmEmailInput;

  /**
   * delivery details sent with the shipment.
   */
  private String deliveryFirstName;
  /**
   * The delivery values are filled in three places: by populateCheckout from the cart, by
   * validateForm from the shipping fields, and by an address screen's result.
   * updateCheckoutDetails sends them as the shipment section.
   */
  private String deliveryLastName;
  private String deliveryAddressLine1;
  private String deliveryAddressLine2;
  private String deliveryCity;
  private String deliveryState;
  private String deliveryCompany;
  private String deliveryPhone;
  private String deliveryZip;

  /**
   * flow state.
   */
  Boolean shippingAddressSelected = false;
  Boolean billingAddressSelected = false;
  /**
   * isShippingFlow and isBillingFlow decide which form receives address suggestions, the looked-up
   * city and the reverse-geocoded zip. When both are false, none of those results is applied.
   */
  Boolean isShippingFlow = false;
  Boolean isBillingFlow = false;
  /**
   * True when the customer has no saved addresses. It is passed to the add-card screen, and it
   * decides whether an address result with no billing address still resends the details.
   */
  Boolean noAddressPresent = false;
  private Boolean cardsLoaded = false;
  /**
   * Starts false in onCreate and is set once a card list arrives. After that, a successful sign-in
   * no longer reloads cards.
   */
  private Boolean pendingSignIn = false;
  /**
   * True when no card was selected, or when the selected card's id is found in the fetched card
   * list.
   */
  private Boolean cardMatched = false;
  /**
   * Marks the PayPal path. On this path, back leaves the screen instead of returning to the form,
   * and purchase analytics report the cart's payment method unchanged.
   */
  Boolean isPayPal = false;
  /**
   * When true, the next cart reply moves to the review stage if a saved card is shown. It is
   * cleared whenever validation fails, no card is shown or the user goes back.
   */
  Boolean paymentMethodRequired = false;
  /**
   * When set, populateCheckout shows the add-card layout instead of the saved card, even if the
   * cart holds one.
   */
  Boolean addingNewCard = false;
  /**
   * Product taps open the product page only after this is set, by either confirmation view.
   */
  private Boolean orderPlaced = false;
  private ArrayList<Prediction> addressPredictions = null;
  private RecyclerView billingSuggestionRecycler = null;
  private RecyclerView checkoutProducts = null;
  private SuggestionAdapter billingSuggestionAdapter = null;
  /**
   * Latest saved-card list. Positions from the card popup index into it, so it must match the list
   * the popup adapter was built with.
   */
  private ArrayList<PaymentCardResponse> cards = null;
  /**
   * Picking a saved card clears selectedBraintreeCard. When both are set, updatePaymentMethod uses
   * the Braintree card.
   */
  PaymentCardResponse selectedCard = null;
  private BraintreeCardResponse selectedBraintreeCard = null;
  /**
   * Map coordinates used before any geolocation reply. They are replaced by the first lookup
   * result, or by a fallback point when the lookup finds nothing.
   */
  private double latitude = 33.875709;
  private double longitude = -118.258204;
  /**
   * Estimated delivery dates per SKU. Each product list reads them and skips entries with an empty
   * date.
   */
  private ArrayList<ShipDateResponseData> shipDates = null;

  /**
   * The click listener, text watchers and the other small helper classes receive this activity so
   * they can call back into its package-private fields and methods.
   */
  private final View.OnClickListener clickListener = new CheckoutClickListener(this);

  private final TextWatcher addressTextWatcher = new ScrollToFieldTextWatcher(this);

  private final TextWatcher zipTextWatcher = new LengthTextWatcher(this);

  private final TextWatcher billingAddressTextWatcher = new ScrollToBillingFieldWatcher(this);

  private final TextWatcher phoneTextWatcher = new HyphenInsertWatcher(this);

  private final TextWatcher billingPhoneTextWatcher = new BillingHyphenInsertWatcher(this);

  /**
   * Renders the Google Pay order confirmation with the placed order's details.
   **/
  private void renderGooglePayReview(CartDetail cartDetail, GooglePayResponse googlePayResponse) {
    AppUtils.dismissProgressDialog();
    // The method code is fixed here rather than read from the radios, matching the shipping_method
    // that submitGooglePay sent.
    shippingMethod = "UPSGND";
    deliveryState = cartDetail.getShippingAddress().getState();
    // Geolocates the shipping street line, or the billing street line when the shipping one is
    // empty, so the map can be centred when the geolocation reply arrives.
    if (!this.cartDetail.getShippingAddress().getAddressLine1().isEmpty()) {
      orderCheckout.lookupGeoLocation(this.cartDetail.getShippingAddress().getAddressLine1());
    } else {
      orderCheckout.lookupGeoLocation(this.cartDetail.getBillingAddress().getAddressLine1());
    }
    isPayPal = false;
    checkoutGroupImage.setImageDrawable(getResources().getDrawable(R.drawable.checkout_group_3));
    // Setting orderPlaced lets product taps open the product page from now on.
    orderPlaced = true;
    scrollView.post(new ScrollToTopRunnable(this));
    // Google Pay reaches this view only after the order was placed, so every entry and review
    // control is hidden and only the confirmation sections are shown below.
    findViewById(R.id.mainShippingLayout).setVisibility(View.GONE);
    findViewById(R.id.mainBillingLayout).setVisibility(View.GONE);
    findViewById(R.id.continueLayout).setVisibility(View.GONE);
    findViewById(R.id.ShippingMethodLayout).setVisibility(View.GONE);
    findViewById(R.id.PaymentMethodLayout).setVisibility(View.GONE);
    findViewById(R.id.mainEmailLayout).setVisibility(View.GONE);
    findViewById(R.id.reviewOrderButton).setVisibility(View.GONE);
    findViewById(R.id.placeOrderLayout).setVisibility(View.GONE);
    findViewById(R.id.termsCondText).setVisibility(View.GONE);
    findViewById(R.id.secureText).setVisibility(View.GONE);

    // set the billing address
    StringBuilder billingAddress = new StringBuilder();
    AccountAddress cartBillingAddress = cartDetail.getBillingAddress();
    // Each part is added only when it is non-null and non-empty. First and last name share a line;
    // company, street lines, city with state and zip, country and phone each start a new line
    // where present.
    if (cartBillingAddress.getFirstName() != null && !cartBillingAddress.getFirstName().isEmpty()) {
      billingAddress.append(cartBillingAddress.getFirstName());
      billingAddress.append(" ");
    }
    if (cartBillingAddress.getLastName() != null && !cartBillingAddress.getLastName().isEmpty()) {
      billingAddress.append(cartBillingAddress.getLastName());
    }
    if (cartBillingAddress.getCompany() != null && !cartBillingAddress.getCompany().isEmpty()) {
      billingAddress.append("\n");
      billingAddress.append(cartBillingAddress.getCompany());
    }
    if (cartBillingAddress.getAddressLine1() != null
        && !cartBillingAddress.getAddressLine1().isEmpty()) {
      billingAddress.append("\n");
      billingAddress.append(cartBillingAddress.getAddressLine1());
      billingAddress.append(" ");
    }
    if (cartBillingAddress.getAddressLine2() != null
        && !cartBillingAddress.getAddressLine2().isEmpty()) {
      billingAddress.append(cartBillingAddress.getAddressLine2());
    }
    if (cartBillingAddress.getCity() != null && !cartBillingAddress.getCity().isEmpty()) {
      billingAddress.append("\n");
      billingAddress.append(cartBillingAddress.getCity());
      billingAddress.append(" ");
    }
    if (cartBillingAddress.getState() != null && !cartBillingAddress.getState().isEmpty()) {
      billingAddress.append(cartBillingAddress.getState());
      billingAddress.append(" ");
    }
    if (cartBillingAddress.getZipCode() != null && !cartBillingAddress.getZipCode().isEmpty()) {
      billingAddress.append(cartBillingAddress.getZipCode());
    }
    // The country line is the same for every address and is added even when every other part is
    // missing.
    billingAddress.append("\nUnited States");
    if (cartBillingAddress.getPhoneNumber() != null && !cartBillingAddress.getPhoneNumber().isEmpty()) {
      String phone = cartBillingAddress.getPhoneNumber();
      // Only a 10-character number is regrouped, so 1234567890 becomes 123-456-7890. A number
      // already stored with hyphens is longer than 10 characters and is shown as stored.
      if (phone != null && phone.length() == 10) {
        phone = phone.replace("-", "").substring(0, 10);
        phone =
            phone.substring(0, 3) + "-" + phone.substring(3, 6) + "-"
                + phone.substring(6, 10);
      }
      billingAddress.append("\n");
      billingAddress.append(phone);
      billingAddress.append("\n");
    }
    ((TextView) findViewById(R.id.reviewBillingAddress)).setText(billingAddress);

    // set the shipping address
    StringBuilder shippingAddress = new StringBuilder();
    AccountAddress cartShippingAddress = cartDetail.getShippingAddress();
    if (cartShippingAddress.getFirstName() != null
        && !cartShippingAddress.getFirstName().isEmpty()) {
      shippingAddress.append(cartShippingAddress.getFirstName());
      shippingAddress.append(" ");
    }
    if (cartShippingAddress.getLastName() != null
        && !cartShippingAddress.getLastName().isEmpty()) {
      shippingAddress.append(cartShippingAddress.getLastName());
    }
    if (cartShippingAddress.getCompany() != null && !cartShippingAddress.getCompany().isEmpty()) {
      shippingAddress.append("\n");
      shippingAddress.append(cartShippingAddress.getCompany());
    }
    if (cartShippingAddress.getAddressLine1() != null
        && !cartShippingAddress.getAddressLine1().isEmpty()) {
      shippingAddress.append("\n");
      shippingAddress.append(cartShippingAddress.getAddressLine1());
      shippingAddress.append(" ");
    }
    if (cartShippingAddress.getAddressLine2() != null
        && !cartShippingAddress.getAddressLine2().isEmpty()) {
      shippingAddress.append(cartShippingAddress.getAddressLine2());
    }
    if (cartShippingAddress.getCity() != null && !cartShippingAddress.getCity().isEmpty()) {
      shippingAddress.append("\n");
      shippingAddress.append(cartShippingAddress.getCity());
      shippingAddress.append(" ");
    }
    if (cartShippingAddress.getState() != null && !cartShippingAddress.getState().isEmpty()) {
      shippingAddress.append(cartShippingAddress.getState());
      shippingAddress.append(" ");
    }
    if (cartShippingAddress.getZipCode() != null && !cartShippingAddress.getZipCode().isEmpty()) {
      shippingAddress.append(cartShippingAddress.getZipCode());
      // Keeps the shipping zip so a later cart reply can compare it with the zip field.
      zipCode = cartShippingAddress.getZipCode();
    }
    shippingAddress.append("\nUnited States");
    if (cartShippingAddress.getPhoneNumber() != null && !cartShippingAddress.getPhoneNumber().isEmpty()) {
      String phone = cartShippingAddress.getPhoneNumber();
      if (phone != null && phone.length() == 10) {
        phone = phone.replace("-", "").substring(0, 10);
        phone =
            phone.substring(0, 3) + "-" + phone.substring(3, 6) + "-"
                + phone.substring(6, 10);
      }
      shippingAddress.append("\n");
      shippingAddress.append(phone);
    }
    // When the first name contains the text "null", the whole shipping section is hidden instead
    // of being shown.
    if (cartShippingAddress.getFirstName() != null
        && cartShippingAddress.getFirstName().contains("null")) {
      findViewById(R.id.reviewShippingAddress).setVisibility(View.GONE);
    } else {
      findViewById(R.id.reviewShippingAddress).setVisibility(View.VISIBLE);
      ((TextView) findViewById(R.id.reviewShippingAddress)).setText(shippingAddress);
    }

    // set the payment method
    ((TextView) findViewById(R.id.credit_card_tv)).setText(
        "Card Details: "
            + googlePayResponse.getPaymentMethodData().getDescription());
    // Only the card description from the Google Pay response is shown; the PayPal details and the
    // card-type icon are hidden.
    findViewById(R.id.paypal_details).setVisibility(View.GONE);
    findViewById(R.id.credit_card_type).setVisibility(View.GONE);

    // Create a linked hash map to designate the shipping method labels
    LinkedHashMap<String, String> labelMap = new LinkedHashMap<>();
    // Maps the method code stored in the shipping address's landmark to the label shown on the
    // radios. An unknown code looks up a null label.
    labelMap.put("UPSGND", "GROUND");
    labelMap.put("AB2DA", "TWODAY");
    labelMap.put("AB1DP", "OVERNIGHT");

    // Always two decimals: 12.5 prints as 12.50 and 7 as 7.00.
    DecimalFormat df = new DecimalFormat("0.##");
    df.setMaximumFractionDigits(2);
    df.setMinimumFractionDigits(2);

    // A landmark of one character or less counts as no method, and the review's method line is
    // left as it was. The landmark must not be null.
    if (cartShippingAddress.getLandmark().length() > 1) {
      // Set the shipping method.
      ((TextView) findViewById(R.id.reviewShippingMethod)).setText(
          String.format("%s ($%s)",
              labelMap.get(cartShippingAddress.getLandmark()),
              df.format(Float.valueOf(cartDetail.getTotalShipping().trim()))));
    }

    // Rows keep insertion order, which is the order they are drawn. Only the exact string "0"
    // counts as zero, so a total of "0.00" still gets a row showing $0.00.
    LinkedHashMap<String, String> summaryLabelMap = new LinkedHashMap<>();
    if (cartDetail.getTotalSub() != null && !cartDetail.getTotalSub().equalsIgnoreCase("0")) {
      summaryLabelMap.put("Subtotal",
          "$" + df.format(Float.valueOf(cartDetail.getTotalSub().trim())));
    }
    if (cartDetail.getTotalWarranty() != null
        && !cartDetail.getTotalWarranty().equalsIgnoreCase("0")) {
      summaryLabelMap.put("Protection Plan",
          "$" + df.format(Float.valueOf(cartDetail.getTotalWarranty().trim())));
    }
    if (cartDetail.getTotalCore() != null && !cartDetail.getTotalCore().equalsIgnoreCase("0")) {
      summaryLabelMap
          .put("Core", "$" + df.format(Float.valueOf(cartDetail.getTotalCore().trim())));
    }
    // A zero shipping cost is shown as free shipping
    if (cartDetail.getTotalShipping() != null && cartDetail.getTotalShipping().equalsIgnoreCase("0")) {
      summaryLabelMap.put("Shipping", "Free");
    } else {
      // A null shipping total adds no shipping row at all, while "0" adds Free.
      if (cartDetail.getTotalShipping() != null) {
        summaryLabelMap.put("Shipping",
            "$" + df.format(Float.valueOf(cartDetail.getTotalShipping().trim())));
      }
    }
    if (cartDetail.getTotalHandling() != null && !cartDetail.getTotalHandling().equalsIgnoreCase("0")) {
      summaryLabelMap.put("Handling",
          "$" + df.format(Float.valueOf(cartDetail.getTotalHandling().trim())));
    }
    if (cartDetail.getTotalTax() != null && !cartDetail.getTotalTax().equalsIgnoreCase("0")) {
      summaryLabelMap
          .put("Tax", "$" + df.format(Float.valueOf(cartDetail.getTotalTax().trim())));
    }
    if (cartDetail.getShippingFactor() != null && !cartDetail.getShippingFactor().equalsIgnoreCase("0")) {
      summaryLabelMap.put("Surcharge",
          "$" + df.format(Float.valueOf(cartDetail.getShippingFactor().trim())));
    }
    // The discount is shown as a negative amount, and renderOrderSummary draws that row in red.
    if (cartDetail.getTotalDiscount() != null && !cartDetail.getTotalDiscount().equalsIgnoreCase("0")) {
      summaryLabelMap
          .put("Discount", "-$" + df.format(Float.valueOf(cartDetail.getTotalDiscount().trim())));
    }
    if (cartDetail.getTotalTotal() != null && !cartDetail.getTotalTotal().equalsIgnoreCase("0")) {
      summaryLabelMap.put("Total", "$" + df.format(Float.valueOf(cartDetail.getTotalTotal().trim())));
    }
    renderOrderSummary(summaryLabelMap);

    // render the cart items
    if (cartDetail.getOrderItems() != null) {
      // The new list is replaced at once by the cart's items. When the cart has no items,
      // cartItems keeps whatever list it held before.
      cartItems = new ArrayList<>();
      cartItems = cartDetail.getOrderItems();
    }

    // Maps each SKU to its delivery date for the product rows. A later entry for the same SKU
    // overwrites an earlier one.
    HashMap<String, String> estimatedShipDates = new HashMap<>();
    if (shipDates != null) {
      for (ShipDateResponseData shipDateResponseData : shipDates) {
        if (shipDateResponseData.getDeliveryDate() != null
            && !shipDateResponseData.getDeliveryDate().isEmpty()) {
          estimatedShipDates.put(shipDateResponseData.getSku(),
              shipDateResponseData.getDeliveryDate());
        }
      }
    }
    // The last argument is true here and in showOrderConfirmation, and false in the form and
    // PayPal review lists.
    ProductAdapter adapter = new ProductAdapter(cartItems, this,
        estimatedShipDates, true);
    LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext());
    checkoutProducts.setLayoutManager(llm);
    checkoutProducts.setAdapter(adapter);

    // Show the review container
    findViewById(R.id.OrderNumberLayout).setVisibility(View.VISIBLE);
    findViewById(R.id.ShippingInfoLayout).setVisibility(View.VISIBLE);
    findViewById(R.id.BillingInfoLayout).setVisibility(View.VISIBLE);
    findViewById(R.id.continueShoppingLayout).setVisibility(View.VISIBLE);
    findViewById(R.id.rewardsLayout).setVisibility(View.VISIBLE);
    findViewById(R.id.OrderSummaryLayout).setVisibility(View.VISIBLE);
    AppUtils.dismissProgressDialog();
    scrollView.post(new ScrollToTopRunnable(this));
  }

  /**
   * Renders the PayPal review screen so the user can place the order.
   */
  private void renderPayPalReview(CartDetail cartDetail, String payerId, String payer,
      String payerStatus) {
    // Set up the layout
    checkoutGroupImage.setImageDrawable(getResources().getDrawable(R.drawable.checkout_group_2));
    // The method code is fixed, as on the Google Pay path. The landmark read below only affects
    // the label on the review line.
    shippingMethod = "UPSGND";
    deliveryState = cartDetail.getShippingAddress().getState();
    // Geolocates the shipping street line, or the billing street line when it is empty, so the map
    // shows the address when that reply comes back.
    if (!cartDetail.getShippingAddress().getAddressLine1().isEmpty()) {
      orderCheckout.lookupGeoLocation(cartDetail.getShippingAddress().getAddressLine1());
    } else {
      orderCheckout.lookupGeoLocation(cartDetail.getBillingAddress().getAddressLine1());
    }

    // set the billing address
    StringBuilder billingAddress = new StringBuilder();
    AccountAddress cartBillingAddress = cartDetail.getBillingAddress();

    if (cartBillingAddress.getFirstName() != null && !cartBillingAddress.getFirstName().isEmpty()) {
      billingAddress.append(cartBillingAddress.getFirstName());
      billingAddress.append(" ");
    }

    if (cartBillingAddress.getLastName() != null && !cartBillingAddress.getLastName().isEmpty()) {
      billingAddress.append(cartBillingAddress.getLastName());
    }

    if (cartBillingAddress.getCompany() != null && !cartBillingAddress.getCompany().isEmpty()) {
      billingAddress.append("\n");
      billingAddress.append(cartBillingAddress.getCompany());
    }

    if (cartBillingAddress.getAddressLine1() != null
        && !cartBillingAddress.getAddressLine1().isEmpty()) {
      billingAddress.append("\n");
      billingAddress.append(cartBillingAddress.getAddressLine1());
      billingAddress.append(" ");
    }

    if (cartBillingAddress.getAddressLine2() != null
        && !cartBillingAddress.getAddressLine2().isEmpty()) {
      billingAddress.append(cartBillingAddress.getAddressLine2());
    }

    if (cartBillingAddress.getCity() != null && !cartBillingAddress.getCity().isEmpty()) {
      billingAddress.append("\n");
      billingAddress.append(cartBillingAddress.getCity());
      billingAddress.append(" ");
    }

    if (cartBillingAddress.getState() != null && !cartBillingAddress.getState().isEmpty()) {
      billingAddress.append(cartBillingAddress.getState());
      billingAddress.append(" ");
    }

    if (cartBillingAddress.getZipCode() != null && !cartBillingAddress.getZipCode().isEmpty()) {
      billingAddress.append(cartBillingAddress.getZipCode());
    }

    billingAddress.append("\nUnited States");

    if (cartBillingAddress.getPhoneNumber() != null && !cartBillingAddress.getPhoneNumber().isEmpty()) {
      String phone = cartBillingAddress.getPhoneNumber();
      if (phone != null && phone.length() == 10) {
        phone = phone.replace("-", "").substring(0, 10);
        phone =
            phone.substring(0, 3) + "-" + phone.substring(3, 6) + "-"
                + phone.substring(6, 10);
      }
      billingAddress.append("\n");
      billingAddress.append(phone);
      billingAddress.append("\n");

    }

    ((TextView) findViewById(R.id.reviewBillingAddress)).setText(billingAddress);
    // set the shipping address, skipping values the service sent as "null"
    StringBuilder shippingAddress = new StringBuilder();
    AccountAddress cartShippingAddress = cartDetail.getShippingAddress();

    if (cartShippingAddress.getFirstName() != null &&
        !cartShippingAddress.getFirstName().isEmpty() &&
        !cartShippingAddress.getFirstName().equalsIgnoreCase("null")) {
      shippingAddress.append(cartShippingAddress.getFirstName());
      shippingAddress.append(" ");
    }
    if (cartShippingAddress.getLastName() != null &&
        !cartShippingAddress.getLastName().isEmpty() &&
        !cartShippingAddress.getLastName().equalsIgnoreCase("null")) {
      shippingAddress.append(cartShippingAddress.getLastName());
    }
    if (cartShippingAddress.getCompany() != null &&
        !cartShippingAddress.getCompany().isEmpty() &&
        !cartShippingAddress.getCompany().equalsIgnoreCase("null")) {
      shippingAddress.append("\n");
      shippingAddress.append(cartShippingAddress.getCompany());
    }
    if (cartShippingAddress.getAddressLine1() != null &&
        !cartShippingAddress.getAddressLine1().isEmpty() &&
        !cartShippingAddress.getAddressLine1().equalsIgnoreCase("null")) {
      shippingAddress.append("\n");
      shippingAddress.append(cartShippingAddress.getAddressLine1());
      shippingAddress.append(" ");
    }
    if (cartShippingAddress.getAddressLine2() != null &&
        !cartShippingAddress.getAddressLine2().isEmpty() &&
        !cartShippingAddress.getAddressLine2().equalsIgnoreCase("null")) {
      shippingAddress.append(cartShippingAddress.getAddressLine2());
    }
    if (cartShippingAddress.getCity() != null &&
        !cartShippingAddress.getCity().isEmpty() &&
        !cartShippingAddress.getCity().equalsIgnoreCase("null")) {
      shippingAddress.append("\n");
      shippingAddress.append(cartShippingAddress.getCity());
      shippingAddress.append(" ");
    }
    if (cartShippingAddress.getState() != null &&
        !cartShippingAddress.getState().isEmpty() &&
        !cartShippingAddress.getState().equalsIgnoreCase("null")) {
      shippingAddress.append(cartShippingAddress.getState());
      shippingAddress.append(" ");
    }
    if (cartShippingAddress.getZipCode() != null &&
        !cartShippingAddress.getZipCode().isEmpty() &&
        !cartShippingAddress.getZipCode().equalsIgnoreCase("null")) {
      shippingAddress.append(cartShippingAddress.getZipCode());
      zipCode = cartShippingAddress.getZipCode();
    }
    shippingAddress.append("\nUnited States");
    if (cartShippingAddress.getPhoneNumber() != null &&
        !cartShippingAddress.getPhoneNumber().isEmpty() &&
        !cartShippingAddress.getPhoneNumber().equalsIgnoreCase("null")) {
      String phone = cartShippingAddress.getPhoneNumber();
      if (phone != null && phone.length() == 10) {
        phone = phone.replace("-", "").substring(0, 10);
        phone =
            phone.substring(0, 3) + "-" + phone.substring(3, 6) + "-"
                + phone.substring(6, 10);
      }
      shippingAddress.append("\n");
      shippingAddress.append(phone);
    }
    if (cartShippingAddress.getFirstName() != null
        && cartShippingAddress.getFirstName().contains("null")) {
      findViewById(R.id.reviewShippingAddress).setVisibility(View.GONE);
    } else {
      findViewById(R.id.reviewShippingAddress).setVisibility(View.VISIBLE);
      ((TextView) findViewById(R.id.reviewShippingAddress)).setText(shippingAddress);
    }

    // set the payment method
    ((TextView) findViewById(R.id.credit_card_tv)).setText("Paypal");
    // The PayPal section shows the payer, payer id and status, which come either from the details
    // reply or from the launching intent.
    findViewById(R.id.paypal_details).setVisibility(View.VISIBLE);
    findViewById(R.id.credit_card_type).setVisibility(View.GONE);
    ((TextView) findViewById(R.id.paypal_details)).setText(
        String.format("%s\nPayPal Id: %s\nAccount Status: %s",
            payer, payerId, payerStatus));

    // Create a linked hash map to designate the shipping method labels
    LinkedHashMap<String, String> labelMap = new LinkedHashMap<>();
    labelMap.put("UPSGND", "GROUND");
    labelMap.put("AB2DA", "TWODAY");
    labelMap.put("AB1DP", "OVERNIGHT");

    DecimalFormat df = new DecimalFormat("0.##");
    df.setMaximumFractionDigits(2);
    df.setMinimumFractionDigits(2);

    if (cartShippingAddress.getLandmark().length() > 1) {
      // Set the shipping method.
      ((TextView) findViewById(R.id.reviewShippingMethod)).setText(
          String.format("%s ($%s)",
              labelMap.get(cartShippingAddress.getLandmark()),
              df.format(Float.valueOf(cartDetail.getTotalShipping().trim()))));
    }

    LinkedHashMap<String, String> summaryLabelMap = new LinkedHashMap<>();
    if (cartDetail.getTotalSub() != null && !cartDetail.getTotalSub().equalsIgnoreCase("0")) {
      summaryLabelMap.put("Subtotal", "$" + df.format(
          Float.valueOf(cartDetail.getTotalSub().trim())));
    }
    if (cartDetail.getTotalWarranty() != null
        && !cartDetail.getTotalWarranty().equalsIgnoreCase("0")) {
      summaryLabelMap.put("Protection Plan",
          "$" + df.format(Float.valueOf(cartDetail.getTotalWarranty().trim())));
    }
    if (cartDetail.getTotalCore() != null && !cartDetail.getTotalCore().equalsIgnoreCase("0")) {
      summaryLabelMap
          .put("Core", "$" + df.format(Float.valueOf(cartDetail.getTotalCore().trim())));
    }

    // A zero shipping cost is shown as free shipping
    if (cartDetail.getTotalShipping() != null && cartDetail.getTotalShipping().equalsIgnoreCase("0")) {
      summaryLabelMap.put("Shipping", "Free");
    } else {
      if (cartDetail.getTotalShipping() != null) {
        summaryLabelMap.put("Shipping",
            "$" + df.format(Float.valueOf(cartDetail.getTotalShipping().trim())));
      }
    }

    if (cartDetail.getTotalHandling() != null && !cartDetail.getTotalHandling().equalsIgnoreCase("0")) {
      summaryLabelMap.put("Handling",
          "$" + df.format(Float.valueOf(cartDetail.getTotalHandling().trim())));
    }
    if (cartDetail.getTotalTax() != null && !cartDetail.getTotalTax().equalsIgnoreCase("0")) {
      summaryLabelMap
          .put("Tax", "$" + df.format(Float.valueOf(cartDetail.getTotalTax().trim())));
    }
    if (cartDetail.getShippingFactor() != null && !cartDetail.getShippingFactor().equalsIgnoreCase("0")) {
      summaryLabelMap.put("Surcharge",
          "$" + df.format(Float.valueOf(cartDetail.getShippingFactor().trim())));
    }
    if (cartDetail.getTotalDiscount() != null && !cartDetail.getTotalDiscount().equalsIgnoreCase("0")) {
      summaryLabelMap
          .put("Discount", "-$" + df.format(Float.valueOf(cartDetail.getTotalDiscount().trim())));
    }
    if (cartDetail.getTotalTotal() != null && !cartDetail.getTotalTotal().equalsIgnoreCase("0")) {
      summaryLabelMap.put("Total", "$" + df.format(Float.valueOf(cartDetail.getTotalTotal().trim())));
    }

    renderOrderSummary(summaryLabelMap);

    // render the cart items
    HashMap<String, String> estimatedShipDates = new HashMap<>();
    if (shipDates != null) {
      for (ShipDateResponseData shipDateResponseData :
          shipDates) {
        if (shipDateResponseData.getDeliveryDate() != null
            && !shipDateResponseData.getDeliveryDate().isEmpty()) {
          estimatedShipDates.put(shipDateResponseData.getSku(),
              shipDateResponseData.getDeliveryDate());
        }
      }
    }
    // Items come from the cart in the launching intent when present. Otherwise cartItems keeps the
    // list set by an earlier render.
    if (getIntent().getSerializableExtra("CART_DETAILBEEN_CHECKOUT") != null) {
      cartItems =
          ((CartDetail) getIntent().getSerializableExtra("CART_DETAILBEEN_CHECKOUT"))
              .getOrderItems();
    }

    ProductAdapter adapter = new ProductAdapter(cartItems, this, estimatedShipDates, false);
    LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext());
    checkoutProducts.setLayoutManager(llm);
    checkoutProducts.setAdapter(adapter);

    // Set up the interface elements associated with the layout stage
    findViewById(R.id.mainShippingLayout).setVisibility(View.GONE);
    findViewById(R.id.mainBillingLayout).setVisibility(View.GONE);
    findViewById(R.id.continueLayout).setVisibility(View.GONE);
    findViewById(R.id.ShippingMethodLayout).setVisibility(View.GONE);
    findViewById(R.id.PaymentMethodLayout).setVisibility(View.GONE);
    findViewById(R.id.mainEmailLayout).setVisibility(View.GONE);
    findViewById(R.id.reviewOrderButton).setVisibility(View.GONE);
    // Unlike the Google Pay view, this one leaves the place-order control visible, so the user
    // confirms the PayPal order from this review.
    findViewById(R.id.OrderSummaryLayout).setVisibility(View.VISIBLE);
    findViewById(R.id.ShippingInfoLayout).setVisibility(View.VISIBLE);
    findViewById(R.id.BillingInfoLayout).setVisibility(View.VISIBLE);
    findViewById(R.id.placeOrderLayout).setVisibility(View.VISIBLE);
    AppUtils.dismissProgressDialog();
    scrollView.post(new ScrollToTopRunnable(this));
  }

  /**
   * Submits the customer, shipment and Google Pay payment details of the order.
   */
  private void submitGooglePay(GooglePayResponse googlePayResponse) {
    // Google Pay skips the address form, so every customer and shipment value below comes from the
    // Google Pay response instead of from the form fields.
    if (popupDialog != null) {
      popupDialog.dismiss();
    }

    /*
    Create the customer details TreeMap
     */
    TreeMap<String, String> customerDetailsMap = new TreeMap<>();
    customerDetailsMap.put("customer_city",
        googlePayResponse.getPaymentMethodData().getInfo().getBillingAddress().getLocality());
    customerDetailsMap.put("customer_company", "");
    customerDetailsMap.put("customer_country", "US");
    // Guests are identified by the email Google Pay returned; signed-in customers by their stored
    // username.
    customerDetailsMap.put("customer_email_address",
        ((customerId == null || customerId.isEmpty()) ?
            googlePayResponse.getEmail() :
            username));
    // The full name from the Google Pay billing address goes into customer_first_name, and the
    // last name is sent empty.
    customerDetailsMap.put("customer_first_name",
        googlePayResponse.getPaymentMethodData().getInfo().getBillingAddress().getName());
    customerDetailsMap.put("customer_last_name", "");
    if (customerId != null && !customerId.isEmpty()) {
      customerDetailsMap.put("customer_mgr_username", username);
    }
    customerDetailsMap.put("customer_postcode",
        googlePayResponse.getPaymentMethodData().getInfo().getBillingAddress().getPostalCode());
    customerDetailsMap.put("customer_state",
        googlePayResponse.getPaymentMethodData().getInfo().getBillingAddress()
            .getAdministrativeArea());
    customerDetailsMap.put("customer_street_address",
        googlePayResponse.getPaymentMethodData().getInfo().getBillingAddress().getAddress1());
    customerDetailsMap.put("customer_suburb_address",
        googlePayResponse.getPaymentMethodData().getInfo().getBillingAddress().getAddress2());
    customerDetailsMap.put("customer_telephone",
        googlePayResponse.getPaymentMethodData().getInfo().getBillingAddress().getPhoneNumber());
    // The account id and session token are sent only for a signed-in customer.
    if (customerId != null && !customerId.isEmpty()) {
      customerDetailsMap.put("mgr_customer_id", customerId);
      customerDetailsMap.put("token_number", tokenNumber);
    }

    /*
    Create the order details TreeMap
     */
    TreeMap<String, String> orderDetailsMap = new TreeMap<>();
    orderDetailsMap.put("coupon_code", couponCode);

    /*
    Create the shipment details TreeMap
     */
    TreeMap<String, String> shipmentDetailsMap = new TreeMap<>();
    shipmentDetailsMap.put("delivery_city",
        googlePayResponse.getShippingAddress().getLocality());
    shipmentDetailsMap.put("delivery_company", "");
    shipmentDetailsMap.put("delivery_country", "US");
    shipmentDetailsMap.put("delivery_name",
        googlePayResponse.getShippingAddress().getName());
    shipmentDetailsMap.put("delivery_postcode",
        googlePayResponse.getShippingAddress().getPostalCode());
    shipmentDetailsMap.put("delivery_state",
        googlePayResponse.getShippingAddress().getAdministrativeArea());
    shipmentDetailsMap.put("delivery_street_address",
        googlePayResponse.getShippingAddress().getAddress1());
    shipmentDetailsMap
        .put("delivery_suburb_address", googlePayResponse.getShippingAddress().getAddress2());
    shipmentDetailsMap
        .put("delivery_telephone", googlePayResponse.getShippingAddress().getPhoneNumber());
    if (customerId != null && !customerId.isEmpty()) {
      // For a signed-in customer, the cart's saved shipping address id is sent as shipment_id, so
      // cartDetail and its shipping address must be set.
      shipmentDetailsMap.put("shipment_id", cartDetail.getShippingAddress().getAddressId());
    }
    shipmentDetailsMap.put("shipping_method", "UPSGND");

    /*
    Create the payment details TreeMap
     */
    TreeMap<String, String> paymentDetailsMap = new TreeMap<>();
    paymentDetailsMap.put("payment_method", "GooglePay");
    // Builds a one-entry JSON object. The list prints as ["payment_method":"GooglePay"], and
    // swapping the brackets gives {"payment_method":"GooglePay"}. The swap applies to the whole
    // string, so keys and values must not contain square brackets or quotes.
    List<String> paymentStringBuilder =
        new ArrayList<String>();
    for (Map.Entry<String, String> entry :
        paymentDetailsMap.entrySet()) {
      paymentStringBuilder
          .add("\"" + entry.getKey() + "\":\"" + entry.getValue() + "\"");
    }

    String payment =
        paymentStringBuilder.toString().replace("[", "{").replace("]", "}");

    /*
    Create the Google Pay nonce TreeMap
     */
    AndroidPayData androidPayData =
        new Gson().fromJson(googlePayResponse.getPaymentMethodData().getTokenizationData()
                .getToken(),
            AndroidPayData.class);
    // The tokenization token is itself JSON. Gson parses it, and the nonce of its first card is
    // sent, so the token must hold at least one card.
    TreeMap<String, String> payBraintreeMap = new TreeMap<>();
    payBraintreeMap.put("payment_method_nonce",
        ((AndroidPayCard) androidPayData.getAndroidPayCards().get(0)).getNonce());
    List<String> braintreeStringBuilder =
        new ArrayList<String>();
    for (Map.Entry<String, String> entry :
        payBraintreeMap.entrySet()) {
      braintreeStringBuilder
          .add("\"" + entry.getKey() + "\":\"" + entry.getValue() + "\"");
    }

    String payBraintree =
        braintreeStringBuilder.toString().replace("[", "{").replace("]", "}");

    /*
    Create the payment TreeMap
     */
    TreeMap<String, String> paymentMap = new TreeMap<>();
    // The payment section holds the two pre-built JSON strings as its values.
    paymentMap.put("payment", payment);
    paymentMap.put("payment_googlepay", payBraintree);

    AppLog.logInfo("payment_details#####");

    // The TreeMap orders the four sections by key: customer, order, payment, shipment.
    TreeMap<String, TreeMap> purchaseRequestMap = new TreeMap<>();
    // Add each map created earlier to the purchase TreeMap
    purchaseRequestMap.put("customer", customerDetailsMap);
    purchaseRequestMap.put("order", orderDetailsMap);
    purchaseRequestMap.put("shipment", shipmentDetailsMap);
    purchaseRequestMap.put("payment", paymentMap);

    // Sent through the same update call as updateCheckoutDetails, but this time with a payment
    // section. On this path, the cart reply calls validatePreAuth instead of rendering the form.
    cartRequest.updateCouponCode(purchaseRequestMap, orderId);
  }

  /**
   * Signs the customer in again with the given credentials.
   */
  void signIn(String userName, String password) {
    // Sends the re-entered credentials. A successful reply stores the new customer id and token,
    // and loads cards again only if no card list has arrived yet.
    TreeMap<String, String> signInMap = new TreeMap<>();
    signInMap.put("customer_password", password);
    signInMap.put("customer_username", userName);
    signInMap.put("domain_name", "shop.example");
    cardAccountManager.signIn(signInMap);
  }

  /**
   * Shows an alert with a single dismiss button.
   */
  private void showAlert(String message, String title) {
    // The alert is not cancelable, so the user must press Ok. DialogDismissFinishListener receives
    // this activity.
    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
    alertDialogBuilder
        .setCancelable(false)
        .setPositiveButton("Ok", new DialogDismissFinishListener(this))
        .setMessage(message)
        .setTitle(title);
    alertDialogBuilder.create().show();
  }

  /**
   * Add the ordered summary entries to the order summary layout.
   *
   * @param orderSummaryItems The ordered map of items to place in the order summary layout
   */
  private void renderOrderSummary(LinkedHashMap<String, String> orderSummaryItems) {
    Iterator<String> iterator;
    String key, value;
    View orderItem;
    TextView label, valueText;
    LinearLayout orderSummary = (LinearLayout) findViewById(R.id.order_summary_layout);
    // Clears earlier rows so repeated renders replace the summary instead of stacking on it.
    orderSummary.removeAllViews();
    int count = 0;
    iterator = orderSummaryItems.keySet().iterator();
    while (iterator.hasNext()) {
      key = iterator.next();
      value = orderSummaryItems.get(key);

      // Inflated with the container as parent, for its layout params, but not attached; addView
      // attaches it.
      orderItem = getLayoutInflater().inflate(R.layout.order_summary_layout, orderSummary, false);
      label = (TextView) orderItem.findViewById(R.id.labelTV);
      valueText = (TextView) orderItem.findViewById(R.id.valueTV);
      label.setText(key);
      valueText.setText(value);
      // The Total row is drawn bold at 20sp in both columns, and a Discount row's amount is drawn
      // in red.
      if (key.equalsIgnoreCase("Total")) {
        label.setTextSize(20);
        label.setTypeface(null, Typeface.BOLD);
        valueText.setTextSize(20);
        valueText.setTypeface(null, Typeface.BOLD);
      }
      if (key.equalsIgnoreCase("Discount")) {
        valueText.setTextColor(getResources().getColor(R.color.Red_2));
      }
      // Each row's id is its index, starting at 0.
      orderItem.setId(count);
      orderSummary.addView(orderItem);

      count++;
    }
  }

  private static boolean isValidEmail(String email) {
    Pattern pattern = Pattern.compile("^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$",
        Pattern.CASE_INSENSITIVE);
    return pattern.matcher(email.trim()).matches();
  }

  /**
   * Fill in the fields with the user's saved information, if any.
   **/
  private void populateCheckout() {
    // Signed-in customers skip the email fields and see the buttons for saved addresses and cards;
    // guests see the reverse.
    if (customerId != null && !customerId.isEmpty()) {
      findViewById(R.id.mainEmailLayout).setVisibility(View.GONE);
      findViewById(R.id.useSaveBillingLayout).setVisibility(View.VISIBLE);
      findViewById(R.id.useSaveLayout).setVisibility(View.VISIBLE);
      findViewById(R.id.useSaveCardLayout).setVisibility(View.VISIBLE);
    } else {
      findViewById(R.id.mainEmailLayout).setVisibility(View.VISIBLE);
      findViewById(R.id.useSaveBillingLayout).setVisibility(View.GONE);
      findViewById(R.id.useSaveLayout).setVisibility(View.GONE);
      findViewById(R.id.useSaveCardLayout).setVisibility(View.GONE);
    }
    findViewById(R.id.more_menu).setVisibility(View.GONE);
    findViewById(R.id.mainShippingLayout).setVisibility(View.VISIBLE);
    findViewById(R.id.mainBillingLayout).setVisibility(View.VISIBLE);
    findViewById(R.id.ShippingMethodLayout).setVisibility(View.VISIBLE);
    findViewById(R.id.PaymentMethodLayout).setVisibility(View.VISIBLE);
    findViewById(R.id.reviewOrderButton).setVisibility(View.VISIBLE);
    findViewById(R.id.OrderSummaryLayout).setVisibility(View.VISIBLE);
    findViewById(R.id.secureText).setVisibility(View.VISIBLE);

    AccountAddress shippingAddress = cartDetail.getShippingAddress();
    // A city equal to "null" in any case skips the whole block, so the delivery values and the
    // review text keep what they had. getCity must not return null.
    if (shippingAddress != null && !shippingAddress.getCity().equalsIgnoreCase("null")) {
      deliveryCity = shippingAddress.getCity();
      if (shippingAddress.getCompany() != null) {
        deliveryCompany = shippingAddress.getCompany();
      }
      deliveryFirstName = shippingAddress.getFirstName();
      deliveryLastName = shippingAddress.getLastName();
      deliveryZip = shippingAddress.getZipCode();
      // zipCode follows the cart here, and the cart reply later compares it with the zip field.
      zipCode = shippingAddress.getZipCode();
      deliveryState = shippingAddress.getState();
      deliveryAddressLine1 = shippingAddress.getAddressLine1();
      if (shippingAddress.getAddressLine2() != null) {
        deliveryAddressLine2 = shippingAddress.getAddressLine2();
      }
      deliveryPhone = shippingAddress.getPhoneNumber();
      // String.format prints any null part, such as a missing second line or phone, as the word
      // null.
      String shippingAddressText = String.format("%s %s\n%s %s\n%s, %s %s\nUnited States\n%s\n",
          shippingAddress.getFirstName(),
          shippingAddress.getLastName(),
          shippingAddress.getAddressLine1(),
          shippingAddress.getAddressLine2(),
          shippingAddress.getCity(),
          shippingAddress.getState(),
          shippingAddress.getZipCode(),
          shippingAddress.getPhoneNumber());
      ((TextView) findViewById(R.id.reviewShippingAddress)).setText(
          shippingAddressText);
    }

    AccountAddress billingAddress = cartDetail.getBillingAddress();
    // The cart's billing values are copied field by field into the billingAddress already held,
    // which must not be null. The object keeps its identity and is updated in place.
    if (billingAddress != null && !billingAddress.getFirstName().isEmpty() &&
        !billingAddress.getCity().equalsIgnoreCase("null") && !billingAddress.getCity().isEmpty()) {
      this.billingAddress.setCity(billingAddress.getCity());
      if (billingAddress.getCompany() != null) {
        this.billingAddress.setCompany(billingAddress.getCompany());
      }
      this.billingAddress.setFirstName(billingAddress.getFirstName());
      this.billingAddress.setLastName(billingAddress.getLastName());
      this.billingAddress.setZipCode(billingAddress.getZipCode());
      this.billingAddress.setState(billingAddress.getState());
      this.billingAddress.setAddressLine1(billingAddress.getAddressLine1());
      if (billingAddress.getAddressLine2() != null) {
        this.billingAddress.setAddressLine2(billingAddress.getAddressLine2());
      }
      this.billingAddress.setPhoneNumber(billingAddress.getPhoneNumber());

      String billingAddressText = String
          .format("%s %s\n%s %s\n%s, %s %s\nUnited States\n%s\n",
              billingAddress.getFirstName(),
              billingAddress.getLastName(),
              billingAddress.getAddressLine1(),
              billingAddress.getAddressLine2(),
              billingAddress.getCity(),
              billingAddress.getState(),
              billingAddress.getZipCode(),
              billingAddress.getPhoneNumber());

      ((TextView) findViewById(R.id.reviewBillingAddress)).setText(billingAddressText);
    }

    DecimalFormat df = new DecimalFormat("0.##");
    df.setMaximumFractionDigits(2);
    df.setMinimumFractionDigits(2);
    // Takes the methods in the sorted order that case 1028 stored. With no map loaded yet, no
    // method is shown.
    Iterator<String> iterator = shippingMethodMap.keySet().iterator();
    shippingMethods = new ArrayList<ShippingMethodResponseBean>();
    while (iterator.hasNext()) {
      String key = iterator.next();
      ShippingMethodResponseBean method = shippingMethodMap.get(key);
      shippingMethods.add(method);
    }

    // One, two or three methods are shown, one per radio. A zero price reads "<label> FREE", any
    // other price "<label> ($<price>)". With three methods the price goes through df and always
    // has two decimals; with one or two it is printed as the float value.
    if (shippingMethods.size() > 0) {
      if (shippingMethods.size() == 1) {
        findViewById(R.id.method1).setVisibility(View.VISIBLE);

        // a zero price is shown as free
        if (shippingMethods.get(0).getTotalShipping() == Float.valueOf("0.0")) {
          ((RadioButton) findViewById(R.id.method1)).setText(
              String.format("%s FREE", shippingMethods.get(0).getLabel()));
        } else {
          ((RadioButton) findViewById(R.id.method1)).setText(
              String
                  .format("%s ($%s)", shippingMethods.get(0).getLabel(),
                      shippingMethods.get(0).getTotalShipping()));
        }

      } else if (shippingMethods.size() == 2) {
        findViewById(R.id.method1).setVisibility(View.VISIBLE);
        findViewById(R.id.method2).setVisibility(View.VISIBLE);
        // a zero price is shown as free
        if (shippingMethods.get(0).getTotalShipping() == Float.valueOf("0.0")) {
          ((RadioButton) findViewById(R.id.method1)).setText(
              String.format("%s FREE", shippingMethods.get(0).getLabel()));
        } else {
          ((RadioButton) findViewById(R.id.method1)).setText(
              String
                  .format("%s ($%s)", shippingMethods.get(0).getLabel(),
                      shippingMethods.get(0).getTotalShipping()));
        }

        if (shippingMethods.get(1).getTotalShipping() == Float.valueOf("0.0")) {
          ((RadioButton) findViewById(R.id.method2)).setText(
              String.format("%s FREE", shippingMethods.get(1).getLabel()));
        } else {
          ((RadioButton) findViewById(R.id.method2)).setText(
              String
                  .format("%s ($%s)", shippingMethods.get(1).getLabel(),
                      shippingMethods.get(1).getTotalShipping()));
        }
      } else if (shippingMethodMap.size() == 3) {
        findViewById(R.id.method1).setVisibility(View.VISIBLE);
        findViewById(R.id.method2).setVisibility(View.VISIBLE);
        findViewById(R.id.method3).setVisibility(View.VISIBLE);

        // a zero price is shown as free
        if (shippingMethods.get(0).getTotalShipping() == Float.valueOf("0.0")) {
          ((RadioButton) findViewById(R.id.method1)).setText(
              String.format("%s FREE", shippingMethods.get(0).getLabel()));
        } else {
          ((RadioButton) findViewById(R.id.method1)).setText(
              String.format("%s ($%s)", shippingMethods.get(0).getLabel(),
                  df.format(shippingMethods.get(0).getTotalShipping())));
        }

        if (shippingMethods.get(1).getTotalShipping() == Float.valueOf("0.0")) {
          ((RadioButton) findViewById(R.id.method2)).setText(
              String.format("%s FREE", shippingMethods.get(1).getLabel()));
        } else {
          ((RadioButton) findViewById(R.id.method2)).setText(
              String.format("%s ($%s)", shippingMethods.get(1).getLabel(),
                  df.format(shippingMethods.get(1).getTotalShipping())));
        }

        if (shippingMethods.get(2).getTotalShipping() == Float.valueOf("0.0")) {
          ((RadioButton) findViewById(R.id.method3)).setText(
              String.format("%s FREE", shippingMethods.get(2).getLabel()));
        } else {
          ((RadioButton) findViewById(R.id.method3)).setText(
              String.format("%s ($%s)", shippingMethods.get(2).getLabel(),
                  df.format(shippingMethods.get(2).getTotalShipping())));
        }
      }

      //create a linked hash map to designate the shipping method labels
      LinkedHashMap<String, String> labelMap = new LinkedHashMap<>();
      // Maps the method code stored in the shipping address's landmark to the label shown on the
      // radios.
      labelMap.put("UPSGND", "GROUND");
      labelMap.put("AB2DA", "TWODAY");
      labelMap.put("AB1DP", "OVERNIGHT");

      // The radio whose label equals the label of the saved method code is checked, and its text
      // becomes the review's method line. A later match overwrites an earlier one. shippingAddress
      // must not be null here.
      if (shippingMethods.size() > 0 && shippingMethods
          .get(0)
          .getLabel()
          .equalsIgnoreCase(labelMap.get(shippingAddress.getLandmark()))) {
        ((RadioButton) findViewById(R.id.method1)).setChecked(true);
        selectedShippingText = ((RadioButton) findViewById(R.id.method1)).getText().toString();
        ((TextView) findViewById(R.id.reviewShippingMethod)).setText(selectedShippingText);
      }
      if (shippingMethods.size() >= 2 && shippingMethods
          .get(1)
          .getLabel()
          .equalsIgnoreCase(labelMap.get(shippingAddress.getLandmark()))) {
        ((RadioButton) findViewById(R.id.method2)).setChecked(true);
        selectedShippingText = ((RadioButton) findViewById(R.id.method2)).getText().toString();
        ((TextView) findViewById(R.id.reviewShippingMethod)).setText(selectedShippingText);
      }
      if (shippingMethods.size() >= 3 && shippingMethods
          .get(2)
          .getLabel()
          .equalsIgnoreCase(labelMap.get(shippingAddress.getLandmark()))) {
        ((RadioButton) findViewById(R.id.method3)).setChecked(true);
        selectedShippingText = ((RadioButton) findViewById(R.id.method3)).getText().toString();
        ((TextView) findViewById(R.id.reviewShippingMethod)).setText(selectedShippingText);
      }
    }

    // Adding for tax message
    if (taxMessage != null) {
      // Reloads taxMessage from preferences before the text is set, so the shown message is the
      // stored one.
      loadSessionValues();
      ((TextView) findViewById(R.id.taxText)).setText(taxMessage);
    }

    //Credit Card Payment informations

    if (cartDetail.getPaymentCard() == null ||
        cartDetail.getPaymentCard().getCcType() == null
        || cartDetail.getPaymentCard().getCcType().isEmpty()) {
      // With no stored card, a Braintree payment method that carries a card type shows that card.
      // Anything else shows the add-card layout, plus the save-card option for signed-in
      // customers.
      if (cartDetail.getPaymentMethod() != null &&
          cartDetail.getPaymentMethod().trim().equalsIgnoreCase("Braintree")) {
        if (cartDetail.getBraintreeCard() != null
            && cartDetail.getBraintreeCard().getCcType() != null
            && !cartDetail.getBraintreeCard().getCcType().isEmpty()) {
          // addingNewCard overrides a stored card and shows the add-card layout instead.
          if (addingNewCard) {
            findViewById(R.id.selectCardLayout).setVisibility(View.GONE);
            findViewById(R.id.addCardLayout).setVisibility(View.VISIBLE);
            if (customerId != null && !customerId.isEmpty()) {
              findViewById(R.id.useSaveCardLayout).setVisibility(View.VISIBLE);
            }
            findViewById(R.id.more_menu).setVisibility(View.GONE);
          } else {
            findViewById(R.id.selectCardLayout).setVisibility(View.VISIBLE);
            findViewById(R.id.addCardLayout).setVisibility(View.GONE);
            findViewById(R.id.useSaveCardLayout).setVisibility(View.GONE);
            findViewById(R.id.more_menu).setVisibility(View.VISIBLE);
          }
          ImageView cardImage = (ImageView) findViewById(R.id.card_image);
          ImageView creditCardImage = (ImageView) findViewById(R.id.credit_card_type);
          // The icon is chosen by the first two letters of the card type, ignoring case. For
          // example, "Visa" gives "Vi" and the visa image. An unknown prefix clears both images.
          String cardType = "";
          if (cartDetail.getBraintreeCard().getCcType().length() != 0) {
            cardType = cartDetail.getBraintreeCard().getCcType().substring(0, 2);
          }
          if (cardType.equalsIgnoreCase("Vi")) {
            cardImage.setImageResource(R.drawable.visa);
            creditCardImage.setImageResource(R.drawable.visa);
          } else if (cardType.equalsIgnoreCase("Ma")) {
            cardImage.setImageResource(R.drawable.mastercard);
            creditCardImage.setImageResource(R.drawable.mastercard);
          } else if (cardType.equalsIgnoreCase("Di")) {
            cardImage.setImageResource(R.drawable.discover);
            creditCardImage.setImageResource(R.drawable.discover);
          } else if (cardType.equalsIgnoreCase("Am")) {
            cardImage.setImageResource(R.drawable.amex);
            creditCardImage.setImageResource(R.drawable.amex);
          } else if (cardType.equalsIgnoreCase("Din")) {
            cardImage.setImageResource(R.drawable.diners_club);
            creditCardImage.setImageResource(R.drawable.diners_club);
          } else {
            cardImage.setImageDrawable(null);
            creditCardImage.setImageDrawable(null);
          }
        } else {
          findViewById(R.id.selectCardLayout).setVisibility(View.GONE);
          findViewById(R.id.addCardLayout).setVisibility(View.VISIBLE);
          if (customerId != null && !customerId.isEmpty()) {
            findViewById(R.id.useSaveCardLayout).setVisibility(View.VISIBLE);
          }
          findViewById(R.id.more_menu).setVisibility(View.GONE);
        }
      } else {
        findViewById(R.id.selectCardLayout).setVisibility(View.GONE);
        findViewById(R.id.addCardLayout).setVisibility(View.VISIBLE);
        if (customerId != null && !customerId.isEmpty()) {
          findViewById(R.id.useSaveCardLayout).setVisibility(View.VISIBLE);
        }
        findViewById(R.id.more_menu).setVisibility(View.GONE);
      }
    } else {
      if (addingNewCard) {
        findViewById(R.id.selectCardLayout).setVisibility(View.GONE);
        findViewById(R.id.addCardLayout).setVisibility(View.VISIBLE);
        if (customerId != null && !customerId.isEmpty()) {
          findViewById(R.id.useSaveCardLayout).setVisibility(View.VISIBLE);
        }
        findViewById(R.id.more_menu).setVisibility(View.GONE);
      } else {
        findViewById(R.id.selectCardLayout).setVisibility(View.VISIBLE);
        findViewById(R.id.addCardLayout).setVisibility(View.GONE);
        findViewById(R.id.useSaveCardLayout).setVisibility(View.GONE);
        findViewById(R.id.more_menu).setVisibility(View.VISIBLE);
      }
      // In this branch more_menu always ends up visible, whatever addingNewCard chose above.
      findViewById(R.id.more_menu).setVisibility(View.VISIBLE);
      ImageView cardImage = (ImageView) findViewById(R.id.card_image);
      ImageView creditCardImage = (ImageView) findViewById(R.id.credit_card_type);
      String cardType = "";
      if (cartDetail.getPaymentCard().getCcType().length() != 0) {
        cardType = cartDetail.getPaymentCard().getCcType().substring(0, 2);
      }
      if (cardType.equalsIgnoreCase("Vi")) {
        cardImage.setImageResource(R.drawable.visa);
        creditCardImage.setImageResource(R.drawable.visa);
      } else if (cardType.equalsIgnoreCase("Ma")) {
        cardImage.setImageResource(R.drawable.mastercard);
        creditCardImage.setImageResource(R.drawable.mastercard);
      } else if (cardType.equalsIgnoreCase("Di")) {
        cardImage.setImageResource(R.drawable.discover);
        creditCardImage.setImageResource(R.drawable.discover);
      } else if (cardType.equalsIgnoreCase("Am")) {
        cardImage.setImageResource(R.drawable.amex);
        creditCardImage.setImageResource(R.drawable.amex);
      } else if (cardType.equalsIgnoreCase("Din")) {
        cardImage.setImageResource(R.drawable.diners_club);
        creditCardImage.setImageResource(R.drawable.diners_club);
      } else {
        cardImage.setImageDrawable(null);
        creditCardImage.setImageDrawable(null);
      }
    }

    //order summary
    LinkedHashMap<String, String> labelMap = new LinkedHashMap<>();
    // Unlike the review views, these totals are not null-checked, so the cart must carry every
    // total. Only "0" hides a row, and a shipping total of "0" shows Free.
    if (!cartDetail.getTotalSub().equalsIgnoreCase("0")) {
      labelMap.put("Subtotal", "$" + df.format(Float.valueOf(cartDetail.getTotalSub().trim())));
    }
    if (!cartDetail.getTotalWarranty().equalsIgnoreCase("0")) {
      labelMap.put("Protection Plan",
          "$" + df.format(Float.valueOf(cartDetail.getTotalWarranty().trim())));
    }
    if (!cartDetail.getTotalCore().equalsIgnoreCase("0")) {
      labelMap.put("Core", "$" + df.format(Float.valueOf(cartDetail.getTotalCore().trim())));
    }
    // A zero shipping cost is shown as free shipping
    if (cartDetail.getTotalShipping().equalsIgnoreCase("0")) {
      labelMap.put("Shipping", "Free");
    } else {
      labelMap.put("Shipping",
          "$" + df.format(Float.valueOf(cartDetail.getTotalShipping().trim())));
    }

    if (!cartDetail.getTotalHandling().equalsIgnoreCase("0")) {
      labelMap.put("Handling", "$" + df.format(Float.valueOf(cartDetail.getTotalHandling().trim())));
    }
    if (!cartDetail.getTotalTax().equalsIgnoreCase("0")) {
      labelMap.put("Tax", "$" + df.format(Float.valueOf(cartDetail.getTotalTax().trim())));
    }
    if (!cartDetail.getShippingFactor().equalsIgnoreCase("0")) {
      labelMap.put("Surcharge",
          "$" + df.format(Float.valueOf(cartDetail.getShippingFactor().trim())));
    }
    if (!cartDetail.getTotalDiscount().equalsIgnoreCase("0")) {
      labelMap.put("Discount", "-$" + df.format(Float.valueOf(cartDetail.getTotalDiscount().trim())));
    }
    if (!cartDetail.getTotalTotal().equalsIgnoreCase("0")) {
      labelMap.put("Total", "$" + df.format(Float.valueOf(cartDetail.getTotalTotal().trim())));
    }
    renderOrderSummary(labelMap);

    // Render shopping cart
    if (cartDetail.getOrderItems() != null) {
      cartItems = new ArrayList<>();
      cartItems = cartDetail.getOrderItems();
    }

    HashMap<String, String> estimatedShipDates = new HashMap<>();
    if (shipDates != null) {
      for (ShipDateResponseData shipDateResponseData :
          shipDates) {
        if (shipDateResponseData.getDeliveryDate() != null
            && !shipDateResponseData.getDeliveryDate().isEmpty()) {
          estimatedShipDates.put(shipDateResponseData.getSku(),
              shipDateResponseData.getDeliveryDate());
        }
      }
    }
    // This activity is set as the adapter's listener, so product taps come back to onProductClick.
    ProductAdapter adapter = new ProductAdapter(cartItems, this,
        estimatedShipDates, false);
    LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext());
    checkoutProducts.setLayoutManager(llm);
    checkoutProducts.setAdapter(adapter);
    adapter.setListener(this);

    AppUtils.dismissProgressDialog();
    // Clears focus from every form field once the form is filled from the cart.
    addressLine1Input.clearFocus();
    addressLine2Input.clearFocus();
    firstNameInput.clearFocus();
    lastNameInput.clearFocus();
    companyInput.clearFocus();
    cityInput.clearFocus();
    zipCodeInput.clearFocus();
    phoneInput.clearFocus();
    billingAddressLine1Input.clearFocus();
    billingAddressLine2Input.clearFocus();
    billingFirstNameInput.clearFocus();
    billingLastNameInput.clearFocus();
    billingCompanyInput.clearFocus();
    billingCityInput.clearFocus();
    billingZipCodeInput.clearFocus();
    billingPhoneInput.clearFocus();
  }

  /**
   * Show the order confirmation layout.
   */
  private void showOrderConfirmation() {
    // Reuses cartItems from the earlier render. Only the confirmation sections are switched on,
    // and the place-order controls are hidden.
    orderPlaced = true;
    checkoutGroupImage.setImageDrawable(getResources().getDrawable(R.drawable.checkout_group_3));
    findViewById(R.id.OrderNumberLayout).setVisibility(View.VISIBLE);
    findViewById(R.id.ShippingInfoLayout).setVisibility(View.VISIBLE);
    findViewById(R.id.BillingInfoLayout).setVisibility(View.VISIBLE);
    findViewById(R.id.continueShoppingLayout).setVisibility(View.VISIBLE);
    findViewById(R.id.rewardsLayout).setVisibility(View.VISIBLE);
    findViewById(R.id.placeOrderLayout).setVisibility(View.GONE);
    findViewById(R.id.termsCondText).setVisibility(View.GONE);
    findViewById(R.id.secureText).setVisibility(View.GONE);
    HashMap<String, String> estimatedShipDates = new HashMap<>();
    if (shipDates != null) {
      for (ShipDateResponseData shipDateResponseData :
          shipDates) {
        if (shipDateResponseData.getDeliveryDate() != null
            && !shipDateResponseData.getDeliveryDate().isEmpty()) {
          estimatedShipDates.put(shipDateResponseData.getSku(),
              shipDateResponseData.getDeliveryDate());
        }
      }
    }
    ProductAdapter adapter = new ProductAdapter(cartItems, this,
        estimatedShipDates, true);
    LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext());
    checkoutProducts.setLayoutManager(llm);
    checkoutProducts.setAdapter(adapter);
    scrollView.post(new ScrollToTopRunnable(this));
  }

  /**
   * Validates the entered addresses and, when they are complete, submits them.
   */
  final void validateForm() {
    // Each check sets its own field error and clears isValid, so every failing field is marked in
    // one pass instead of stopping at the first.
    boolean isValid;
    // Email checks run only for guests; a signed-in customer starts as valid.
    if (customerId == null || customerId.isEmpty()) {
      if (emailInput.getText() != null && emailInput.getText().toString().trim().isEmpty()) {
        ((TextInputLayout) findViewById(R.id.emailLayout)).setError(
            getString(R.string.please_provide_email));
        isValid = false;
      } else if (emailInput.getText() != null && !isValidEmail(
          emailInput.getText().toString())) {
        ((TextInputLayout) findViewById(R.id.emailLayout)).setErrorEnabled(true);
        ((TextInputLayout) findViewById(R.id.emailLayout)).setError(
            getString(R.string.please_provide_email));
        isValid = false;
      } else {
        ((TextInputLayout) findViewById(R.id.emailLayout)).setErrorEnabled(false);
        isValid = true;
      }
      // The confirmation must be a valid address itself and must match the first email after
      // trimming. A mismatch shows not_match.
      if (confirmEmailInput.getText() != null
          && confirmEmailInput.getText().toString().trim().isEmpty()) {
        ((TextInputLayout) findViewById(R.id.confirmEmailLayout)).setError(
            getString(R.string.please_provide_email));
        isValid = false;
      } else {
        if (confirmEmailInput.getText() != null && !isValidEmail(
            confirmEmailInput.getText().toString())) {
          ((TextInputLayout) findViewById(R.id.confirmEmailLayout)).setErrorEnabled(true);
          ((TextInputLayout) findViewById(R.id.confirmEmailLayout)).setError(
              getString(R.string.please_provide_email));
          isValid = false;
        }

        if (confirmEmailInput.getText() != null && !emailInput.getText().toString().trim().equals(
            confirmEmailInput.getText().toString().trim())) {
          ((TextInputLayout) findViewById(R.id.confirmEmailLayout)).setErrorEnabled(true);
          ((TextInputLayout) findViewById(R.id.confirmEmailLayout))
              .setError(getString(R.string.not_match));
          isValid = false;
        } else {
          ((TextInputLayout) findViewById(R.id.confirmEmailLayout)).setErrorEnabled(false);
        }
      }
    } else {
      isValid = true;
    }
    if (firstNameInput.getText() != null && firstNameInput.getText().toString().trim().isEmpty()) {
      ((TextInputLayout) findViewById(R.id.firstLayout)).setErrorEnabled(true);
      ((TextInputLayout) findViewById(R.id.firstLayout)).setError(getString(R.string.required));
      isValid = false;
    } else {
      ((TextInputLayout) findViewById(R.id.firstLayout)).setErrorEnabled(false);
    }
    if (lastNameInput.getText() != null && lastNameInput.getText().toString().trim().isEmpty()) {
      ((TextInputLayout) findViewById(R.id.lastLayout)).setErrorEnabled(true);
      ((TextInputLayout) findViewById(R.id.lastLayout)).setError(getString(R.string.required));
      isValid = false;
    } else {
      ((TextInputLayout) findViewById(R.id.lastLayout)).setErrorEnabled(false);
    }
    if (addressLine1Input.getText() != null
        && addressLine1Input.getText().toString().trim().isEmpty()) {
      ((TextInputLayout) findViewById(R.id.line1Layout)).setErrorEnabled(true);
      ((TextInputLayout) findViewById(R.id.line1Layout)).setError(getString(R.string.required));
      isValid = false;
    } else {
      ((TextInputLayout) findViewById(R.id.line1Layout)).setErrorEnabled(false);
    }
    if (cityInput.getText() != null && cityInput.getText().toString().trim().isEmpty()) {
      ((TextInputLayout) findViewById(R.id.cityLayout)).setErrorEnabled(true);
      ((TextInputLayout) findViewById(R.id.cityLayout)).setError(getString(R.string.required));
      isValid = false;
    } else {
      ((TextInputLayout) findViewById(R.id.cityLayout)).setErrorEnabled(false);
    }
    if (zipCodeInput.getText() != null && zipCodeInput.getText().toString().trim().isEmpty()) {
      ((TextInputLayout) findViewById(R.id.zipLayout)).setErrorEnabled(true);
      ((TextInputLayout) findViewById(R.id.zipLayout)).setError(getString(R.string.required));
      isValid = false;
    } else {
      ((TextInputLayout) findViewById(R.id.zipLayout)).setErrorEnabled(false);
    }

    // Counts digits only. "123-456" gives 123456, six digits, and fails as too short; an empty
    // field fails as required; ten or more digits pass. getText must not return null.
    String cartPhone =
        Objects.requireNonNull(phoneInput.getText()).toString().trim().replaceAll("[^0-9]+", "");
    if ((cartPhone.length() < 10) && (cartPhone.length() != 0)) {
      ((TextInputLayout) findViewById(R.id.phoneLayout)).setErrorEnabled(true);
      ((TextInputLayout) findViewById(R.id.phoneLayout))
          .setError(getString(R.string.correct_number));
      isValid = false;
    } else if (cartPhone.length() != 0) {
      ((TextInputLayout) findViewById(R.id.phoneLayout)).setErrorEnabled(false);
    } else {
      ((TextInputLayout) findViewById(R.id.phoneLayout)).setErrorEnabled(true);
      ((TextInputLayout) findViewById(R.id.phoneLayout)).setError(getString(R.string.required));
      isValid = false;
    }
    // Billing fields are checked only when a different billing address is chosen.
    if (diffBillingRadio.isChecked()) {
      if (billingFirstNameInput.getText() != null
          && billingFirstNameInput.getText().toString().trim().isEmpty()) {
        ((TextInputLayout) findViewById(R.id.billingFirstLayout)).setErrorEnabled(true);
        ((TextInputLayout) findViewById(R.id.billingFirstLayout))
            .setError(getString(R.string.required));
        isValid = false;
      } else {
        ((TextInputLayout) findViewById(R.id.billingFirstLayout)).setErrorEnabled(false);
      }
      if (billingLastNameInput.getText() != null
          && billingLastNameInput.getText().toString().trim().isEmpty()) {
        ((TextInputLayout) findViewById(R.id.billingLastLayout)).setErrorEnabled(true);
        ((TextInputLayout) findViewById(R.id.billingLastLayout)).setError(getString(R.string.required));
        isValid = false;
      } else {
        ((TextInputLayout) findViewById(R.id.billingLastLayout)).setErrorEnabled(false);
      }
      if (billingAddressLine1Input.getText() != null
          && billingAddressLine1Input.getText().toString().trim().isEmpty()) {
        ((TextInputLayout) findViewById(R.id.billingLine1Layout)).setErrorEnabled(true);
        ((TextInputLayout) findViewById(R.id.billingLine1Layout))
            .setError(getString(R.string.required));
        isValid = false;
      } else {
        ((TextInputLayout) findViewById(R.id.billingLine1Layout)).setErrorEnabled(false);
      }
      if (billingCityInput.getText() != null
          && billingCityInput.getText().toString().trim().isEmpty()) {
        ((TextInputLayout) findViewById(R.id.billingCityLayout)).setErrorEnabled(true);
        ((TextInputLayout) findViewById(R.id.billingCityLayout)).setError(getString(R.string.required));
        isValid = false;
      } else {
        ((TextInputLayout) findViewById(R.id.billingCityLayout)).setErrorEnabled(false);
      }
      if (billingZipCodeInput.getText() != null
          && billingZipCodeInput.getText().toString().trim().isEmpty()) {
        ((TextInputLayout) findViewById(R.id.billingZipLayout)).setErrorEnabled(true);
        ((TextInputLayout) findViewById(R.id.billingZipLayout)).setError(getString(R.string.required));
        isValid = false;
      } else {
        ((TextInputLayout) findViewById(R.id.billingZipLayout)).setErrorEnabled(false);
      }
      String cartBillingPhone =
          Objects.requireNonNull(billingPhoneInput.getText())
              .toString().trim().replaceAll("[^0-9]+", "");
      if (cartBillingPhone.length() < 10 && cartBillingPhone.length() != 0) {
        ((TextInputLayout) findViewById(R.id.billingPhoneLayout)).setErrorEnabled(true);
        ((TextInputLayout) findViewById(R.id.billingPhoneLayout)).setError(getString(R.string.required));
        isValid = false;
      } else if (cartBillingPhone.length() == 0) {
        ((TextInputLayout) findViewById(R.id.billingPhoneLayout)).setErrorEnabled(true);
        ((TextInputLayout) findViewById(R.id.billingPhoneLayout)).setError(getString(R.string.required));
        isValid = false;
      } else {
        ((TextInputLayout) findViewById(R.id.billingPhoneLayout)).setErrorEnabled(false);
      }
    }
    // On success, every field error is cleared, and billingAddress is filled either from the
    // billing fields or, with the same-address option, from the shipping fields.
    if (isValid) {
      ((TextInputLayout) findViewById(R.id.emailLayout)).setErrorEnabled(false);
      ((TextInputLayout) findViewById(R.id.confirmEmailLayout)).setErrorEnabled(false);
      ((TextInputLayout) findViewById(R.id.firstLayout)).setErrorEnabled(false);
      ((TextInputLayout) findViewById(R.id.lastLayout)).setErrorEnabled(false);
      ((TextInputLayout) findViewById(R.id.line1Layout)).setErrorEnabled(false);
      ((TextInputLayout) findViewById(R.id.cityLayout)).setErrorEnabled(false);
      ((TextInputLayout) findViewById(R.id.zipLayout)).setErrorEnabled(false);
      ((TextInputLayout) findViewById(R.id.phoneLayout)).setErrorEnabled(false);
      ((TextInputLayout) findViewById(R.id.billingFirstLayout)).setErrorEnabled(false);
      ((TextInputLayout) findViewById(R.id.billingLastLayout)).setErrorEnabled(false);
      ((TextInputLayout) findViewById(R.id.billingLine1Layout)).setErrorEnabled(false);
      ((TextInputLayout) findViewById(R.id.billingCityLayout)).setErrorEnabled(false);
      ((TextInputLayout) findViewById(R.id.billingZipLayout)).setErrorEnabled(false);
      ((TextInputLayout) findViewById(R.id.billingPhoneLayout)).setErrorEnabled(false);
      if (diffBillingRadio.isChecked()) {
        billingAddress.setFirstName(billingFirstNameInput.getText().toString());
        billingAddress.setLastName(billingLastNameInput.getText().toString());
        if (billingCompanyInput.getText() != null) {
          billingAddress.setCompany(billingCompanyInput.getText().toString());
        }
        billingAddress.setAddressLine1(billingAddressLine1Input.getText().toString());
        if (billingAddressLine2Input.getText() != null) {
          billingAddress.setAddressLine2(billingAddressLine2Input.getText().toString());
        }
        billingAddress.setCity(billingCityInput.getText().toString());
        // The spinner item is an entry of stateNames and is stored as it is shown.
        if (billingStateSpinner.getSelectedItem() != null) {
          billingAddress.setState(billingStateSpinner.getSelectedItem().toString());
        }
        billingAddress.setZipCode(billingZipCodeInput.getText().toString());
        billingAddress.setPhoneNumber(billingPhoneInput.getText().toString());
      } else {
        billingAddress.setFirstName(firstNameInput.getText().toString());
        billingAddress.setLastName(lastNameInput.getText().toString());
        if (companyInput.getText() != null) {
          billingAddress.setCompany(companyInput.getText().toString());
        }
        billingAddress.setAddressLine1(addressLine1Input.getText().toString());
        if (addressLine2Input.getText() != null) {
          billingAddress.setAddressLine2(addressLine2Input.getText().toString());
        }
        billingAddress.setCity(cityInput.getText().toString());
        if (stateSpinner.getSelectedItem() != null) {
          billingAddress.setState(stateSpinner.getSelectedItem().toString());
        }
        billingAddress.setZipCode(zipCodeInput.getText().toString());
        billingAddress.setPhoneNumber(phoneInput.getText().toString());
      }
      // The delivery values always come from the shipping fields, whichever billing option is
      // chosen.
      deliveryCity = cityInput.getText().toString();
      if (companyInput.getText() != null) {
        deliveryCompany = companyInput.getText().toString();
      }
      deliveryFirstName = firstNameInput.getText().toString();
      deliveryLastName = lastNameInput.getText().toString();
      deliveryZip = zipCodeInput.getText().toString();
      zipCode = zipCodeInput.getText().toString();
      if (stateSpinner.getSelectedItem() != null) {
        deliveryState = stateSpinner.getSelectedItem().toString();
      }
      deliveryAddressLine1 = addressLine1Input.getText().toString();
      if (addressLine2Input.getText() != null) {
        deliveryAddressLine2 = addressLine2Input.getText().toString();
      }
      deliveryPhone = phoneInput.getText().toString();
      // Sends the details; everything after this happens in the reply callbacks.
      updateCheckoutDetails();
    } else {
      // Clearing paymentMethodRequired stops a pending move to review when the next cart reply
      // arrives.
      paymentMethodRequired = false;
      Toast.makeText(this, "Please check address fields", Toast.LENGTH_LONG).show();
    }
  }

  /**
   * Requests the use tax details.
   */
  void fetchUseTax() {
    // The site and uri identify the use-tax content requested.
    TreeMap<String, String> taxMap = new TreeMap<>();
    taxMap.put("site", "mobile.shop.example");
    taxMap.put("uri", "/usetax");
    cartRequest.fetchTaxDetails(taxMap);
  }

  /**
   * Places the current order.
   */
  private void startPlaceOrder() {
    // Callers are the pre-authorization and express-checkout success handlers. The reply carrying
    // PLACE_ORDER_DATA completes the purchase.
    AppUtils.showProgressDialog(this, getString(R.string.wait));
    orderCheckout.placeOrder(orderId);
  }

  /**
   * Loads the client's saved credit card information.
   */
  final void loadCards() {
    // Reloads the session first so a token refreshed by sign-in is the one sent. A 5008 error on
    // this request opens the password dialog instead.
    AppUtils.showProgressDialog(this, getString(R.string.wait));
    loadSessionValues();
    TreeMap<String, String> cardMap = new TreeMap<>();
    cardMap.put("customer_id", customerId);
    cardMap.put("customer_username", username);
    cardMap.put("domain_name", "shop.example");
    cardMap.put("token_number", tokenNumber);
    cardAccountManager.getAllCards(cardMap);
  }

  /**
   * Instructs the address manager to look up suggestions for the given address.
   */
  final void lookupAddress(String address) {
    // Predictions come back in the GET_ADDRESS_LINE_ONE_DATA reply and fill the suggestion list of
    // the active form.
    addressManager.lookupAddress(address);
  }

  /**
   * Shows a popup listing the saved addresses.
   */
  final void showAddressDialog() {
    // Each call creates a new dialog and stores it in popupDialog, so later dismiss calls close
    // this one.
    popupDialog = new Dialog(this);
    popupDialog.setCancelable(true);
    popupDialog.setCanceledOnTouchOutside(true);
    popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    popupDialog.setContentView(R.layout.address_layout);
    popupDialog.findViewById(R.id.new_address).setVisibility(View.GONE);
    popupDialog.findViewById(R.id.middle_empty_layout).setVisibility(View.GONE);
    TextView cancelPopup = (TextView) popupDialog.findViewById(R.id.cancel_popup);
    cancelPopup.setOnClickListener(clickListener);

    RecyclerView view = (RecyclerView) popupDialog.findViewById(R.id.address_recyler_view);
    // The list and the analytics page call are set up only when addresses exist; otherwise an
    // empty dialog is still shown.
    if (addressList != null && !addressList.isEmpty()) {
      LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext());
      view.setLayoutManager(llm);
      view.setAdapter(addressAdapter);
      String OMNITURE_ADDRESS_BOOK = getResources().getString(R.string.OMNITURE_ADDRESS_BOOK);
      omniturePageType = getResources().getString(R.string.OMNITURE_PAGE_TYPE);
      String OMNITURE_ADDRESS_PROP43 = getResources().getString(R.string.OMNITURE_ADDRESS_PROP43);
      omniturePage = getResources().getString(R.string.OMNITURE_CHECKOUT);
      AnalyticsTracker.getInstance(getApplication())
          .trackPageWithProp43(this, OMNITURE_ADDRESS_BOOK, OMNITURE_ADDRESS_BOOK,
              omniturePage,
              VehicleDatabaseHelper.getInstance(this).getDefaultVehicle(),
              OMNITURE_ADDRESS_PROP43);
    }

    popupDialog.show();
    // The window is sized to wrap its content once the dialog is shown.
    Window window = popupDialog.getWindow();
    if (window != null) {
      window.setLayout(LinearLayout.LayoutParams.WRAP_CONTENT,
          LinearLayout.LayoutParams.WRAP_CONTENT);
    }
  }

  /**
   * Shows a popup listing the saved credit cards.
   */
  private void showCardManager(ArrayList<PaymentCardResponse> cards) {
    popupDialog = new Dialog(this);
    popupDialog.setCancelable(true);
    popupDialog.setCanceledOnTouchOutside(true);
    popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    popupDialog.setContentView(R.layout.payment_layout);

    TextView cancelPopup = (TextView) popupDialog.findViewById(R.id.cancel_popup);
    cancelPopup.setOnClickListener(clickListener);

    RecyclerView view = (RecyclerView) popupDialog.findViewById(R.id.payment_recyler_view);
    if (cards != null) {
      CreditCardAdapter creditCardAdapter = new CreditCardAdapter(this, cards);
      // Through the adapter listener, card taps come back to onCardClick and long taps to
      // onCardLongClick.
      creditCardAdapter.setListener(this);
      LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext());
      view.setLayoutManager(llm);
      view.setAdapter(creditCardAdapter);
      String OMNITURE_PAYMENT_METHOD = getResources().getString(R.string.OMNITURE_PAYMENT_METHOD);
      omniturePage = getResources().getString(R.string.OMNITURE_CHECKOUT);
      AnalyticsTracker.getInstance(getApplication())
          .trackPageWithProp43(this, OMNITURE_PAYMENT_METHOD, OMNITURE_PAYMENT_METHOD,
              omniturePage,
              VehicleDatabaseHelper.getInstance(this).getDefaultVehicle(),
              getResources().getString(R.string.OMNITURE_CRADIT_CARD));
    }

    popupDialog.show();
    Window window = popupDialog.getWindow();
    if (window != null) {
      window.setLayout(LinearLayout.LayoutParams.WRAP_CONTENT,
          LinearLayout.LayoutParams.WRAP_CONTENT);
    }
  }

  /**
   * Fetches the available shipping methods for the order.
   */
  private void loadShippingMethods() {
    // The reply is sorted and stored by the shipping_method_data handler. populateCheckout shows
    // the methods on the next cart render.
    TreeMap<String, String> orderDetailsMap = new TreeMap<>();
    orderDetailsMap.put("order_id", orderId);
    orderManager.fetchShippingMethods(orderDetailsMap, orderId);
  }

  private void refreshCart() {
    // Reloads orderId from preferences first; without an order id, nothing is requested.
    loadSessionValues();
    if (orderId != null) {
      cartRequest.getCart("", orderId);
    }
  }

  /**
   * Submits the customer, order and shipment details.
   */
  final void updateCheckoutDetails() {
    // Sends the customer, order and shipment sections together, built from billingAddress, the
    // delivery values, couponCode and shippingMethod, so all of them must be current before
    // calling.
    AppUtils.showProgressDialog(this, getString(R.string.wait));
    if (popupDialog != null) {
      popupDialog.dismiss();
    }
    // Assemble the customer details map
    TreeMap<String, String> customerDetailsMap = new TreeMap<>();
    customerDetailsMap.put("customer_city", billingAddress.getCity());
    customerDetailsMap.put("customer_company", billingAddress.getCompany());
    customerDetailsMap.put("customer_country", "US");
    // Guests are identified by the email field, signed-in customers by their username.
    customerDetailsMap.put("customer_email_address",
        ((customerId == null || customerId.isEmpty()) ?
            emailInput.getText().toString() :
            username));
    customerDetailsMap.put("customer_first_name", billingAddress.getFirstName());
    if (customerId != null && !customerId.isEmpty()) {
      // customer_id is the id of the cart's saved billing address, while mgr_customer_id below
      // carries the account id.
      customerDetailsMap.put("customer_id", cartDetail.getBillingAddress().getAddressId());
    }
    customerDetailsMap.put("customer_last_name", billingAddress.getLastName());
    if (customerId != null && !customerId.isEmpty()) {
      customerDetailsMap.put("customer_mgr_username", username);
    }
    customerDetailsMap.put("customer_postcode", billingAddress.getZipCode());
    customerDetailsMap.put("customer_state", billingAddress.getState());
    customerDetailsMap.put("customer_street_address", billingAddress.getAddressLine1());
    customerDetailsMap.put("customer_suburb_address", billingAddress.getAddressLine2());
    customerDetailsMap.put("customer_telephone", billingAddress.getPhoneNumber());
    if (customerId != null && !customerId.isEmpty()) {
      customerDetailsMap.put("mgr_customer_id", customerId);
      customerDetailsMap.put("token_number", tokenNumber);
    }

    // Assemble the order details map
    TreeMap<String, String> orderDetailsMap = new TreeMap<>();
    orderDetailsMap.put("coupon_code", couponCode);

    // Assemble the shipment details map
    TreeMap<String, String> shipmentDetailsMap = new TreeMap<>();
    shipmentDetailsMap.put("delivery_city", deliveryCity);
    shipmentDetailsMap.put("delivery_company", deliveryCompany);
    shipmentDetailsMap.put("delivery_country", "US");
    // First and last name are joined by a space. An unset part is printed as null.
    shipmentDetailsMap.put("delivery_name",
        deliveryFirstName + " " + deliveryLastName);
    shipmentDetailsMap.put("delivery_postcode", deliveryZip);
    shipmentDetailsMap.put("delivery_state", deliveryState);
    shipmentDetailsMap
        .put("delivery_street_address", deliveryAddressLine1);
    shipmentDetailsMap
        .put("delivery_suburb_address", deliveryAddressLine2);
    shipmentDetailsMap.put("delivery_telephone", deliveryPhone);
    if (customerId != null && !customerId.isEmpty()) {
      shipmentDetailsMap.put("shipment_id", cartDetail.getShippingAddress().getAddressId());
    }
    // shippingMethod starts as the cart's saved method code and is replaced by the first sorted
    // method when the methods arrive.
    shipmentDetailsMap.put("shipping_method", shippingMethod);

    TreeMap<String, TreeMap> purchaseRequestMap = new TreeMap<>();
    // Add each map created earlier to the purchase TreeMap
    purchaseRequestMap.put("customer", customerDetailsMap);
    purchaseRequestMap.put("order", orderDetailsMap);
    purchaseRequestMap.put("shipment", shipmentDetailsMap);

    cartRequest.updateCouponCode(purchaseRequestMap, orderId);
  }

  /**
   * Loads the persisted session values.
   */
  private void loadSessionValues() {
    // Called before most requests so the ids and token match the stored session, which sign-in and
    // a completed purchase can change.
    AppPreferences.getInstance();
    customerId = AppPreferences.getCustomerId();
    orderId = AppPreferences.getOrderId();
    username = AppPreferences.getUserName();
    tokenNumber = AppPreferences.getTokenNumber();
    taxMessage = AppPreferences.getString("TAX_MESSAGE", "");
    loyaltyMessage = AppPreferences.loadAppConfig("LOYALTY_MSG", "").getLoyaltyMsg();
    loyaltyValue = AppPreferences.loadAppConfig("LOYALTY_VALUE", "").getLoyalty();
  }

  /**
   * Updates the order's payment with the selected card.
   */
  private void updatePaymentMethod() {
    TreeMap<String, TreeMap> paymentMethodMap = new TreeMap<>();
    TreeMap<String, String> paymentMap = new TreeMap<>();
    // With payment id P, this becomes
    // {"decrypt":"0","payment_id":"P","payment_method":"Braintree"}. The TreeMap sorts the keys,
    // List.toString wraps them in brackets separated by ", ", and the replacements turn the
    // brackets into braces and drop the spaces.
    paymentMap.put("decrypt", "0");
    paymentMap.put("payment_id", cartDetail.getPaymentId());
    paymentMap.put("payment_method", "Braintree");
    List<String> paymentStringBuilder =
        new ArrayList<String>();
    for (Map.Entry<String, String> entry : paymentMap.entrySet()) {
      paymentStringBuilder
          .add("\"" + entry.getKey() + "\":\"" + entry.getValue() + "\"");
    }
    String payment =
        paymentStringBuilder.toString().replace("[", "{").replace("]", "}")
            .replaceAll(",\\s+", ",");

    TreeMap<String, String> paymentObject = new TreeMap<>();
    paymentObject.put("payment", payment);

    // A Braintree card sends only cpgid and cctype. A saved card adds cc_number, sorted as
    // cc_number, cctype, cpgid. With neither card, the string is {}.
    TreeMap<String, String> braintreeMap = new TreeMap<>();
    if (selectedBraintreeCard != null) {
      braintreeMap.put("cpgid", selectedBraintreeCard.getCpgId());
      braintreeMap.put("cctype", selectedBraintreeCard.getCcType());
    } else {
      if (selectedCard != null) {
        braintreeMap.put("cpgid", selectedCard.getCpgId());
        braintreeMap.put("cc_number", selectedCard.getCcNumber());
        braintreeMap.put("cctype", selectedCard.getCcType());
      }
    }
    List<String> braintreeStringBuilder =
        new ArrayList<String>();
    for (Map.Entry<String, String> entry :
        braintreeMap.entrySet()) {
      braintreeStringBuilder
          .add("\"" + entry.getKey() + "\":\"" + entry.getValue() + "\"");
    }
    String braintree =
        braintreeStringBuilder.toString().replace("[", "{").replace("]", "}")
            .replaceAll(",\\s+", ",");
    paymentObject.put("payment_braintree", braintree);

    paymentMethodMap.put("payment", paymentObject);
    // The order update goes through the card manager carrying the chosen card's details.
    cardAccountManager.updateOrder(paymentMethodMap, orderId);
  }

  private String buildItemTrackingString() {
    // Reads the items from cartDetail, which must be set. Each item adds
    // ;category|sku;qty;price;event2=0|event3=qty, where price is list price times quantity as a
    // float. For example, category X, sku 42, quantity "2" and list price "10.5" give
    // ";X|42;2;21.0;event2=0|event3=2,". A non-numeric price or quantity throws
    // NumberFormatException.
    StringBuilder cartItemInteractions = new StringBuilder();
    ArrayList<CartItem> cartItems = cartDetail.getOrderItems();
    for (int i = 0; i < cartItems.size(); i++) {
      String itemID = cartItems.get(i).getSkuNo();
      String itemCategory = cartItems.get(i).getBrandText();
      String quantity = cartItems.get(i).getQuantity();
      String itemPrice = String.valueOf(
          Float.parseFloat(cartItems.get(i).getListPrice()) * Float.parseFloat(quantity));
      cartItemInteractions.append(";");
      cartItemInteractions.append(itemCategory);
      cartItemInteractions.append("|");
      cartItemInteractions.append(itemID);
      cartItemInteractions.append(";");
      cartItemInteractions.append(quantity);
      cartItemInteractions.append(";");
      cartItemInteractions.append(itemPrice);
      cartItemInteractions.append(";event2=0|event3=");
      cartItemInteractions.append(quantity);
      cartItemInteractions.append(",");
    }
    return cartItemInteractions.toString();
  }

  /**
   * Requests the customer's saved addresses.
   */
  void loadAddresses() {
    // A list reply opens the address popup. Service code 6000 instead reports that no addresses
    // are saved, and the cart is refreshed.
    AppUtils.showProgressDialog(this, getString(R.string.wait));
    TreeMap<String, String> customerMap = new TreeMap<>();
    customerMap.put("customer_id", customerId);
    orderManager.fetchAllAddresses(customerMap);
  }

  /**
   * Submits PayPal as the order's payment method.
   */
  void submitPayPalPayment() {
    // Builds nested JSON by hand, in steps. The same bracket swap runs on every piece, so values
    // must not contain square brackets or commas followed by spaces.
    TreeMap<String, String> paymentMap = new TreeMap<>();
    paymentMap.put("payment_id", cartDetail.getPaymentId());
    paymentMap.put("payment_method", "PayPal");
    List<String> paymentStringBuilder = new ArrayList<String>();
    for (Map.Entry<String, String> entry : paymentMap.entrySet()) {
      paymentStringBuilder.add("\"" + entry.getKey() + "\":\"" + entry.getValue() + "\"");
    }
    // With payment id P, this gives {"payment_id":"P","payment_method":"PayPal"}.
    String payment = paymentStringBuilder.toString().replace("[", "{").replace("]", "}")
        .replaceAll(",\\s+", ",");

    TreeMap<String, String> paymentObject = new TreeMap<>();
    paymentObject.put("payment", payment);
    // Wraps the payment object as "payment":{...} and keeps the outer brace open, so the PayPal
    // entry can be appended inside the same object.
    List<String> paymentObjectBuilder = new ArrayList<String>();
    for (Map.Entry<String, String> entry : paymentObject.entrySet()) {
      paymentObjectBuilder.add("\"" + entry.getKey() + "\":" + entry.getValue());
    }
    // the closing brace is added after the PayPal details below
    String paymentJson = paymentObjectBuilder.toString().replace("[", "{").replace("]", "")
        .replaceAll(",\\s+", ",");

    // The payer fields are sent empty, giving
    // {"pp_payer":"","pp_payer_id":"","pp_payer_status":""}.
    TreeMap<String, String> payerMap = new TreeMap<>();
    payerMap.put("pp_payer", "");
    payerMap.put("pp_payer_id", "");
    payerMap.put("pp_payer_status", "");
    List<String> payerStringBuilder = new ArrayList<String>();
    for (Map.Entry<String, String> entry : payerMap.entrySet()) {
      payerStringBuilder.add("\"" + entry.getKey() + "\":\"" + entry.getValue() + "\"");
    }
    String payer = payerStringBuilder.toString().replace("[", "{").replace("]", "}")
        .replaceAll(",\\s+", ",");

    TreeMap<String, String> paypalMap = new TreeMap<>();
    paypalMap.put("payment_paypal", payer);
    List<String> paypalStringBuilder = new ArrayList<String>();
    for (Map.Entry<String, String> entry : paypalMap.entrySet()) {
      paypalStringBuilder.add("\"" + entry.getKey() + "\":" + entry.getValue());
    }
    // Dropping the opening bracket and turning the closing one into a brace closes the object that
    // paymentJson left open. The result is {"payment":{...},"payment_paypal":{...}}.
    String combinedPayment = paymentJson + "," + paypalStringBuilder.toString()
        .replace("[", "").replace("]", "}").replaceAll(",\\s+", ",");

    TreeMap<String, String> requestMap = new TreeMap<>();
    requestMap.put("payment", combinedPayment);
    List<String> requestStringBuilder = new ArrayList<String>();
    for (Map.Entry<String, String> entry : requestMap.entrySet()) {
      requestStringBuilder.add("\"" + entry.getKey() + "\":" + entry.getValue());
    }
    // The final wrap gives {"payment":{"payment":{...},"payment_paypal":{...}}}.
    String request = requestStringBuilder.toString().replace("[", "{").replace("]", "}")
        .replaceAll(",\\s+", ",");
    orderManager.updateCoupon(request, orderId);
  }

  /**
   * Places the order through PayPal express checkout.
   */
  void placePayPalOrder() {
    // Without a token, nothing is sent. When the express checkout reply reports Success, the order
    // is placed.
    if (payPalToken != null) {
      AppUtils.showProgressDialog(this, getString(R.string.wait));
      TreeMap<String, String> tokenMap = new TreeMap<>();
      tokenMap.put("token", payPalToken);
      orderCheckout.expressCheckout(tokenMap, orderId);
    }
  }

  public final void validatePreAuth() {
    // Only "approved" in the pre-authorization reply goes on to place the order; anything else
    // shows the transaction-failed alert.
    AppUtils.showProgressDialog(this, getString(R.string.wait));
    orderCheckout.validateCCPreAuth(orderId);
  }

  @Override
  public final void onAddressLongClick(int position) {
  }

  /**
   * Fills the shipping or billing fields with the selected saved address.
   */
  @Override
  public final void onAddressClick(int position, String value) {
    if (popupDialog != null) {
      popupDialog.dismiss();
    }
    // position indexes addressList, so it must be the list the popup's adapter was built with.
    AccountAddress sAccountBean = addressList.get(position);
    if (value.equalsIgnoreCase("CHECKOUT_SHIPPING")) {
      // Afterwards exactly one address in the list is marked as the shipping address.
      for (int x = 0; x < addressList.size(); x++) {
        addressList.get(x).setShippingAddress("N");
      }
      addressList.get(position).setShippingAddress("Y");
      shippingAddressSelected = true;
      firstNameInput.setText(sAccountBean.getFirstName());
      lastNameInput.setText(sAccountBean.getLastName());
      companyInput.setText(sAccountBean.getCompany());
      addressLine1Input.setText(sAccountBean.getAddressLine1());
      addressLine2Input.setText(sAccountBean.getAddressLine2());
      cityInput.setText(sAccountBean.getCity());
      zipCode = sAccountBean.getZipCode();
      zipCodeInput.setText(sAccountBean.getZipCode());
      String phone = sAccountBean.getPhoneNumber();
      if (phone != null && phone.length() == 10) {
        phone = phone.replace("-", "").substring(0, 10);
        phone =
            phone.substring(0, 3) + "-" + phone.substring(3, 6) + "-"
                + phone.substring(6, 10);
      }
      phoneInput.setText(phone);
      // ArrayAdapter.getPosition returns -1 for a state not in the list.
      if (sAccountBean.getState() != null && stateAdapter != null) {
        stateSpinner.setSelection(stateAdapter.getPosition(sAccountBean.getState()));
      }
    } else if (value.equalsIgnoreCase("CHECKOUT_BILLING")) {
      billingAddressSelected = true;
      // The picked list entry itself becomes billingAddress, so later writes from validateForm
      // also change that entry in addressList.
      billingAddress = addressList.get(position);
      billingFirstNameInput.setText(sAccountBean.getFirstName());
      billingLastNameInput.setText(sAccountBean.getLastName());
      billingCompanyInput.setText(sAccountBean.getCompany());
      billingAddressLine1Input.setText(sAccountBean.getAddressLine1());
      billingAddressLine2Input.setText(sAccountBean.getAddressLine2());
      billingCityInput.setText(sAccountBean.getCity());
      billingZipCodeInput.setText(sAccountBean.getZipCode());
      String phone = sAccountBean.getPhoneNumber();
      if (phone != null && phone.length() == 10) {
        phone = phone.replace("-", "").substring(0, 10);
        phone =
            phone.substring(0, 3) + "-" + phone.substring(3, 6) + "-"
                + phone.substring(6, 10);
      }
      billingPhoneInput.setText(phone);
      if (sAccountBean.getState() != null && billingStateAdapter != null) {
        billingStateSpinner.setSelection(billingStateAdapter.getPosition(sAccountBean.getState()));
      }
    }
    // After the fields are filled, shipping methods are reloaded and the form is validated, which
    // sends the details when every field passes.
    loadShippingMethods();
    validateForm();
  }

  /**
   * Handles successful service responses.
   *
   * @param extras RequestState extras.
   */
  @Override
  public final void onConnectionError(RequestState extras) {
    // Each case reads its own extra from the reply bundle; codes not listed are ignored.
    switch (extras.getCode()) {
      case 1018: {
        cartDetail = (CartDetail) extras.getExtras().getSerializable("cart_data");
        AppUtils.dismissProgressDialog();
        // On the Google Pay path, the cart reply goes straight to pre-authorization and the form
        // is never rendered.
        if (getIntent().getStringExtra("PAYMENT_METHOD") != null &&
            getIntent().getStringExtra("PAYMENT_METHOD").equalsIgnoreCase("GOOGLE_PAY")) {
          validatePreAuth();
          break;
        }
        populateCheckout();
        // The review stage is reached only when paymentMethodRequired is set and a saved card is
        // shown.
        if (paymentMethodRequired) {
          if (findViewById(R.id.selectCardLayout).getVisibility() == View.VISIBLE) {
            // A changed zip can change the available methods and their costs, so they are reloaded
            // and the user stays on the form.
            if (zipCode != null && !zipCode.trim().isEmpty()
                && !zipCode.equalsIgnoreCase(zipCodeInput.getText().toString())) {
              loadShippingMethods();
              Toast.makeText(this, "Please review shipping method selection",
                  Toast.LENGTH_LONG).show();
              break;
            }

            //Create a linked hash map to designate the shipping method labels.
            LinkedHashMap<String, String> labelMap = new LinkedHashMap<>();
            labelMap.put("UPSGND", "GROUND");
            labelMap.put("AB2DA", "TWODAY");
            labelMap.put("AB1DP", "OVERNIGHT");

            DecimalFormat df = new DecimalFormat("0.##");
            df.setMaximumFractionDigits(2);
            df.setMinimumFractionDigits(2);

            // The landmark holds the saved method code; more than one character shows its label
            // with the shipping cost.
            if (cartDetail.getShippingAddress().getLandmark().length() > 1) {
              //Set the shipping method.
              ((TextView) findViewById(R.id.reviewShippingMethod)).setText(
                  String.format("%s ($%s)",
                      labelMap.get(cartDetail.getShippingAddress().getLandmark()),
                      df.format(Float.valueOf(cartDetail.getTotalShipping().trim()))));
            }

            if (!cartDetail.getShippingAddress().getAddressLine1().isEmpty()) {
              orderCheckout.lookupGeoLocation(cartDetail.getShippingAddress().getAddressLine1());
            } else {
              orderCheckout.lookupGeoLocation(cartDetail.getBillingAddress().getAddressLine1());
            }
            // Moves to the card review stage: the PayPal details are hidden, the card icon is
            // shown, and the form gives way to the address summaries and the place-order control.
            isPayPal = false;
            checkoutGroupImage
                .setImageDrawable(getResources().getDrawable(R.drawable.checkout_group_2));
            ((TextView) findViewById(R.id.credit_card_tv))
                .setText(getString(R.string.credit_card_title));
            findViewById(R.id.paypal_details).setVisibility(View.GONE);
            findViewById(R.id.credit_card_type).setVisibility(View.VISIBLE);
            findViewById(R.id.mainShippingLayout).setVisibility(View.GONE);
            findViewById(R.id.mainBillingLayout).setVisibility(View.GONE);
            findViewById(R.id.continueLayout).setVisibility(View.GONE);
            findViewById(R.id.ShippingMethodLayout).setVisibility(View.GONE);
            findViewById(R.id.PaymentMethodLayout).setVisibility(View.GONE);
            findViewById(R.id.mainEmailLayout).setVisibility(View.GONE);
            findViewById(R.id.reviewOrderButton).setVisibility(View.GONE);
            findViewById(R.id.ShippingInfoLayout).setVisibility(View.VISIBLE);
            findViewById(R.id.BillingInfoLayout).setVisibility(View.VISIBLE);
            findViewById(R.id.placeOrderLayout).setVisibility(View.VISIBLE);
            scrollView.post(new ScrollToTopRunnable(this));
          } else {
            paymentMethodRequired = false;
            Toast.makeText(this, "Please select payment method", Toast.LENGTH_LONG).show();
          }
        }
        break;
      }
      case 1033: {
        PlacePredictions predictions =
            (PlacePredictions) extras.getExtras().getSerializable("GET_ADDRESS_LINE_ONE_DATA");
        if (predictions != null) {
          addressPredictions = (ArrayList<Prediction>) predictions.getPredictions();
          // Suggestions go to whichever form is active. The shipping list is hidden when there are
          // none or when the shipping form is not active.
          if (isShippingFlow && addressPredictions.size() > 0) {
            addressSuggestionRecycler.setVisibility(View.VISIBLE);
            addressSuggestionAdapter = new SuggestionAdapter(addressPredictions);
            addressSuggestionAdapter.setListener(this);
            addressSuggestionRecycler.setAdapter(addressSuggestionAdapter);
          } else {
            addressSuggestionRecycler.setVisibility(View.GONE);
          }
          if (isBillingFlow) {
            if (addressPredictions.size() > 0) {
              billingSuggestionRecycler.setVisibility(View.VISIBLE);
              billingSuggestionAdapter = new SuggestionAdapter(addressPredictions);
              billingSuggestionAdapter.setListener(this);
              billingSuggestionRecycler.setAdapter(billingSuggestionAdapter);
            } else {
              billingSuggestionRecycler.setVisibility(View.GONE);
            }
          } else {
            billingSuggestionRecycler.setVisibility(View.GONE);
          }
        }
        break;
      }
      case 1035: {
        AppUtils.dismissProgressDialog();
        String customerMyAccID =
            (String) extras.getExtras().getSerializable("SIGN_IN_MY_ACCOUNT_ID");
        String customerMyAccToken =
            (String) (extras.getExtras().getSerializable("SIGN_IN_MY_ACCOUNT_TOKEN"));
        // Both the id and the token must be present. They are stored, and cards are reloaded
        // unless a card list has already arrived.
        if (customerMyAccID != null && customerMyAccToken != null) {
          AppPreferences.getInstance();
          AppPreferences.setCustomerId(customerMyAccID);
          AppPreferences.setTokenNumber(customerMyAccToken);
          if (!pendingSignIn) {
            loadCards();
          }
        }
        break;
      }
      case 1041: {
        int count;
        AppUtils.dismissProgressDialog();
        // Records that a card list arrived, so later sign-ins do not fetch cards again.
        pendingSignIn = true;
        cards =
            (ArrayList<PaymentCardResponse>) extras.getExtras().getSerializable("GET_ALL_CARD_DATA");
        if (selectedCard != null) {
          count = 0;
          if (cards != null) {
            for (int i = 0; i < cards.size(); i++) {
              // Matches on getCpgId, ignoring case and trimming the selected side, and replaces
              // selectedCard with the fresh copy from the list.
              if (cards.get(i).getCpgId().equalsIgnoreCase(selectedCard.getCpgId().trim())) {
                selectedCard = cards.get(i);
                // A card address with a non-blank street line takes the card's billing address id
                // as its address id.
                if (cards.get(i).getCardAddress() != null
                    && cards.get(i).getCardAddress().getAddressLine1().trim().length() > 0) {
                  cards.get(i).getCardAddress()
                      .setAddressId(cards.get(i).getBillingAddressId());
                }
                count = 1;
              }
            }
          }
          if (count == 1) {
            cardMatched = true;
          } else {
            cardMatched = false;
          }
        } else {
          cardMatched = true;
        }
        // The card popup opens only when at least one card came back.
        if (cards != null && cards.size() > 0) {
          showCardManager(cards);
        }
        break;
      }
      case 1044: {
        AppUtils.dismissProgressDialog();
        String updateCreditCardResult = extras.getExtras().getString("UPDATE_CREDIT_CARD_DATA");
        if (updateCreditCardResult != null) {
          // A successful card update resends the checkout details.
          updateCheckoutDetails();
        }
        break;
      }
      case 1048: {
        AppUtils.dismissProgressDialog();
        String updateCouponResult = extras.getExtras().getString("UPDATED_DATA");
        if (updateCouponResult != null) {
          // After the details are resent, the PayPal screen opens with the cart, and its result
          // returns under payPalRequestCode.
          updateCheckoutDetails();

          Intent i = new Intent(this, PayPalActivity.class);
          i.putExtra("CART_DETAILBEAN_CHECKOUT", cartDetail);
          i.putExtra("SOURCE", "CHECKOUT");
          startActivityForResult(i, payPalRequestCode);
        }
        break;
      }
      case 1065: {
        shipDates = (ArrayList<ShipDateResponseData>) extras
            .getExtras().getSerializable("GET_ESTIMATE_SHIP_DATE_DATA");
        // The list must hold at least one entry, and the first entry's date must be non-empty for
        // any ETA to show.
        if (shipDates != null && !shipDates.get(0).getDeliveryDate().isEmpty()) {
          List<Date> dates = new ArrayList<>();
          // Dates are parsed as year-month-day; any that fail to parse are logged and skipped.
          // After sorting, the last date is the latest one, and it is shown under whichever method
          // radio is checked, formatted as month, day, year and weekday.
          DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
          for (ShipDateResponseData shipDateResponseData : shipDates) {
            try {
              dates.add(formatter.parse(shipDateResponseData.getDeliveryDate()));
            } catch (ParseException e) {
              e.printStackTrace();
            }
          }
          Collections.sort(dates);
          formatter = new SimpleDateFormat("MMM dd, yyyy (E)");
          if (((RadioButton) findViewById(R.id.method1)).isChecked()) {
            findViewById(R.id.sp2ETA).setVisibility(View.GONE);
            findViewById(R.id.sp3ETA).setVisibility(View.GONE);
            findViewById(R.id.sp1ETA).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.sp1ETA)).setText(
                "ETA: " + formatter.format(dates.get(dates.size() - 1)));
          } else if (((RadioButton) findViewById(R.id.method2)).isChecked()) {
            findViewById(R.id.sp1ETA).setVisibility(View.GONE);
            findViewById(R.id.sp2ETA).setVisibility(View.VISIBLE);
            findViewById(R.id.sp3ETA).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.sp2ETA)).setText(
                "ETA: " + formatter.format(dates.get(dates.size() - 1)));
          } else if (((RadioButton) findViewById(R.id.method3)).isChecked()) {
            findViewById(R.id.sp1ETA).setVisibility(View.GONE);
            findViewById(R.id.sp2ETA).setVisibility(View.GONE);
            findViewById(R.id.sp3ETA).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.sp3ETA)).setText(
                "ETA: " + formatter.format(dates.get(dates.size() - 1)));
          } else {
            findViewById(R.id.sp1ETA).setVisibility(View.GONE);
            findViewById(R.id.sp2ETA).setVisibility(View.GONE);
            findViewById(R.id.sp3ETA).setVisibility(View.GONE);
          }
        }
        break;
      }
      case 1024: {
        AppUtils.dismissProgressDialog();
        // The tax text is shown in a web alert whether or not an error code came with it.
        String taxDetails = (String) extras.getExtras().getSerializable("tax_details");
        if (extras.getExtras().getString("errorcode") == null) {
          AppUtils.showWebAlert(this, taxDetails);
        } else {
          AppUtils.showWebAlert(this, taxDetails);
        }
        break;
      }
      case 1025:
        // Reloads the cart for the current order id.
        refreshCart();
        break;
      case 1026: {
        AppUtils.dismissProgressDialog();
        stateCodes =
            (Hashtable<String, String>) extras.getExtras().getSerializable("get_states_data");

        if (stateCodes != null) {
          Hashtable<String, String> states = stateCodes;
          stateNames = new ArrayList<>();

          ArrayList<Map.Entry<String, String>> states_list =
              new ArrayList<Map.Entry<String, String>>(
                  states.entrySet());
          // The reply replaces the static stateCodes. Its keys, ordered by EntryValueComparator,
          // become the names shown in the spinners.
          Collections.sort(states_list, new EntryValueComparator(this));
          for (Map.Entry<String, String> s : states_list) {
            String key = s.getKey();
            stateNames.add(key);
          }
        }

        // Each spinner gets its own adapter over the same list. Listeners are attached even when
        // the list is empty.
        if (stateNames.size() != 0) {
          stateAdapter =
              new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, stateNames);
          stateSpinner.setAdapter(stateAdapter);

          billingStateAdapter =
              new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, stateNames);
          billingStateSpinner.setAdapter(billingStateAdapter);
        }
        stateSpinner.setOnItemSelectedListener(this);
        billingStateSpinner.setOnItemSelectedListener(this);
        break;
      }
      case 1027: {
        AppUtils.dismissProgressDialog();
        addressList =
            (ArrayList<AccountAddress>) extras.getExtras().getSerializable("all_address_data");
        if (addressList != null) {
          // The adapter's mode decides whether a tap fills the shipping fields or the billing
          // fields in onAddressClick.
          if (addressType != null && addressType.equalsIgnoreCase("Shipping")) {
            addressAdapter =
                new AddressAdapter(addressList, "CHECKOUT_SHIPPING");
          } else {
            addressAdapter =
                new AddressAdapter(addressList, "CHECKOUT_BILLING");
          }
          addressAdapter.setListener(this);
          // Receiving addresses shows that some exist, so noAddressPresent is cleared and both
          // saved-address buttons are shown.
          showAddressDialog();
          noAddressPresent = false;
          findViewById(R.id.useSaveLayout).setVisibility(View.VISIBLE);
          findViewById(R.id.useSaveBillingLayout).setVisibility(View.VISIBLE);
        }
        break;
      }
      case 1028: {
        AppUtils.dismissProgressDialog();
        shippingMethodMap =
            (LinkedHashMap<String, ShippingMethodResponseBean>) extras.getExtras()
                .getSerializable("shipping_method_data");
        ArrayList<ShippingMethodResponseBean> shippingDataList = new ArrayList<>();
        for (String method : shippingMethodMap.keySet()) {
          ShippingMethodResponseBean responseBean = shippingMethodMap.get(method);
          // Each bean is tagged with its map key as label before sorting, because the map is
          // rebuilt from those labels.
          responseBean.setLabel(method);
          shippingDataList.add(responseBean);
        }
        // ValueComparator decides the order, and the first method after sorting becomes
        // shippingMethod, so the reply must hold at least one method.
        Collections.sort(shippingDataList, new ValueComparator());
        shippingMethod = shippingDataList.get(0).getMethod();
        // Cleared and refilled so that the LinkedHashMap iterates in sorted order.
        shippingMethodMap.clear();
        for (int x = 0; x < shippingDataList.size(); x++) {
          shippingMethodMap.put(shippingDataList.get(x).getLabel(), shippingDataList.get(x));
        }
        break;
      }
      case 1030: {
        AppUtils.dismissProgressDialog();
        Bundle bundle = extras.getExtras().getBundle("get_city_data");
        assert bundle != null;
        // City and zip are filled only when there is no error code and both coordinates are
        // non-empty. Otherwise the active form's zip is cleared and an alert is shown unless the
        // activity is finishing.
        if (bundle.getString("errorcode") == null) {
          String City = bundle.getString("City");
          String Lat = bundle.getString("Lat");
          String Lang = bundle.getString("Lng");
          assert Lat != null;
          assert Lang != null;
          if (Lat.length() != 0 && Lang.length() != 0) {
            if (City != null) {
              if (isShippingFlow) {
                cityInput.setText(City);
              } else if (isBillingFlow) {
                billingCityInput.setText(City);
              }
            }
            // The postal code comes from reverse-geocoding the returned coordinates, asking for a
            // single result. An IOException from the geocoder, or no result for the point, is
            // logged and leaves the zip unchanged.
            Geocoder geocoder = new Geocoder(this, Locale.getDefault());
            // The city is written to the active form; the reverse-geocoded zip follows below.
            try {
              String zipcodes = geocoder
                  .getFromLocation(Double.parseDouble(Lat), Double.parseDouble(Lang), 1)
                  .get(0).getPostalCode();
              if (isShippingFlow) {
                zipCodeInput.setText(zipcodes);
                // Only the shipping path updates zipCode, the value the cart reply later compares
                // against.
                this.zipCode = zipcodes;
              } else if (isBillingFlow) {
                billingZipCodeInput.setText(zipcodes);
              }
            } catch (IOException | IndexOutOfBoundsException g) {
              g.printStackTrace();
            }
          } else {
            if (isShippingFlow) {
              zipCodeInput.setText("");
              zipCode = "";
            } else if (isBillingFlow) {
              billingZipCodeInput.setText("");
            }
            if (!this.isFinishing()) {
              AppUtils.showAlert(this, getResources().getString(R.string.ZIPCODE_MESSAGE));
            }
          }
        } else {
          if (isShippingFlow) {
            zipCodeInput.setText("");
            zipCode = "";
          } else if (isBillingFlow) {
            billingZipCodeInput.setText("");
          }
          if (!this.isFinishing()) {
            AppUtils.showAlert(this, getResources().getString(R.string.ZIPCODE_MESSAGE));
          }
        }
        break;
      }
      case 1031: {
        String updateAddressResult = extras.getExtras().getString("update_address_data");
        // Only result 2000 counts as success; any other code is turned into a message through
        // AppUtils.
        if (updateAddressResult != null && updateAddressResult.equalsIgnoreCase("2000")) {
          addressAdapter.notifyDataSetChanged();
          if (popupDialog != null) {
            popupDialog.dismiss();
          }
          updateCheckoutDetails();
        } else {
          ErrorDialogHelper.getInstance().showError(extras, this,
              AppUtils.getErrorMessage(Integer.parseInt(updateAddressResult)));
        }
        break;
      }
      case 1050: {
        CartDetail payPalDetails = (CartDetail)
            extras.getExtras().getSerializable("PAYPAL_DETAIL_DATA");
        String payerId = extras.getExtras().getString("PAYER_ID");
        String payer = extras.getExtras().getString("PAYER");
        String payerStatus = extras.getExtras().getString("PAYER_STATUS");
        // The PayPal path is marked before rendering, so back presses and purchase analytics treat
        // the order as PayPal.
        isPayPal = true;
        renderPayPalReview(payPalDetails, payerId, payer, payerStatus);
        break;
      }
      case 1051: {
        AppUtils.dismissProgressDialog();
        String errorValue = extras.getExtras().getString("VALIDATE_CC_PREAUTH_DATA");
        // Only "approved", ignoring case, places the order.
        if (errorValue != null && errorValue.equalsIgnoreCase("approved")) {
          startPlaceOrder();
        } else {
          showAlert(getResources().getString(R.string.TRANSACTION_FAILED_SCREEN_MESAGE), "");
        }
        break;
      }
      case 1052: {
        Bundle purchaseBundle = extras.getExtras();
        loadSessionValues();
        String purchaseStatus = null;
        if (purchaseBundle.getString("PLACE_ORDER_DATA") != null) {
          purchaseStatus = purchaseBundle.getString("PLACE_ORDER_DATA");
        }
        String rewardPoints = null;
        String rewardError = null;
        if (purchaseBundle.getString("REWARDSPOINTSDATA") != null) {
          rewardPoints = purchaseBundle.getString("REWARDSPOINTSDATA");
        }
        if (purchaseBundle.getString("REWARDSERRORDATA") != null) {
          rewardError = purchaseBundle.getString("REWARDSERRORDATA");
        }
        // Only status 2000 counts as a completed purchase; anything else shows the
        // transaction-failed alert.
        if (purchaseStatus != null && purchaseStatus.equalsIgnoreCase("2000")) {
          omniturePageType = getResources().getString(R.string.OMNITURE_PAGE_TYPE);
          String checkoutPaymentMethod;
          // The payment method reported to analytics is the cart's method for PayPal and GooglePay
          // for Google Pay. Otherwise it is the cart's method and the Braintree card type joined
          // by a colon, which needs a Braintree card in the cart.
          if (isPayPal) {
            checkoutPaymentMethod = cartDetail.getPaymentMethod();
          } else if (getIntent().getStringExtra("PAYMENT_METHOD") != null &&
              getIntent().getStringExtra("PAYMENT_METHOD").equalsIgnoreCase("GOOGLE_PAY")) {
            checkoutPaymentMethod = "GooglePay";
          } else {
            String cardType = cartDetail.getBraintreeCard().getCcType();
            checkoutPaymentMethod = cartDetail.getPaymentMethod() + ":" + cardType;
          }
          String orderConfirmationPage =
              getResources().getString(R.string.OMNITURE_ORDER_CONFIRMATION);
          omniturePage = orderConfirmationPage;
          String omnitureOrderConfirmationEvent =
              getResources().getString(R.string.OMNITURE_ORDERCONFIRMATION_EVENT);
          String omnitureCheckout = getResources().getString(R.string.OMNITURE_CHECKOUT);
          String itemTracking = buildItemTrackingString();
          String orderID = orderId;
          String curentTime = AppUtils.getCurrentTimestamp();
          AccountAddress orderShippingAddress = cartDetail.getShippingAddress();
          String shippingZip = orderShippingAddress.getZipCode();
          String state = orderShippingAddress.getState();
          AnalyticsTracker.getInstance(getApplication())
              .trackOrderConfirmation(this, orderConfirmationPage, orderConfirmationPage,
                  omniturePage,
                  VehicleDatabaseHelper.getInstance(this).getDefaultVehicle(),
                  omnitureCheckout,
                  itemTracking,
                  omnitureOrderConfirmationEvent, "YES",
                  orderID, checkoutPaymentMethod, "US", shippingZip, curentTime, state);
          TextView loyaltyPointsTV = (TextView) findViewById(R.id.reward_text);
          // With a loyalty value and no reward error, reward points are shown if given. Otherwise
          // the loyalty message is shown when the value is 0, and the reward error when it is not.
          if (loyaltyValue != 0 && rewardError == null) {
            if (rewardPoints != null) {
              loyaltyPointsTV.setText(rewardPoints);
            }
          } else {
            loyaltyPointsTV
                .setText(loyaltyValue == 0 ? loyaltyMessage : rewardError);
          }
          if (orderId != null) {
            ((TextView) findViewById(R.id.orderNumber)).setText(
                String.format("ORDER NUMBER: %s", orderId));
          }
          // The confirmation email named is the stored username for a signed-in customer, the
          // Google Pay email on that path, and otherwise the email field.
          if (customerId != null && !customerId.isEmpty()) {
            AppPreferences.getInstance();
            ((TextView) findViewById(R.id.confirmationText)).setText(
                String.format("We accepted your order, and we\u2019re getting it ready. A "
                        + "confirmation email has been sent to %s",
                    AppPreferences.getUserName()));
          } else {
            if (getIntent().getStringExtra("PAYMENT_METHOD") != null &&
                getIntent().getStringExtra("PAYMENT_METHOD").equalsIgnoreCase("GOOGLE_PAY")) {
              ((TextView) findViewById(R.id.confirmationText)).setText(
                  String.format("We accepted your order, and we\u2019re getting it ready. A "
                          + "confirmation email has been sent to %s",
                      googlePayResponse.getEmail()));
            } else {
              ((TextView) findViewById(R.id.confirmationText)).setText(
                  String.format("We accepted your order, and we\u2019re getting it ready. A "
                          + "confirmation email has been sent to %s",
                      emailInput.getText().toString()));
            }
          }
          // When reward points are given, they replace whatever the reward text was set to above.
          if (rewardPoints != null) {
            loyaltyPointsTV.setText(rewardPoints);
          }
          AppPreferences.getInstance();
          // Clearing the stored order id ends this order for the session, while the orderId field
          // keeps its value for this screen.
          AppPreferences.clearOrderId();
          AppUtils.dismissProgressDialog();
          if (getIntent().getStringExtra("PAYMENT_METHOD") != null &&
              getIntent().getStringExtra("PAYMENT_METHOD").equalsIgnoreCase("GOOGLE_PAY")) {
            renderGooglePayReview(cartDetail, googlePayResponse);
          } else {
            showOrderConfirmation();
          }
        } else {
          showAlert(getResources().getString(R.string.TRANSACTION_FAILED_SCREEN_MESAGE), "");
        }
        break;
      }
      case 1053: {
        GeoLocationResult geoLocationResult = (GeoLocationResult) extras.getExtras()
            .getSerializable("GEO_LOCATION_DATA");
        // The first result's location is used; with no result, a fallback point is used instead.
        if (geoLocationResult != null && geoLocationResult.getResults() != null && geoLocationResult
            .getResults().size() > 0) {
          Coordinates coordinates =
              ((Result) geoLocationResult.getResults().get(0)).getGeometry().getLocation();
          latitude = coordinates.getLat();
          longitude = coordinates.getLng();
        } else {
          latitude = 33.875879;
          longitude = -118.258204;
        }
        // Each reply asks for the map again, and onMapReady adds a marker at the new point.
        mapFragment.getMapAsync(this);
        break;
      }
      case 1054: {
        String paypalPurchaseStatus =
            extras.getExtras().getString("PAYPAL_EXPRESS_CHECKOUT_DATA");
        // Only "Success", ignoring case, places the order; the status must not be null.
        if (paypalPurchaseStatus.equalsIgnoreCase("Success")) {
          AppUtils.dismissProgressDialog();
          startPlaceOrder();
        } else {
          showAlert(getResources().getString(R.string.TRANSACTION_FAILED_SCREEN_MESAGE), "");
        }
        break;
      }
      default:
        break;
    }
  }

  /**
   * Handles failed service responses. Error code 2 is a connection failure, 3 a timeout and
   * 4 a server error.
   */
  @Override
  public final void onServiceError(RequestState requestState) {
    // Dismissed up front for every failure, so each handler only has to show its message.
    AppUtils.dismissProgressDialog();
    switch (requestState.getCode()) {
      case 1008:
        switch (requestState.getErrorCode()) {
          case 2:
            ErrorDialogHelper.getInstance().showError(requestState, this,
                getString(R.string.NETWORK_ERROR));
            break;
          case 3:
            ErrorDialogHelper.getInstance().showError(requestState, this,
                getString(R.string.connection_timeout));
            break;
          case 4:
            // For error code 4, the reply's extra carries a service code that AppUtils turns into
            // a message; a null extra shows nothing.
            String categories =
                (String) requestState.getExtras().getSerializable("get_categories_data");
            if (categories != null) {
              ErrorDialogHelper.getInstance().showError(requestState,
                  this, AppUtils.getErrorMessageFromCode(categories));
            }
            break;
          default:
            break;
        }
        break;
      case 1024:
        switch (requestState.getErrorCode()) {
          case 2:
            ErrorDialogHelper.getInstance().showError(requestState, this,
                getString(R.string.NETWORK_ERROR));
            break;
          case 3:
            ErrorDialogHelper.getInstance().showError(requestState, this,
                getString(R.string.connection_timeout));
            break;
          case 4:
            String taxData =
                (String) requestState.getExtras().getSerializable("tax_details");
            if (taxData != null) {
              ErrorDialogHelper.getInstance().showError(requestState,
                  this, AppUtils.getErrorMessageFromCode(taxData));
            }
            break;
          default:
            break;
        }
        break;
      case 1035:
        switch (requestState.getErrorCode()) {
          case 2:
            ErrorDialogHelper.getInstance().showError(requestState, this,
                getString(R.string.NETWORK_ERROR));
            break;
          case 3:
            ErrorDialogHelper.getInstance().showError(requestState, this,
                getString(R.string.connection_timeout));
            break;
          case 4:
            String myAccountError =
                requestState.getExtras().getString("SIGN_IN_MY_ACCOUNT_DATA");
            // Service code 5001 shows the invalid password message; any other code goes through
            // AppUtils.
            if (myAccountError != null && myAccountError.equalsIgnoreCase("5001")) {
              ErrorDialogHelper.getInstance().showError(requestState, this,
                  getResources().getString(R.string.invalid_password));
            } else {
              assert myAccountError != null;
              ErrorDialogHelper.getInstance().showError(requestState, this,
                  AppUtils.getErrorMessageFromCode(myAccountError));
            }
            break;
          default:
            break;
        }
        break;
      case 1041:
        switch (requestState.getErrorCode()) {
          case 2:
            AppUtils.dismissProgressDialog();
            ErrorDialogHelper.getInstance().showError(requestState, this,
                getString(R.string.NETWORK_ERROR));
            break;
          case 3:
            AppUtils.dismissProgressDialog();
            ErrorDialogHelper.getInstance().showError(requestState, this,
                getString(R.string.connection_timeout));
            break;
          case 4:
            String cardData =
                (String) requestState.getExtras().getSerializable("GET_ALL_CARD_DATA");
            AppUtils.dismissProgressDialog();
            if (cardData != null && cardData.equalsIgnoreCase("5008")) {
              // the session token expired, so ask for the password again
              AppUtils.showProgressDialog(this, getString(R.string.wait));
              // The dialog is prefilled with the username. Done hands the password field to
              // CheckoutDialogConfirmListener, and Cancel goes to CheckoutDialogResetListener.
              android.support.v7.app.AlertDialog.Builder alertDialog =
                  new android.support.v7.app.AlertDialog.Builder(this);
              View view =
                  getLayoutInflater().inflate(R.layout.signin_alert_layout, null);
              alertDialog.setView(view);
              final TextInputEditText usernameET =
                  (TextInputEditText) view.findViewById(R.id.username);
              final TextInputEditText passwordET =
                  (TextInputEditText) view.findViewById(R.id.password);
              usernameET.setText(username);
              alertDialog.setPositiveButton("Done",
                  new CheckoutDialogConfirmListener(this, passwordET));
              alertDialog.setNegativeButton("Cancel", new CheckoutDialogResetListener(this));
              alertDialog.create().show();
            } else if (cardData != null && cardData.equalsIgnoreCase("6000")) {
              // no saved cards, so open the screen for adding a new one
              cardMatched = true;
              // Clears cards and opens the add-card screen with the current payment, billing
              // address and saved addresses. selectedCard and selectedBraintreeCard take the
              // cart's cards so later payment updates use them.
              cards = null;
              Intent i = new Intent(this, CreditCardOptionsActivity.class);

              i.putExtra("PAYMENT_ID", cartDetail.getPaymentId());
              i.putExtra("BILLING_ADDRESS", billingAddress);
              i.putExtra("NO_ADDRESS_PRESENT_FLAG", noAddressPresent);

              i.putExtra("SELECTED_CARD_BEAN", cartDetail.getPaymentCard());
              selectedCard = cartDetail.getPaymentCard();
              i.putExtra("SELECTED_BRAINTREE_CARD_BEAN", cartDetail.getBraintreeCard());
              selectedBraintreeCard = cartDetail.getBraintreeCard();

              i.putExtra("ALL_ADDRESS", addressList);
              i.putExtra("ACTION_FLAG", "ADD_NEW_CARD");
              // The analytics page type is used as the extra's key and the page name as its value.
              i.putExtra(omniturePageType, omniturePage);
              startActivityForResult(i, cardRequestCode);
            } else {
              ErrorDialogHelper.getInstance().showError(requestState,
                  this, AppUtils.getErrorMessageFromCode(cardData));
            }
            break;
          default:
            break;
        }
        break;
      // Purchase and express checkout failures share this handling. For error code 4, the PayPal
      // error message from the reply is shown only when an error code is present.
      case 1052:
      case 1054:
        switch (requestState.getErrorCode()) {
          case 2:
            ErrorDialogHelper.getInstance().showError(requestState, this,
                getString(R.string.NETWORK_ERROR));
            break;
          case 3:
            ErrorDialogHelper.getInstance().showError(requestState, this,
                getString(R.string.connection_timeout));
            break;
          case 4:
            String paypalExpressCheckoutErrorCode =
                requestState.getExtras().getString("PAYPAL_EXPRESS_CHECKOUT_ERROR_CODE");
            String paypalExpressCheckoutErrorMessage =
                requestState.getExtras().getString("PAYPAL_EXPRESS_CHECKOUT_ERROR_MSG");
            if (paypalExpressCheckoutErrorCode != null) {
              showAlert(paypalExpressCheckoutErrorMessage, "");
            }
            break;
          default:
            break;
        }
        break;
      case 1026:
        switch (requestState.getErrorCode()) {
          case 2:
            ErrorDialogHelper.getInstance().showError(requestState, this,
                getString(R.string.NETWORK_ERROR));
            break;
          case 3:
            ErrorDialogHelper.getInstance().showError(requestState, this,
                getString(R.string.connection_timeout));
            break;
          case 4:
            // A local string shadows the static map here; it holds the service's error code.
            String stateCodes =
                (String) requestState.getExtras().getSerializable("get_states_data");

            if (stateCodes != null) {
              ErrorDialogHelper.getInstance().showError(requestState,
                  this, AppUtils.getErrorMessageFromCode(stateCodes));
            }
            break;
          default:
            break;
        }
        break;
      case 1027:
        switch (requestState.getErrorCode()) {
          case 2:
            ErrorDialogHelper.getInstance().showError(requestState, this,
                getString(R.string.NETWORK_ERROR));
            break;
          case 3:
            ErrorDialogHelper.getInstance().showError(requestState, this,
                getString(R.string.connection_timeout));
            break;
          case 4:
            String addressList =
                (String) requestState.getExtras().getSerializable("all_address_data");
            if (addressList != null) {
              // Service code 6000 means no saved addresses: the flag is set, the list is emptied
              // and the cart is refreshed.
              if (addressList.equalsIgnoreCase("6000")) {
                noAddressPresent = true;
                AppUtils.showAlert(this, "No saved addresses found.");
                if (this.addressList != null) {
                  this.addressList.clear();
                }
                refreshCart();
                if (addressAdapter != null) {
                  addressAdapter.notifyDataSetChanged();
                }
              } else {
                ErrorDialogHelper.getInstance().showError(requestState,
                    this, AppUtils.getErrorMessageFromCode(addressList));
              }
            }
            break;
          default:
            break;
        }
        break;
      case 1028:
        switch (requestState.getErrorCode()) {
          case 2:
            ErrorDialogHelper.getInstance().showError(requestState, this,
                getString(R.string.NETWORK_ERROR));
            break;
          case 3:
            ErrorDialogHelper.getInstance().showError(requestState, this,
                getString(R.string.connection_timeout));
            break;
          case 4:
            String methodCodes =
                (String) requestState.getExtras().getSerializable("shipping_method_data");
            if (methodCodes != null) {
              ErrorDialogHelper.getInstance().showError(requestState,
                  this, AppUtils.getErrorMessageFromCode(methodCodes));
            }
            break;
          default:
            break;
        }
        break;
      default:
        break;
    }
  }

  /**
   * Fills the address, city and state from the selected suggestion.
   */
  @Override
  public final void onSuggestionSelected(String address, ArrayList<Term> terms) {
    // Only predictions whose last term is "USA" set the state and city. The terms are read from
    // the end: the state code is second to last and the city third to last, so a USA prediction
    // needs at least three terms. Before the states have loaded, neither is set.
    if (stateCodes != null && terms.get(terms.size() - 1).getValue().equalsIgnoreCase("USA")) {
      ArrayList<Map.Entry<String, String>> states_list =
          new ArrayList<Map.Entry<String, String>>(
              stateCodes.entrySet());
      for (Map.Entry<String, String> s : states_list) {
        String key = s.getKey();
        String value = s.getValue();
        // Matches the state code to its name through stateCodes.
        if (value.equals(terms.get(terms.size() - 2).getValue())) {
          // The state is set in the active form only, together with the city read from the
          // third-to-last term.
          if (isShippingFlow) {
            stateSpinner.setSelection(stateAdapter.getPosition(key));
            cityInput.setText(terms.get(terms.size() - 3).getValue());
            break;
          } else if (isBillingFlow) {
            billingStateSpinner.setSelection(billingStateAdapter.getPosition(key));
            billingCityInput.setText(terms.get(terms.size() - 3).getValue());
            break;
          }
        }
      }
    }
    if (isShippingFlow) {
      shippingAddressSelected = true;
      // Sets the chosen suggestion as the first street line and puts the cursor at its start.
      addressLine1Input.setText(address);
      addressLine1Input.setSelection(0);
      // The suggestion list is hidden once a suggestion is chosen.
      addressPredictions = null;
      addressSuggestionAdapter.notifyDataSetChanged();
      addressSuggestionRecycler.setVisibility(View.GONE);
      addressLine1Input.clearFocus();
      // Focus moves to the second street line so typing continues there.
      addressLine2Input.requestFocus();
      addressLine2Input.setCursorVisible(true);
    }
    if (isBillingFlow) {
      billingAddressSelected = true;
      billingAddressLine1Input.setText(address);
      billingAddressLine1Input.setSelection(0);
      addressPredictions = null;
      billingSuggestionAdapter.notifyDataSetChanged();
      billingSuggestionRecycler.setVisibility(View.GONE);
      billingAddressLine1Input.clearFocus();
      billingAddressLine1Input.requestFocus();
      billingAddressLine2Input.setCursorVisible(true);
    }
    // Terms are joined with "+" for the city lookup, so terms A, B, C and USA give A+B+C+USA. The
    // reply carrying get_city_data fills the city and zip of the active form.
    StringBuilder addressBuilder = new StringBuilder();
    for (int i = 0; i < terms.size() - 1; i++) {
      addressBuilder.append(terms.get(i).getValue());
      addressBuilder.append("+");
    }
    addressBuilder.append(terms.get(terms.size() - 1).getValue());
    addressManager.fetchCity(addressBuilder.toString(), false);
  }

  /**
   * Opens the product after the order was placed.
   */
  @Override
  public final void onProductClick(int position) {
    // Before the order is placed, product taps do nothing.
    if (orderPlaced) {
      String productId = cartItems.get(position).getProductId();
      Intent i = new Intent(this, BaseActivity.class);
      i.putExtra("INTENT_NAME", "ORDER_PLACED");
      i.putExtra("PRODUCT_ID", productId);
      // Clears the activities above the product screen and finishes this one, so back does not
      // return to the finished checkout.
      i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      startActivity(i);
      finish();
    }
  }

  /**
   * Selects the clicked card unless it has expired.
   */
  @Override
  public final void onCardClick(int position) {
    // Expiry month and year must be numeric strings.
    int selectedMonth = Integer.parseInt(cards.get(position).getCcExpMonth());
    int selectedYear = Integer.parseInt(cards.get(position).getCcExpYear());
    Calendar now = Calendar.getInstance();
    int year = now.get(Calendar.YEAR);
    int month = now.get(Calendar.MONTH);
    // A card expiring in a later year passes. A card in the current year passes only when its
    // month number is greater than the Calendar.MONTH value.
    if (selectedYear >= year && (selectedYear != year || selectedMonth > month)) {
      selectedCard = cards.get(position);
      // The card's own address becomes billingAddress, and any Braintree card selection is dropped
      // so updatePaymentMethod sends this card.
      billingAddress = selectedCard.getCardAddress();
      selectedBraintreeCard = null;
      AppUtils.showProgressDialog(this, getString(R.string.wait));
      updatePaymentMethod();
    } else {
      String message = getResources().getString(R.string.CARD_EXPIRED);
      AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
      alertDialogBuilder
          .setCancelable(false)
          .setPositiveButton("OK", new DialogDismissOnlyListener(this))
          .setMessage(message)
          .setTitle("");
      alertDialogBuilder.create().show();
    }
  }

  /**
   * Opens the clicked card for editing.
   */
  @Override
  public final void onCardLongClick(int position) {
    AppUtils.dismissProgressDialog();
    Intent i = new Intent(this, CreditCardOptionsActivity.class);
    String omniturePageType = getResources().getString(R.string.OMNITURE_PAGE_TYPE);

    // Positions outside the card list do nothing.
    if (position < cards.size() && position >= 0) {
      i.putExtra("ACTION_FLAG", "EDIT_CARD");
      i.putExtra("BILLING_ADDRESS_ID", cartDetail.getBillingAddress().getAddressId());
      i.putExtra("SHIPPING_ADDRESS_ID", cartDetail.getShippingAddress().getAddressId());
      i.putExtra("ALL_ADDRESS", addressList);
      i.putExtra("CARDBEAN", cards.get(position));
      i.putExtra("POSITION", position);
      i.putExtra("COUPONCODE", couponCode);
      i.putExtra("SHIPPING_METHOD", shippingMethod);
      i.putExtra(omniturePageType, omniturePage);
      // When the edit screen returns result code 1, cards are reloaded.
      startActivityForResult(i, editCardRequestCode);
    }
  }

  /**
   * Checkout flow activity result.
   *
   * @param requestCode request code returned
   * @param resultCode result code returned
   * @param data intent data
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // The address screen reports with result code 10; any other result is ignored.
    if (requestCode == addressRequestCode) {
      if (resultCode == 10 && data != null) {
        AppUtils.dismissProgressDialog();
        // ADDRESS_SAVED defaults to true when absent, which leaves noAddressPresent false.
        noAddressPresent = !data.getBooleanExtra("ADDRESS_SAVED", true);
        if (data.getSerializableExtra("BILLING_ADDRESS_BEAN") != null) {
          billingAddress = (AccountAddress)
              data.getSerializableExtra("BILLING_ADDRESS_BEAN");
          // A returned billing address without a first name is filled from the form: the billing
          // fields when a different billing address is chosen, otherwise the shipping fields.
          if (billingAddress != null && (billingAddress.getFirstName() == null
              || billingAddress.getFirstName().isEmpty())) {
            if (diffBillingRadio.isChecked()) {
              billingAddress.setFirstName(billingFirstNameInput.getText().toString());
              billingAddress.setLastName(billingLastNameInput.getText().toString());
              if (billingCompanyInput.getText() != null) {
                billingAddress.setCompany(billingCompanyInput.getText().toString());
              }
              billingAddress.setAddressLine1(billingAddressLine1Input.getText().toString());
              if (billingAddressLine2Input.getText() != null) {
                billingAddress.setAddressLine2(billingAddressLine2Input.getText().toString());
              }
              billingAddress.setCity(billingCityInput.getText().toString());
              if (billingStateSpinner.getSelectedItem() != null) {
                billingAddress.setState(billingStateSpinner.getSelectedItem().toString());
              }
              billingAddress.setZipCode(billingZipCodeInput.getText().toString());
              billingAddress.setPhoneNumber(billingPhoneInput.getText().toString());
            } else {
              billingAddress.setFirstName(firstNameInput.getText().toString());
              billingAddress.setLastName(lastNameInput.getText().toString());
              if (companyInput.getText() != null) {
                billingAddress.setCompany(companyInput.getText().toString());
              }
              billingAddress.setAddressLine1(addressLine1Input.getText().toString());
              if (addressLine2Input.getText() != null) {
                billingAddress.setAddressLine2(addressLine2Input.getText().toString());
              }
              billingAddress.setCity(cityInput.getText().toString());
              if (stateSpinner.getSelectedItem() != null) {
                billingAddress.setState(stateSpinner.getSelectedItem().toString());
              }
              billingAddress.setZipCode(zipCodeInput.getText().toString());
              billingAddress.setPhoneNumber(phoneInput.getText().toString());
            }
          }
          // A saved address is appended to the popup list; addressAdapter must exist by then.
          if (data.getBooleanExtra("ADDRESS_SAVED", true)) {
            addressList.add(billingAddress);
            addressAdapter.notifyDataSetChanged();
          }
          updateCheckoutDetails();
        } else {
          // With no billing address returned, the details are sent again only when the customer
          // has no saved addresses. A returned shipping address sends them below instead.
          if (noAddressPresent && data.getSerializableExtra("SHIPPING_ADDRESS_BEAN") == null) {
            updateCheckoutDetails();
          }
        }
        // A returned shipping address replaces every delivery value and sends the details again,
        // including after the billing branch above has sent them.
        if (data.getSerializableExtra("SHIPPING_ADDRESS_BEAN") != null) {
          AccountAddress shippingAddress =
              (AccountAddress) data.getSerializableExtra("SHIPPING_ADDRESS_BEAN");
          deliveryCity = shippingAddress.getCity();
          deliveryCompany = shippingAddress.getCompany();
          deliveryFirstName = shippingAddress.getFirstName();
          deliveryLastName = shippingAddress.getLastName();
          deliveryZip = shippingAddress.getZipCode();
          deliveryState = shippingAddress.getState();
          deliveryAddressLine1 = shippingAddress.getAddressLine1();
          deliveryAddressLine2 = shippingAddress.getAddressLine2();
          deliveryPhone = shippingAddress.getPhoneNumber();
          updateCheckoutDetails();
        }
      }
    } else if (requestCode == cardRequestCode) {
      if (data != null) {
        AppUtils.dismissProgressDialog();
        isPayPal = false;
        // CARD_SELECTED defaults to true, and only then is noAddressPresent updated.
        if (data.getBooleanExtra("CARD_SELECTED", true)) {
          noAddressPresent = !data.getBooleanExtra("ADDRESS_SAVED", true);
        }
        // Any returned data resends the details, whatever the result code.
        updateCheckoutDetails();
      }
    } else if (requestCode == payPalRequestCode) {
      if (data != null) {
        // PAYPAL_SUCCESS also defaults to true. The token is kept for express checkout, and the
        // PayPal details reply renders the review.
        if (data.getBooleanExtra("PAYPAL_SUCCESS", true)) {
          isPayPal = true;
          payPalToken = data.getStringExtra("TOKEN_NUMBER");
          AppUtils.showProgressDialog(this, getString(R.string.wait));
          TreeMap<String, String> paypalCheckoutMap = new TreeMap<>();
          paypalCheckoutMap.put("page", "checkout");
          paypalCheckoutMap.put("token", payPalToken);

          orderManager.getPaypalDetails(paypalCheckoutMap, orderId);
        } else {
          isPayPal = false;
        }
      }
    } else if (requestCode == editCardRequestCode) {
      // A result code of 1 reloads the card list and adds any returned address.
      if (resultCode == 1) {
        AppUtils.dismissProgressDialog();
        if (popupDialog != null) {
          popupDialog.dismiss();
        }
        if (data != null && data.getSerializableExtra("Address") != null) {
          addressList.add(
              (AccountAddress) data.getSerializableExtra("Address"));
        }
        loadCards();
      }
    } else if ((resultCode == RESULT_OK) && (requestCode == 999)) {
      loadSessionValues();

      findViewById(R.id.mainEmailLayout).setVisibility(View.GONE);
      findViewById(R.id.useSaveBillingLayout).setVisibility(View.VISIBLE);
      findViewById(R.id.useSaveLayout).setVisibility(View.VISIBLE);
      findViewById(R.id.useSaveCardLayout).setVisibility(View.VISIBLE);
      findViewById(R.id.more_menu).setVisibility(View.GONE);
    }
  }

  /**
   * Goes back from the review step to the address step, otherwise leaves the screen. Nothing
   * happens once the order was placed.
   */
  @Override
  public void onBackPressed() {
    if (findViewById(R.id.continueShoppingLayout).getVisibility() != View.VISIBLE) {
      // Only the card review stage goes back in place; on the PayPal path, or from the form, back
      // leaves the screen.
      if (!isPayPal && findViewById(R.id.placeOrderLayout).getVisibility() == View.VISIBLE) {
        // Clearing paymentMethodRequired stops the next cart reply from jumping straight back to
        // review.
        paymentMethodRequired = false;
        checkoutGroupImage.setImageDrawable(getResources().getDrawable(R.drawable.checkout_group_1));
        loadSessionValues();
        findViewById(R.id.mainShippingLayout).setVisibility(View.VISIBLE);
        findViewById(R.id.mainBillingLayout).setVisibility(View.VISIBLE);
        findViewById(R.id.ShippingMethodLayout).setVisibility(View.VISIBLE);
        findViewById(R.id.PaymentMethodLayout).setVisibility(View.VISIBLE);
        if (customerId != null && !customerId.isEmpty()) {
          findViewById(R.id.mainEmailLayout).setVisibility(View.GONE);
        } else {
          findViewById(R.id.mainEmailLayout).setVisibility(View.VISIBLE);
        }
        findViewById(R.id.reviewOrderButton).setVisibility(View.VISIBLE);
        findViewById(R.id.ShippingInfoLayout).setVisibility(View.GONE);
        findViewById(R.id.BillingInfoLayout).setVisibility(View.GONE);
        findViewById(R.id.placeOrderLayout).setVisibility(View.GONE);
        findViewById(R.id.continueLayout).setVisibility(View.GONE);
        scrollView.post(new ScrollToTopRunnable(this));
        return;
      }
      super.onBackPressed();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_new_checkout);
    loadSessionValues();

    final Intent intent = getIntent();

    /*
    Retrieve the cart details serializable object.
    Retrieve the shipping and billing account address objects from cart details.
    Retrieve the coupon code from cart details.
    Retrieve the shipping method from the shipping address.
     */
    cartDetail = (CartDetail) intent.getSerializableExtra("CART_DETAILBEEN_CHECKOUT");
    // The cart from the intent seeds the form with its addresses, its coupon and the saved method
    // code.
    if (cartDetail != null && cartDetail.getShippingAddress() != null) {
      defaultShippingAddress = cartDetail.getShippingAddress();
    }
    if (cartDetail != null && cartDetail.getBillingAddress() != null) {
      billingAddress = cartDetail.getBillingAddress();
    }
    if (cartDetail != null) {
      couponCode = cartDetail.getCouponCode();
    }
    if (defaultShippingAddress != null) {
      // The shipping address's landmark holds the saved method code, which the code-to-label maps
      // turn into a radio label.
      shippingMethod = defaultShippingAddress.getLandmark();
    }
    loadSessionValues();
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);

    if (getSupportActionBar() != null) {
      // Display the logo in the ActionBar.
      getSupportActionBar().setDisplayShowHomeEnabled(true);
      getSupportActionBar().setLogo(R.drawable.apw);
      getSupportActionBar().setDisplayUseLogoEnabled(true);
      getSupportActionBar().setHomeButtonEnabled(true);
      getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    // find the logo view through its content description to set a click listener
    final boolean wasLogoDescriptionEmpty = TextUtils.isEmpty(toolbar.getLogoDescription());
    // When the toolbar has no logo description, a temporary one is set so findViewsWithText can
    // find the logo view, and it is removed again afterwards.
    String logoDescription =
        String.valueOf(!wasLogoDescriptionEmpty ? toolbar.getLogoDescription()
            : "logoContentDescription");
    toolbar.setLogoDescription(logoDescription);

    final ArrayList<View> outViews = new ArrayList<>();
    toolbar.findViewsWithText(outViews, logoDescription, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
    View v;
    if (outViews.size() > 0) {
      v = outViews.get(0);
    } else {
      v = null;
    }
    if (wasLogoDescriptionEmpty) {
      toolbar.setLogoDescription(null);
    }
    // Logo taps go through BaseActivityLaunchListener; this assumes the logo view was found.
    v.setOnClickListener(new BaseActivityLaunchListener(this));
    omniturePage = getResources().getString(R.string.OMNITURE_CHECKOUT);
    omnitureChannelType = getResources().getString(R.string.OMNITURE_CHANNEL_TYPE);

    scrollView = (NestedScrollView) findViewById(R.id.nestedScrollView);

    // address suggestion lists
    addressSuggestionRecycler = (RecyclerView) findViewById(R.id.addrSuggestionRecycler);
    billingSuggestionRecycler =
        (RecyclerView) findViewById(R.id.billingAddrSuggestionRecycler);

    // US state spinners
    stateSpinner = (Spinner) findViewById(R.id.state);
    billingStateSpinner = (Spinner) findViewById(R.id.billingState);

    emailInput = (TextInputEditText) findViewById(R.id.email_id);
    confirmEmailInput =
        (TextInputEditText) findViewById(R.id.confirm_email_id);

    firstNameInput = (TextInputEditText) findViewById(R.id.first_name);

    lastNameInput = (TextInputEditText) findViewById(R.id.last_name);

    companyInput = (TextInputEditText) findViewById(R.id.company_name);

    zipCodeInput = (TextInputEditText) findViewById(R.id.zip_code);
    // Watchers are attached before any text is set, so programmatic fills from the cart, saved
    // addresses and suggestions also run them.
    zipCodeInput.addTextChangedListener(zipTextWatcher);

    phoneInput = (TextInputEditText) findViewById(R.id.phone_number);
    phoneInput.addTextChangedListener(phoneTextWatcher);

    addressLine1Input = (TextInputEditText) findViewById(R.id.address_line1);
    addressLine1Input.addTextChangedListener(addressTextWatcher);

    addressLine2Input = (TextInputEditText) findViewById(R.id.address_line2);

    cityInput = (TextInputEditText) findViewById(R.id.city);

    billingFirstNameInput = (TextInputEditText) findViewById(R.id.billingFirst_name);

    billingLastNameInput = (TextInputEditText) findViewById(R.id.billingLast_name);

    billingCompanyInput = (TextInputEditText) findViewById(R.id.billingCompany_name);

    billingZipCodeInput = (TextInputEditText) findViewById(R.id.billingZip_code);

    billingPhoneInput = (TextInputEditText) findViewById(R.id.billingPhone_number);
    billingPhoneInput.addTextChangedListener(billingPhoneTextWatcher);

    billingAddressLine1Input = (TextInputEditText) findViewById(R.id.billingAddress_line1);
    billingAddressLine1Input.addTextChangedListener(billingAddressTextWatcher);

    billingAddressLine2Input = (TextInputEditText) findViewById(R.id.billingAddress_line2);

    billingCityInput = (TextInputEditText) findViewById(R.id.billingCity);

    // No card list has arrived yet, so a sign-in may load cards.
    pendingSignIn = false;

    checkoutGroupImage = (ImageView) findViewById(R.id.checkout_group_image);
    TextInputLayout companyLayout = (TextInputLayout) findViewById(R.id.companyLayout);
    companyLayout.setHelperText("Optional");
    TextInputLayout billingCompanyLayout =
        (TextInputLayout) findViewById(R.id.billingCompanyLayout);
    billingCompanyLayout.setHelperText("Optional");
    TextInputLayout billingLine2Layout =
        (TextInputLayout) findViewById(R.id.billingLine2Layout);
    billingLine2Layout.setHelperText("Optional");
    TextInputLayout line2Layout =
        (TextInputLayout) findViewById(R.id.line2Layout);
    line2Layout.setHelperText("Optional");
    TextInputLayout phoneLayout = (TextInputLayout) findViewById(R.id.phoneLayout);
    phoneLayout.setHelperText("xxx-xxx-xxxx");
    TextInputLayout billingphoneLayout =
        (TextInputLayout) findViewById(R.id.billingPhoneLayout);
    billingphoneLayout.setHelperText("xxx-xxx-xxxx");

    findViewById(R.id.useSaveLayout).setOnClickListener(clickListener);
    findViewById(R.id.useSaveBillingLayout).setOnClickListener(clickListener);
    findViewById(R.id.more_menu).setOnClickListener(clickListener);
    findViewById(R.id.addCardLayout).setOnClickListener(clickListener);

    // Listener for shipping methods.
    findViewById(R.id.method1).setOnClickListener(clickListener);
    findViewById(R.id.method2).setOnClickListener(clickListener);
    findViewById(R.id.method3).setOnClickListener(clickListener);

    findViewById(R.id.placeOrderLayout).setOnClickListener(clickListener);

    findViewById(R.id.reviewOrderButton).setOnClickListener(clickListener);

    // Listeners for rewards.
    findViewById(R.id.rewardsLayout).setOnClickListener(clickListener);
    findViewById(R.id.more_info_text).setOnClickListener(clickListener);

    findViewById(R.id.useSaveCardLayout).setOnClickListener(clickListener);
    findViewById(R.id.paypalLayout).setOnClickListener(clickListener);
    findViewById(R.id.continueShoppingLayout).setOnClickListener(clickListener);

    findViewById(R.id.signInText).setOnClickListener(clickListener);

    final RadioButton sameShippingRadio =
        (RadioButton) findViewById(R.id.sameShippingRadio);
    diffBillingRadio = (RadioButton) findViewById(R.id.diffBillingRadio);
    diffBillingRadio.setOnClickListener(clickListener);
    sameShippingRadio.setOnClickListener(clickListener);

    checkoutProducts = (RecyclerView) findViewById(R.id.checkout_products);

    // Every manager reports back to this activity's two response callbacks.
    orderManager = new CheckoutOrderManager(this, this);
    cartRequest = new CartRequest(this, this);
    addressManager = new AddressManager(this, this);
    cardAccountManager = new CardAccountManager(this, this);
    orderCheckout = new OrderCheckout(this, this);
    mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);

    //Color of hints for text fields
    ((TextInputLayout) findViewById(R.id.emailLayout))
        .setBoxStrokeColor(getResources().getColor(R.color.dark_gray));
    ((TextInputLayout) findViewById(R.id.emailLayout))
        .setDefaultHintTextColor(ColorStateList.valueOf(getResources().getColor(R.color.dark_gray)));

    ((TextInputLayout) findViewById(R.id.confirmEmailLayout))
        .setBoxStrokeColor(getResources().getColor(R.color.dark_gray));
    ((TextInputLayout) findViewById(R.id.confirmEmailLayout))
        .setDefaultHintTextColor(ColorStateList.valueOf(getResources().getColor(R.color.dark_gray)));

    ((TextInputLayout) findViewById(R.id.firstLayout))
        .setBoxStrokeColor(getResources().getColor(R.color.dark_gray));
    ((TextInputLayout) findViewById(R.id.firstLayout))
        .setDefaultHintTextColor(ColorStateList.valueOf(getResources().getColor(R.color.dark_gray)));

    ((TextInputLayout) findViewById(R.id.lastLayout))
        .setBoxStrokeColor(getResources().getColor(R.color.dark_gray));
    ((TextInputLayout) findViewById(R.id.lastLayout))
        .setDefaultHintTextColor(ColorStateList.valueOf(getResources().getColor(R.color.dark_gray)));

    ((TextInputLayout) findViewById(R.id.line1Layout))
        .setBoxStrokeColor(getResources().getColor(R.color.dark_gray));
    ((TextInputLayout) findViewById(R.id.line1Layout))
        .setDefaultHintTextColor(ColorStateList.valueOf(getResources().getColor(R.color.dark_gray)));

    ((TextInputLayout) findViewById(R.id.companyLayout))
        .setBoxStrokeColor(getResources().getColor(R.color.dark_gray));
    ((TextInputLayout) findViewById(R.id.companyLayout))
        .setDefaultHintTextColor(ColorStateList.valueOf(getResources().getColor(R.color.dark_gray)));

    ((TextInputLayout) findViewById(R.id.line2Layout))
        .setBoxStrokeColor(getResources().getColor(R.color.dark_gray));
    ((TextInputLayout) findViewById(R.id.line2Layout))
        .setDefaultHintTextColor(ColorStateList.valueOf(getResources().getColor(R.color.dark_gray)));

    ((TextInputLayout) findViewById(R.id.cityLayout))
        .setBoxStrokeColor(getResources().getColor(R.color.dark_gray));
    ((TextInputLayout) findViewById(R.id.cityLayout))
        .setDefaultHintTextColor(ColorStateList.valueOf(getResources().getColor(R.color.dark_gray)));

    ((TextInputLayout) findViewById(R.id.zipLayout))
        .setBoxStrokeColor(getResources().getColor(R.color.dark_gray));
    ((TextInputLayout) findViewById(R.id.zipLayout))
        .setDefaultHintTextColor(ColorStateList.valueOf(getResources().getColor(R.color.dark_gray)));

    ((TextInputLayout) findViewById(R.id.phoneLayout))
        .setBoxStrokeColor(getResources().getColor(R.color.dark_gray));
    ((TextInputLayout) findViewById(R.id.phoneLayout))
        .setDefaultHintTextColor(ColorStateList.valueOf(getResources().getColor(R.color.dark_gray)));

    ((TextInputLayout) findViewById(R.id.billingFirstLayout))
        .setBoxStrokeColor(getResources().getColor(R.color.dark_gray));
    ((TextInputLayout) findViewById(R.id.billingFirstLayout))
        .setDefaultHintTextColor(ColorStateList.valueOf(getResources().getColor(R.color.dark_gray)));

    ((TextInputLayout) findViewById(R.id.billingLastLayout))
        .setBoxStrokeColor(getResources().getColor(R.color.dark_gray));
    ((TextInputLayout) findViewById(R.id.billingLastLayout))
        .setDefaultHintTextColor(ColorStateList.valueOf(getResources().getColor(R.color.dark_gray)));

    ((TextInputLayout) findViewById(R.id.billingCompanyLayout))
        .setBoxStrokeColor(getResources().getColor(R.color.dark_gray));
    ((TextInputLayout) findViewById(R.id.billingCompanyLayout))
        .setDefaultHintTextColor(ColorStateList.valueOf(getResources().getColor(R.color.dark_gray)));

    ((TextInputLayout) findViewById(R.id.billingLine1Layout))
        .setBoxStrokeColor(getResources().getColor(R.color.dark_gray));
    ((TextInputLayout) findViewById(R.id.billingLine1Layout))
        .setDefaultHintTextColor(ColorStateList.valueOf(getResources().getColor(R.color.dark_gray)));

    ((TextInputLayout) findViewById(R.id.billingLine2Layout))
        .setBoxStrokeColor(getResources().getColor(R.color.dark_gray));
    ((TextInputLayout) findViewById(R.id.billingLine2Layout))
        .setDefaultHintTextColor(ColorStateList.valueOf(getResources().getColor(R.color.dark_gray)));

    ((TextInputLayout) findViewById(R.id.billingCityLayout))
        .setBoxStrokeColor(getResources().getColor(R.color.dark_gray));
    ((TextInputLayout) findViewById(R.id.billingCityLayout))
        .setDefaultHintTextColor(ColorStateList.valueOf(getResources().getColor(R.color.dark_gray)));

    ((TextInputLayout) findViewById(R.id.billingZipLayout))
        .setBoxStrokeColor(getResources().getColor(R.color.dark_gray));
    ((TextInputLayout) findViewById(R.id.billingZipLayout))
        .setDefaultHintTextColor(ColorStateList.valueOf(getResources().getColor(R.color.dark_gray)));

    ((TextInputLayout) findViewById(R.id.billingPhoneLayout))
        .setBoxStrokeColor(getResources().getColor(R.color.dark_gray));
    ((TextInputLayout) findViewById(R.id.billingPhoneLayout))
        .setDefaultHintTextColor(ColorStateList.valueOf(getResources().getColor(R.color.dark_gray)));

    AppUtils.hideKeyboard(this);

    // The PayPal entry renders the review directly from intent data; the payer status is read
    // under the key CART_PAYYER_STATUS.
    if (intent.getStringExtra("CART_PAYPAL") != null &&
        intent.getStringExtra("CART_PAYPAL").equalsIgnoreCase("PAYPAL")) {
      checkoutGroupImage.setImageDrawable(getResources().getDrawable(R.drawable.checkout_group_2));
      isPayPal = true;
      payPalToken = intent.getStringExtra("PAYPAL_TOKEN");
      renderPayPalReview(
          (CartDetail) intent.getSerializableExtra("CART_DETAILBEEN_CHECKOUT"),
          intent.getStringExtra("CART_PAYER_ID"),
          intent.getStringExtra("CART_PAYER"),
          intent.getStringExtra("CART_PAYYER_STATUS"));
    } else if (intent.getStringExtra("PAYMENT_METHOD") != null &&
        intent.getStringExtra("PAYMENT_METHOD").equalsIgnoreCase("GOOGLE_PAY")) {
      // The Google Pay entry submits at once. The cart reply then triggers pre-authorization, and
      // approval places the order.
      checkoutGroupImage.setImageDrawable(getResources().getDrawable(R.drawable.checkout_group_3));
      AppUtils.showProgressDialog(this, getString(R.string.wait));
      isPayPal = false;
      googlePayResponse =
          (GooglePayResponse) intent.getSerializableExtra("GOOGLE_PAY_RESPONSE");
      submitGooglePay(googlePayResponse);
    } else {
      isPayPal = false;
      if (customerId != null && !customerId.isEmpty()) {
        findViewById(R.id.mainEmailLayout).setVisibility(View.GONE);
      } else {
        findViewById(R.id.mainEmailLayout).setVisibility(View.VISIBLE);
      }
      // Make ship address and billing address layouts visible by default.
      findViewById(R.id.mainShippingLayout).setVisibility(View.VISIBLE);
      findViewById(R.id.mainBillingLayout).setVisibility(View.VISIBLE);
      findViewById(R.id.ShippingMethodLayout).setVisibility(View.VISIBLE);
      findViewById(R.id.PaymentMethodLayout).setVisibility(View.VISIBLE);
      findViewById(R.id.reviewOrderButton).setVisibility(View.VISIBLE);
      findViewById(R.id.OrderSummaryLayout).setVisibility(View.VISIBLE);
      findViewById(R.id.secureText).setVisibility(View.VISIBLE);
      // The form path requests the US states and the shipping methods and sends the cart's current
      // details, all as asynchronous requests.
      ArrayList<String> countryList = new ArrayList<String>();
      countryList.add("US");
      TreeMap<String, ArrayList> map = new TreeMap<>();
      map.put("countries", countryList);
      orderManager.getStates(map);
      loadShippingMethods();
      updateCheckoutDetails();
    }
    //omniture integration
    omniturePageType = getResources().getString(R.string.OMNITURE_PAGE_TYPE);
    omnitureBillingShippingPage = getResources().getString(R.string.OMNITURE_BILLING_SHIPPING_PAGE);
    String omnitureCheckoutEvent =
        getResources().getString(R.string.OMNITURE_CHECKOUT_EVENT);
    String omnitureCheckoutProp42 =
        getResources().getString(R.string.OMNITURE_CHECKOUT_PROP42);
    // The item string is built from cartDetail, so the intent must carry a cart on every entry
    // path.
    AnalyticsTracker.getInstance(getApplication())
        .trackCheckoutPage(this, omnitureBillingShippingPage, omnitureBillingShippingPage,
            omniturePage,
            VehicleDatabaseHelper.getInstance(this).getDefaultVehicle(),
            omnitureCheckoutProp42,
            buildItemTrackingString(),
            omnitureCheckoutEvent,
            "YES");
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  /**
   * Shows the address on the map.
   */
  @Override
  public final void onMapReady(GoogleMap googleMap) {
    this.googleMap = googleMap;
    // The marker's title is the shipping street line and its snippet is city, state and country,
    // so cartDetail must have a shipping address.
    LatLng loc = new LatLng(latitude, longitude);
    BitmapDescriptor icon = BitmapDescriptorFactory.defaultMarker();
    this.googleMap.addMarker(new MarkerOptions().position(loc)
        .title(cartDetail.getShippingAddress().getAddressLine1())
        .snippet(cartDetail.getShippingAddress().getCity() + " " +
            cartDetail.getShippingAddress().getState() + " "
            + cartDetail.getShippingAddress().getCountry()).icon(icon));
    // Moves the camera to the marker without changing the zoom.
    this.googleMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(latitude, longitude)));
  }

  /**
   * Keeps the selected state.
   */
  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    // Both state spinners register this listener, so a pick in either one writes deliveryState.
    deliveryState = parent.getItemAtPosition(position).toString();
  }

  @Override
  public void onNothingSelected(AdapterView<?> parent) {
  }
}
