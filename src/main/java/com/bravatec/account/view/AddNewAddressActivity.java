/*
 * Collects a postal address for the signed-in customer and either creates it or updates an
 * existing one through remote address calls. onCreate wires the form, pre-fills it when the
 * intent's FLOW extra is EDIT_ADDRESS, and requests the US state list. Every remote answer comes
 * back through onConnectionError or onServiceError and is dispatched by request code: 1026 states,
 * 1033 suggestions, 1030 city, 1029 save, 1031 update, 1024 tax. validateAndSaveAddress copies the
 * inputs into shared string fields, and buildAddressBean later reads them, so the bean handed back
 * to the caller reflects the last validated form. Picking a suggestion fills state and city from
 * its terms and asks for the matching city data.
 */
package com.bravatec.account.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bravatec.checkout.adapter.SuggestionAdapter;
import com.bravatec.checkout.adapter.SuggestionListener;
import com.bravatec.checkout.model.PlacePredictions;
import com.bravatec.checkout.model.Prediction;
import com.bravatec.checkout.model.Term;
import com.bravatec.framework.common.AnalyticsTracker;
import com.bravatec.framework.common.AppPreferences;
import com.bravatec.framework.common.AppUtils;
import com.bravatec.framework.common.ErrorDialogHelper;
import com.bravatec.framework.api.ApiCallback;
import com.bravatec.framework.state.RequestState;
import com.bravatec.garage.catalog.VehicleDatabaseHelper;
import com.bravatec.ui.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * Acts as the state spinner's selection listener, as the receiver of picked address predictions,
 * and as the ApiCallback for both API objects, so every response of this screen lands in this
 * class.
 */
public class AddNewAddressActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener, SuggestionListener, ApiCallback {

  /**
   * Holds the edited address's shipping flag under the key SHIPPING. Hashtable rejects null
   * values, so the put in onCreate needs the edited address to carry a non-null flag.
   */
  Hashtable<String, String> addressTypes;
  ScrollView scrollView;
  String customerId;
  com.bravatec.checkout.order.AddressManager checkoutApi;
  com.bravatec.cart.callback.CartRequest cartApi;
  TextInputEditText labelInput, firstNameInput, lastNameInput, companyInput, addressLine1Input, addressLine2Input, cityInput, phoneInput, zipInput;
  /**
   * Snapshot of the form, filled by validateAndSaveAddress and read by buildAddressBean and the
   * request maps. state is the exception: it is written only by onItemSelected from the spinner.
   */
  String label, firstName, lastName, company, addressLine2, state, phoneNumber, city, zipCode, addressLine1;
  /**
   * Written into the returned bean's country. The request maps send the R.string.us resource
   * instead.
   */
  String countryCode = "US";
  com.bravatec.cart.model.AccountAddress addressBean = null;
  private String extraInfo = "";
  private final String shippingFlow = "CHECKOUT_SHIPPING";
  private final String billingFlow = "CHECKOUT_BILLING";
  /**
   * In the shipping flow this flag becomes the IS_BILLING_ADDRESS extra of the result.
   */
  boolean isBillingAddress = true, addressSaved = false;
  private boolean isDeleted = false;
  private Spinner stateSpinner;
  /**
   * Set when an address is loaded for editing or a suggestion is picked; clearSuggestionSelected
   * resets it.
   */
  boolean suggestionSelected = false;
  private ArrayAdapter stateAdapter = null;
  private ArrayList<Prediction> predictions = null;
  private RecyclerView suggestionRecycler = null;
  private SuggestionAdapter suggestionAdapter = null;
  public ArrayList<String> stateNames = null;
  /**
   * Filled from the states response. Its keys are what the spinner lists and what state holds; its
   * values are compared with the state term of a picked suggestion.
   */
  public Hashtable<String, String> stateMap = null;
  int requestId;
  /**
   * Set only in the edit flow; it is sent as address_id in the update request and stored in the
   * rebuilt bean.
   */
  String addressId = null;
  private String omniturePageType = null;
  private String omnitureAddressBook =null;
  Dialog dialog;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_add_new_address);
    addressTypes = new Hashtable<>();
    AppPreferences.getInstance();
    customerId = AppPreferences.getCustomerId();
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setTitle(R.string.addr_add);
      getSupportActionBar().setDisplayUseLogoEnabled(false);
      getSupportActionBar().setDisplayShowTitleEnabled(true);
    }
    toolbar.setNavigationIcon(R.drawable.back);
    toolbar.setTitleTextColor(getResources().getColor(R.color.username_text_color));
    toolbar.setNavigationOnClickListener(new AddressActivityBackClickListener(this));

    // Both API objects get this activity as their callback, which is why their replies are told
    // apart only by RequestState code.
    cartApi = new com.bravatec.cart.callback.CartRequest(this, this);
    checkoutApi = new com.bravatec.checkout.order.AddressManager(this, this);

    // The same listener is attached to the more-info text below, so tapping either view runs it.
    findViewById(R.id.saveButton).setOnClickListener(saveClickListener);

    addressLine1Input = (TextInputEditText) findViewById(R.id.address_line1);
    addressLine1Input.addTextChangedListener(line1Watcher);
    addressLine2Input = (TextInputEditText) findViewById(R.id.address_line2);
    cityInput = (TextInputEditText) findViewById(R.id.city);
    stateSpinner = (Spinner) findViewById(R.id.state);
    TextView edtInfo = (TextView) findViewById(R.id.more_info_text);
    TextView taxText = (TextView) findViewById(R.id.taxText);
    LinearLayout taxLayout = (LinearLayout)findViewById(R.id.tax_layout);
    if (getTaxMessage() != null) {
      taxText.setText(getTaxMessage());
    }
    edtInfo.setOnClickListener(saveClickListener);

    labelInput = (TextInputEditText) findViewById(R.id.label_tv);
    firstNameInput = (TextInputEditText) findViewById(R.id.first_name);
    lastNameInput = (TextInputEditText) findViewById(R.id.last_name);
    companyInput = (TextInputEditText) findViewById(R.id.company_name);
    zipInput = (TextInputEditText) findViewById(R.id.zip_code);
    phoneInput = (TextInputEditText) findViewById(R.id.phone_number);
    phoneInput.addTextChangedListener(phoneWatcher);
    scrollView = (ScrollView) findViewById(R.id.scrollView);
    // Leaving the zip field goes through this listener; requestCityForZip feeds the 1030 city
    // lookup handled in onConnectionError.
    zipInput.setOnFocusChangeListener(new ZipCodeFocusListener(this));

    // FLOW selects the mode. CHECKOUT_BILLING only retitles the toolbar here, EDIT_ADDRESS
    // pre-fills the form, and CHECKOUT_SHIPPING matters only once the save succeeds.
    if (getIntent().getStringExtra("FLOW") != null) {
      if (getIntent().getStringExtra("FLOW").equalsIgnoreCase(billingFlow)) {
        toolbar.setTitle(R.string.billing);
      }
    }
    if (getIntent().getStringExtra("FLOW") != null) {
      if (getIntent().getStringExtra("FLOW").equalsIgnoreCase("EDIT_ADDRESS")) {
        taxLayout.setVisibility(View.GONE);
        toolbar.setTitle(R.string.edit_addr);
        suggestionSelected = true;
        com.bravatec.cart.model.AccountAddress address = (com.bravatec.cart.model.AccountAddress) getIntent().getSerializableExtra("ADDRESS_TO_EDIT");
        if (address != null) {
          // Dashes are removed and a 10-character result is regrouped as 3-3-4, e.g.
          // "555-123-4567" or "5551234567" both become "555-123-4567". Other lengths are shown
          // without dashes.
          String phone = address.getPhoneNumber() != null ? address.getPhoneNumber() : "";
          phone = phone.replace("-", "");
          if (phone.length() == 10) {
            phone = phone.substring(0, 10);
            phone = phone.substring(0, 3) + "-" + phone.substring(3, 6) + "-" + phone.substring(6, 10);
          }
          // Each field is copied only when present, so null parts leave their inputs empty rather
          // than showing "null".
          if (address.getAddressId() != null) {
            addressId = address.getAddressId();
          }
          if (address.getLabel() != null) {
            labelInput.setText(address.getLabel());
          }
          if (address.getFirstName() != null) {
            firstNameInput.setText(address.getFirstName());
          }
          if (address.getLastName() != null) {
            lastNameInput.setText(address.getLastName());
          }
          if (address.getCompany() != null) {
            companyInput.setText(address.getCompany());
          }
          if (address.getZipCode() != null) {
            zipInput.setText(address.getZipCode());
          }
          if (address.getAddressLine1() != null) {
            addressLine1Input.setText(address.getAddressLine1());
          }
          if (address.getAddressLine2() != null) {
            addressLine2Input.setText(address.getAddressLine2());
          }
          if (address.getPhoneNumber() != null) {
            phoneInput.setText(phone);
          }
          if (address.getCity() != null) {
            cityInput.setText(address.getCity());
          }
          // Kept so the update request and the rebuilt bean can send the same shipping flag back
          // unchanged.
          addressTypes.put("SHIPPING", address.getShippingAddress());
        }
      }
    }

    suggestionRecycler = (RecyclerView) findViewById(R.id.addrSuggestionRecycler);
    ArrayList<String> countries = new ArrayList<>();
    countries.add("US");
    TreeMap<String, ArrayList> countryMap = new TreeMap<>();
    countryMap.put("countries", countries);
    // The state list arrives later as code 1026. Until then the spinner is empty, state stays null
    // and validation fails without marking a field.
    checkoutApi.fetchStates(countryMap);

    //For Add Address Analytics

    omniturePageType =getResources().getString(R.string.OMNITURE_PAGE_TYPE);
    String omnidrop = getResources().getString(R.string.OMNITURE_ADD_ADDRESS_EVENT);
    omnitureAddressBook = getResources().getString(R.string.OMNITURE_ADDRESS_BOOK);
    String omnidrop43 = getResources().getString(R.string.OMNITURE_ADDRESS_PROP43);
    // The intent can override the address-book value reported to analytics, using the page-type
    // string itself as the extra key.
    if (getIntent().getStringExtra(omniturePageType) != null) {
      omnitureAddressBook = getIntent().getStringExtra(omniturePageType);
    }
    AnalyticsTracker.getInstance(getApplication()).trackAddressPage(this, omnidrop43, omnidrop43, omnitureAddressBook, VehicleDatabaseHelper.getInstance(this).getDefaultVehicle(), omnidrop, omnidrop43);
  }

  /**
   * Text for the tax note, read from the TAX_MESSAGE preference with "" as its default.
   */
  private static String getTaxMessage() {
    AppPreferences.getInstance();
    return AppPreferences.getString("TAX_MESSAGE", "");
  }

  private final TextWatcher line1Watcher = new AddressTextWatcher(this);

  private final TextWatcher phoneWatcher = new PhoneTextWatcher(this);

  private final View.OnClickListener saveClickListener = new ButtonClickListener(this);

  /**
   * Builds the bean from the fields that validateAndSaveAddress filled, so it must run after a
   * validation; phoneNumber would otherwise be null here. It also overwrites the addressBean
   * field, which the update response later returns as UPDATED_BEAN.
   */
  private com.bravatec.cart.model.AccountAddress buildAddressBean(final String newAddressId) {
    phoneNumber = phoneNumber.replace("-", "");
    addressBean = new com.bravatec.cart.model.AccountAddress();
    addressBean.setLabel(label);
    addressBean.setCustomerId(customerId);
    addressBean.setAddressId(newAddressId);
    addressBean.setFirstName(firstName);
    addressBean.setLastName(lastName);
    addressBean.setCompany(company);
    addressBean.setAddressLine1(addressLine1);
    addressBean.setAddressLine2(addressLine2);
    addressBean.setCity(city);
    addressBean.setState(state);
    addressBean.setAddressAlias(extraInfo);
    addressBean.setZipCode(zipCode);
    addressBean.setCountry(countryCode);
    addressBean.setPhoneNumber(phoneNumber);
    //Setting addresstype based on flow
    if (getIntent().getStringExtra("FLOW") != null && getIntent().getStringExtra("FLOW").equalsIgnoreCase("EDIT_ADDRESS")) {
      addressBean.setShippingAddress(addressTypes.get("SHIPPING"));
    } else {
      addressBean.setShippingAddress("N");
    }
    return addressBean;
  }

  // Requests address suggestions for the typed first address line.
  static void requestAddressSuggestions(AddNewAddressActivity activity, String query) {
    // The predictions come back as code 1033 and fill the suggestion list.
    activity.checkoutApi.lookupAddress(query);
  }

  /**
   * Orders the state entries with EntryValueComparator and keeps only their keys, so the spinner
   * lists keys in that order while stateMap still maps each key to its value.
   */
  private void sortStateKeys(Hashtable<String, String> hashtableState) {
    stateNames = new ArrayList<>();
    List<Map.Entry<String, String>> list = new ArrayList<>(hashtableState.entrySet());
    Collections.sort(list, new EntryValueComparator(this));
    for (Map.Entry<String, String> entry : list) {
      String key = entry.getKey();
      stateNames.add(key);
    }
  }

  // Looks up the city for the entered zip code.
  static void requestCityForZip(AddNewAddressActivity activity) {
    // Sends the typed zip with true; picking a suggestion sends joined terms with false instead.
    // Both replies arrive as code 1030.
    String zip = Objects.requireNonNull(activity.zipInput.getText()).toString();
    activity.checkoutApi.fetchCity(zip, true);
  }

  /**
   * Resets the suggestion flag. The constant false result lets a caller return it directly.
   */
  static boolean clearSuggestionSelected(AddNewAddressActivity activity) {
    activity.suggestionSelected = false;
    return false;
  }

  static void requestTaxDetails(AddNewAddressActivity activity) {
    TreeMap<String, String> taxMap = new TreeMap<>();
    // Fixed site and uri parameters for the tax-details call; its reply is handled as code 1024
    // and shown as a web alert.
    taxMap.put("site", "shop.mobile.example");
    taxMap.put("uri", "/usetax");
    activity.cartApi.fetchTaxDetails(taxMap);
  }

  // Validates the form and either updates the edited address or saves a new one.
  static void validateAndSaveAddress(AddNewAddressActivity activity) {
    // Runs on save: it hides the keyboard, copies every input into the fields, checks each field
    // and marks errors on its TextInputLayout, then sends an update or a create request.
    InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    assert inputManager != null;
    inputManager.hideSoftInputFromWindow(activity.labelInput.getWindowToken(), 0);
    activity.label = Objects.requireNonNull(activity.labelInput.getText()).toString();
    activity.firstName = Objects.requireNonNull(activity.firstNameInput.getText()).toString();
    activity.lastName = Objects.requireNonNull(activity.lastNameInput.getText()).toString();
    activity.addressLine1 = Objects.requireNonNull(activity.addressLine1Input.getText()).toString();
    activity.addressLine2 = Objects.requireNonNull(activity.addressLine2Input.getText()).toString();
    activity.zipCode = Objects.requireNonNull(activity.zipInput.getText()).toString();
    activity.city = Objects.requireNonNull(activity.cityInput.getText()).toString();
    activity.phoneNumber = Objects.requireNonNull(activity.phoneInput.getText()).toString();
    activity.company = Objects.requireNonNull(activity.companyInput.getText()).toString();
    boolean sendSaveRequest = true;
    // This first result is taken before trimming. The checks below run on trimmed text, so a field
    // holding only spaces still fails.
    boolean isValid = activity.firstName.length() != 0 && activity.lastName.length() != 0 && activity.addressLine1.length() != 0
        && activity.zipCode.length() != 0 && activity.city.length() != 0 && activity.phoneNumber.length() != 0 && activity.label.length() != 0;
    if (activity.label.length() != 0) {
      activity.label = activity.label.trim();
    }
    activity.firstName = activity.firstName.trim();
    activity.lastName = activity.lastName.trim();
    activity.company = activity.company.trim();
    activity.addressLine1 = activity.addressLine1.trim();
    activity.addressLine2 = activity.addressLine2.trim();
    activity.city = activity.city.trim();
    if (activity.label.length() == 0) {
      ((TextInputLayout) activity.findViewById(R.id.labelLayout)).setErrorEnabled(true);
      ((TextInputLayout) activity.findViewById(R.id.labelLayout)).setError(activity.getString(R.string.required));
      isValid = false;
    } else {
      ((TextInputLayout) activity.findViewById(R.id.labelLayout)).setErrorEnabled(false);
    }
    if (activity.firstName.length() == 0) {
      ((TextInputLayout) activity.findViewById(R.id.firstLayout)).setErrorEnabled(true);
      ((TextInputLayout) activity.findViewById(R.id.firstLayout)).setError(activity.getString(R.string.required));
      isValid = false;
    } else {
      ((TextInputLayout) activity.findViewById(R.id.firstLayout)).setErrorEnabled(false);
    }
    if (activity.lastName.length() == 0) {
      ((TextInputLayout) activity.findViewById(R.id.lastLayout)).setErrorEnabled(true);
      ((TextInputLayout) activity.findViewById(R.id.lastLayout)).setError(activity.getString(R.string.required));
      isValid = false;
    } else {
      ((TextInputLayout) activity.findViewById(R.id.lastLayout)).setErrorEnabled(false);
    }
    if (activity.addressLine1.length() == 0) {
      ((TextInputLayout) activity.findViewById(R.id.line1Layout)).setErrorEnabled(true);
      ((TextInputLayout) activity.findViewById(R.id.line1Layout)).setError(activity.getString(R.string.required));
      isValid = false;
    } else {
      ((TextInputLayout) activity.findViewById(R.id.line1Layout)).setErrorEnabled(false);
    }
    // Zip has two errors: "123" gets the minimum-five message, an empty field gets the required
    // message, and "12345" or longer passes.
    if (activity.zipCode.length() < 5 && activity.zipCode.length() != 0) {
      ((TextInputLayout) activity.findViewById(R.id.zipLayout)).setErrorEnabled(true);
      ((TextInputLayout) activity.findViewById(R.id.zipLayout)).setError(activity.getString(R.string.min_5));
      isValid = false;
    } else if (activity.zipCode.length() != 0) {
      ((TextInputLayout) activity.findViewById(R.id.zipLayout)).setErrorEnabled(false);
    } else {
      ((TextInputLayout) activity.findViewById(R.id.zipLayout)).setErrorEnabled(true);
      ((TextInputLayout) activity.findViewById(R.id.zipLayout)).setError(activity.getString(R.string.required));
      isValid = false;
    }
    if (activity.city.length() == 0) {
      ((TextInputLayout) activity.findViewById(R.id.cityLayout)).setErrorEnabled(true);
      ((TextInputLayout) activity.findViewById(R.id.cityLayout)).setError(activity.getString(R.string.required));
      isValid = false;
    } else {
      ((TextInputLayout) activity.findViewById(R.id.cityLayout)).setErrorEnabled(false);
    }
    // A missing state fails validation without any field error, since the spinner has no error
    // layout.
    if (activity.state == null) {
      isValid = false;
    }
    // Keep digits only
    activity.phoneNumber = activity.phoneNumber.trim().replaceAll("[^0-9]+", "");
    // Phone is reduced to digits first, e.g. "(555) 123-4567" becomes "5551234567" and passes with
    // 10 digits, while "555-1234" gives 7 digits and is rejected.
    if (activity.phoneNumber.length() < 10 && activity.phoneNumber.length() != 0) {
      ((TextInputLayout) activity.findViewById(R.id.phoneLayout)).setErrorEnabled(true);
      ((TextInputLayout) activity.findViewById(R.id.phoneLayout)).setError(activity.getString(R.string.correct_));
      isValid = false;
    } else if (activity.phoneNumber.length() != 0) {
      ((TextInputLayout) activity.findViewById(R.id.phoneLayout)).setErrorEnabled(false);
    } else {
      ((TextInputLayout) activity.findViewById(R.id.phoneLayout)).setErrorEnabled(true);
      ((TextInputLayout) activity.findViewById(R.id.phoneLayout)).setError(activity.getString(R.string.required));
      isValid = false;
    }
    // All error markers are cleared before a request is sent; the progress dialog shown next is
    // dismissed by the matching response handler.
    if (isValid) {
      ((TextInputLayout) activity.findViewById(R.id.labelLayout)).setErrorEnabled(false);
      ((TextInputLayout) activity.findViewById(R.id.firstLayout)).setErrorEnabled(false);
      ((TextInputLayout) activity.findViewById(R.id.lastLayout)).setErrorEnabled(false);
      ((TextInputLayout) activity.findViewById(R.id.line1Layout)).setErrorEnabled(false);
      ((TextInputLayout) activity.findViewById(R.id.cityLayout)).setErrorEnabled(false);
      ((TextInputLayout) activity.findViewById(R.id.zipLayout)).setErrorEnabled(false);
      ((TextInputLayout) activity.findViewById(R.id.phoneLayout)).setErrorEnabled(false);
      // Edit path: it sends an update keyed by addressId and returns before the create path.
      if (activity.getIntent().getStringExtra("FLOW") != null && activity.getIntent().getStringExtra("FLOW").equalsIgnoreCase("EDIT_ADDRESS")) {
        AppUtils.showProgressDialog(activity, activity.getString(R.string.wait));
        InputMethodManager updateInputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        assert updateInputManager != null;
        updateInputManager.hideSoftInputFromWindow(activity.labelInput.getWindowToken(), 0);
        activity.addressLine1 = activity.addressLine1.trim();
        activity.addressLine2 = activity.addressLine2.trim();
        activity.city = activity.city.trim();
        activity.company = activity.company.trim();
        activity.countryCode = activity.countryCode.trim();
        activity.firstName = activity.firstName.trim();
        activity.label = activity.label.trim();
        activity.lastName = activity.lastName.trim();
        // state is non-null here because the check above made isValid false otherwise.
        activity.state = activity.state.trim();
        // The bean is built now, with the existing id, because the 1031 success handler returns
        // this addressBean.
        activity.addressBean = activity.buildAddressBean(activity.addressId);
        TreeMap<String, String> updateMap = new TreeMap<>();
        updateMap.put("address_id", activity.addressId);
        updateMap.put("address_line_1", activity.addressLine1);
        updateMap.put("address_line_2", activity.addressLine2);
        updateMap.put("city", activity.city);
        updateMap.put("company", activity.company);
        updateMap.put("country", activity.getString(R.string.us));
        updateMap.put("customer_id", activity.customerId);
        updateMap.put("first_name", activity.firstName);
        updateMap.put("label", activity.label);
        updateMap.put("last_name", activity.lastName);
        updateMap.put("phone_number", activity.phoneNumber);
        // Only updates send shipping_address; the create request omits it.
        updateMap.put("shipping_address", activity.addressTypes.get("SHIPPING"));
        updateMap.put("state", activity.state);
        updateMap.put("zipcode", activity.zipCode);
        activity.checkoutApi.updateAddress(updateMap);
        return;
      }
      // Create path: the bean built here uses an empty id, and the 1029 handler rebuilds it with
      // the id from the response.
      AppUtils.showProgressDialog(activity, activity.getString(R.string.wait));
      InputMethodManager saveInputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
      assert saveInputManager != null;
      saveInputManager.hideSoftInputFromWindow(activity.labelInput.getWindowToken(), 0);
      activity.phoneNumber = activity.phoneNumber.replace("-", "");
      com.bravatec.cart.model.AccountAddress newAddress = activity.buildAddressBean("");
      if (activity.getIntent().getStringExtra("FLOW") != null && (activity.getIntent().getStringExtra("FLOW").equalsIgnoreCase(activity.shippingFlow)
          || activity.getIntent().getStringExtra("FLOW").equalsIgnoreCase(activity.billingFlow))) {
        activity.addressSaved = true;
        if (!activity.addressSaved) {
          Intent intent = new Intent();
          if (activity.getIntent().getStringExtra("FLOW").equalsIgnoreCase(activity.shippingFlow)) {
            intent.putExtra("ADDRESS_SAVED", false);
            intent.putExtra("SHIPPING_ADDRESS_BEAN", newAddress);
            if (activity.isBillingAddress) {
              intent.putExtra("IS_BILLING_ADDRESS", true);
            } else {
              intent.putExtra("IS_BILLING_ADDRESS", false);
            }
          } else if (activity.getIntent().getStringExtra("FLOW").equalsIgnoreCase(activity.billingFlow)) {
            intent.putExtra("BILLING_ADDRESS_BEAN", newAddress);
            intent.putExtra("ADDRESS_SAVED", false);
          }
          activity.setResult(10, intent);
          activity.finish();
          sendSaveRequest = false;
        }
      }
      // The request goes out with an empty address_id; the new id is read from save_address_data
      // when the 1029 reply arrives.
      if (sendSaveRequest) {
        TreeMap<String, String> saveMap = new TreeMap<>();
        saveMap.put("address_id", "");
        saveMap.put("address_line_1", activity.addressLine1);
        saveMap.put("address_line_2", activity.addressLine2);
        saveMap.put("city", activity.city);
        saveMap.put("company", activity.company);
        saveMap.put("country", activity.getString(R.string.us));
        saveMap.put("customer_id", activity.customerId);
        saveMap.put("first_name", activity.firstName);
        saveMap.put("label", activity.label);
        saveMap.put("last_name", activity.lastName);
        saveMap.put("phone_number", activity.phoneNumber);
        saveMap.put("state", activity.state);
        saveMap.put("zipcode", activity.zipCode);
        activity.checkoutApi.saveAddress(saveMap);
      }
    }
  }

  @Override
  public final void onConnectionError(final RequestState requestState) {
    // Despite its name, this method receives the successful replies of every request on this
    // screen and dispatches them by request code.
    switch (requestState.getCode()) {
      case 1024: // tax details
        AppUtils.dismissProgressDialog();
        // Both branches show the tax response text as a web alert, whether or not an error code
        // came with it.
        final String taxResponse = (String) requestState.getExtras().getSerializable("tax_details");
        final String errorcode = requestState.getExtras().getString("errorcode");
        if (errorcode == null) {
          AppUtils.showWebAlert(this, taxResponse);
        } else {
        AppUtils.showWebAlert(this, taxResponse);
        }
        break;
      case 1033: // address line one suggestions
        PlacePredictions addrPrediction = (PlacePredictions) requestState.getExtras().getSerializable("GET_ADDRESS_LINE_ONE_DATA");
        if (addrPrediction != null) {
          // A non-empty list replaces the adapter and shows the list; an empty one hides it. A
          // null payload leaves the list as it was.
          predictions = (ArrayList<Prediction>) addrPrediction.getPredictions();
          if (predictions.size() > 0) {
            suggestionRecycler.setVisibility(View.VISIBLE);
            suggestionAdapter = new SuggestionAdapter(predictions);
            suggestionAdapter.setListener(this);
            suggestionRecycler.setAdapter(suggestionAdapter);
          } else {
            suggestionRecycler.setVisibility(View.GONE);
          }
        }
        break;

      case 1026: // states
        // Stores the map, rebuilds the sorted key list and binds it to the spinner. The listener
        // is attached afterward, so state is set only through selections on the filled spinner.
        Hashtable<String, String> tableStates = (Hashtable<String, String>) requestState.getExtras().getSerializable("get_states_data");
        assert tableStates != null;
        stateMap = tableStates;
        sortStateKeys(tableStates);
        if (stateNames.size() != 0) {
          stateAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, stateNames);
          stateSpinner.setAdapter(stateAdapter);
        }
        stateSpinner.setOnItemSelectedListener(this);
        if (getIntent().getStringExtra("FLOW") != null) {
          if (getIntent().getStringExtra("FLOW").equalsIgnoreCase("EDIT_ADDRESS")) {
            com.bravatec.cart.model.AccountAddress address = (com.bravatec.cart.model.AccountAddress) getIntent().getSerializableExtra("ADDRESS_TO_EDIT");
            if (address.getState() != null) {
              // The edited address's state is matched against the spinner's keys by text to find
              // its position.
              stateSpinner.setSelection(stateAdapter.getPosition(address.getState()));
            }
          }
        }
        break;

      case 1030: { // city lookup
        AppUtils.dismissProgressDialog();
        // The same handler serves the zip lookup and the suggestion lookup. The reply counts as
        // usable only when no error code is present and both Lat and Lng are non-empty.
        final Bundle cityBundle = requestState.getExtras().getBundle("get_city_data");
        assert cityBundle != null;
        final String errorCode = cityBundle.getString("errorcode");
        if (errorCode == null) {
          String city = cityBundle.getString("City");
          String lati = cityBundle.getString("Lat");
          String lng = cityBundle.getString("Lng");
          assert lati != null;
          assert lng != null;
          if ((lati.length()!= 0) && (lng.length() != 0)){
          if (city != null) {
            cityInput.setText(city);
          }
          Geocoder geocoder = new Geocoder(AddNewAddressActivity.this, Locale.getDefault());
          try {
            // Reverse-geocodes the returned point and puts the first result's postal code into the
            // zip field. On IOException the zip stays as it was and focus still moves on.
            List<Address> addressDetails = geocoder.getFromLocation(Double.parseDouble(lati), Double.parseDouble(lng), 1);
            if (addressDetails != null && !addressDetails.isEmpty()) {
              String postalCodes = addressDetails.get(0).getPostalCode();
              zipInput.setText(postalCodes);
            }
          } catch (IOException e) {
            e.printStackTrace();
          }
          // Moves focus to the phone field with the cursor after its trimmed text.
          phoneInput.requestFocus();
          phoneInput.setSelection(Objects.requireNonNull(phoneInput.getText()).toString().trim().length());
          }
          else
          {
            // A reply without coordinates clears the zip and shows the zip message. isFinishing
            // keeps the alert from opening on a closing activity.
            zipInput.setText("");
            if (!isFinishing()) {
              AppUtils.showAlert(AddNewAddressActivity.this, getResources().getString(R.string.ZIPCODE_MESSAGE));
            }}
        } else {
          zipInput.setText("");
          if (!isFinishing()) {
            AppUtils.showAlert(AddNewAddressActivity.this, getResources().getString(R.string.ZIPCODE_MESSAGE));
          }
        }
        break;
      }

      case 1029: { // save new address
        AppUtils.dismissProgressDialog();
        // The response carries the new address id, which is combined with the last validated
        // fields into the returned bean.
        final String addressId = requestState.getExtras().getString("save_address_data");
        final com.bravatec.cart.model.AccountAddress addressBean = buildAddressBean(addressId);
        if (getIntent().getStringExtra("FLOW") != null) {
          if (getIntent().getStringExtra("FLOW").equalsIgnoreCase(shippingFlow) || getIntent().getStringExtra("FLOW").equalsIgnoreCase(billingFlow)) {
            final Intent intent = new Intent();
            if (getIntent().getStringExtra("FLOW").equalsIgnoreCase(shippingFlow)) {
              intent.putExtra("SHIPPING_ADDRESS_BEAN", addressBean);
              if (isBillingAddress) {
                intent.putExtra("IS_BILLING_ADDRESS", true);
              } else {
                intent.putExtra("IS_BILLING_ADDRESS", false);
              }
            } else if (getIntent().getStringExtra("FLOW").equalsIgnoreCase(billingFlow)) {
              intent.putExtra("BILLING_ADDRESS_BEAN", addressBean);
            }
            intent.putExtra("ADDRESS_SAVED", true);
            // Checkout callers get result code 10 with a flow-specific bean key and ADDRESS_SAVED
            // true. Every other caller falls through to result code 1 with ADDEDBEAN.
            setResult(10, intent);
            finish();
            return;
          }
        }
        final Intent intent = new Intent();
        intent.putExtra("ADDEDBEAN", addressBean);
        setResult(1, intent);
        finish();
        break;
      }

      case 1031: // update address
        AppUtils.dismissProgressDialog();
        // "2000" means success. Any other text containing 6001 shows the duplicate message, and
        // anything else is parsed as a number, so a non-numeric response would make parseInt
        // throw.
        final String response = requestState.getExtras().getString("update_address_data");
        if (response != null) {
          final Intent updateIntent = new Intent();
          if (response.equalsIgnoreCase("2000")) {
            // UPDATED_BEAN is the bean built before the request was sent; DELETE_STATUS always
            // travels with the result.
            if (!isDeleted) {
              updateIntent.putExtra("UPDATED_BEAN", addressBean);
            }
            updateIntent.putExtra("DELETE_STATUS", isDeleted);
            setResult(1, updateIntent);
            finish();
          } else {
            if (response.contains("6001")) {
              AppUtils.showAlert(this, getResources().getString(R.string.DATA_EXISTS));
            } else {
              AppUtils.showAlert(this, AppUtils.getErrorMessage(Integer.parseInt(response)));
            }
          }
        }
        break;
    }
  }

  /**
   * On Suggestion Selected
   *
   * @param address
   */
  @Override
  public final void onSuggestionSelected(final String address, final ArrayList<Term> termDetails) {
    // Terms are read from the end and at least one is required. When the last is "USA", the
    // second-to-last is matched against stateMap values, and on a match the spinner moves to that
    // key and the third-to-last term becomes the city.
    if (termDetails.get(termDetails.size() - 1).getValue().equalsIgnoreCase("USA")) {
      List<Map.Entry<String, String>> list = new ArrayList<>(stateMap.entrySet());
      for (Map.Entry<String, String> entry : list) {
        String key = entry.getKey();
        String value = entry.getValue();
        if (value.equals(termDetails.get(termDetails.size() - 2).getValue())) {
          stateSpinner.setSelection(stateAdapter.getPosition(key));
          cityInput.setText(termDetails.get(termDetails.size() - 3).getValue());
          break;
        }
      }
    }
    suggestionSelected = true;
    addressLine1Input.setText(address);
    addressLine1Input.setSelection(0);
    predictions = null;
    suggestionAdapter.notifyDataSetChanged();
    suggestionRecycler.setVisibility(View.GONE);
    addressLine1Input.clearFocus();
    addressLine2Input.requestFocus();
    addressLine2Input.setCursorVisible(true);
    StringBuilder addressString = new StringBuilder();
    // Terms are joined with "+", e.g. Main St, Springfield, IL, USA gives "Main
    // St+Springfield+IL+USA", and the result is sent to the city lookup with false.
    for (int i = 0; i < termDetails.size() - 1; i++) {
      addressString.append(termDetails.get(i).getValue()).append("+");
    }
    addressString.append(termDetails.get(termDetails.size() - 1).getValue());
    checkoutApi.fetchCity(addressString.toString(), false);
  }


  @Override
  public final void onServiceError(final RequestState requestState) {
    switch (requestState.getCode()) {
      case 1029: // save new address
        AppUtils.dismissProgressDialog();
        final String errorMessage = (String) requestState.getExtras().getSerializable("save_address_data");
        switch (requestState.getErrorCode()) {
          case 2: // network unavailable
            ErrorDialogHelper.getInstance().showError(requestState, this, getString(R.string.NETWORK_ERROR));
            break;
          case 3: // connection timeout
            ErrorDialogHelper.getInstance().showError(requestState, this, getString(R.string.connection_timeout));
            break;
          case 4: // service error
            if (errorMessage != null) {
              String errorCode = errorMessage;
              // Only the last four characters are treated as the error code, e.g. "ERR6001" gives
              // "6001" and the duplicate-address message. Other codes go through parseInt, which
              // throws on non-numeric text.
              if (errorCode.length() > 4) {
                errorCode = errorCode.substring(errorCode.length() - 4);
              }
              if (errorCode.equalsIgnoreCase("6001")) {
                AppUtils.showAlert(this, getResources().getString(R.string.DATA_EXISTS));
              } else {
                AppUtils.showAlert(this, AppUtils.getErrorMessage(Integer.parseInt(errorCode)));
              }
            }
            break;
        }
        break;

      case 1031: // update address
        AppUtils.dismissProgressDialog();
        final String updateError = requestState.getExtras().getString("update_address_data");
        switch (requestState.getErrorCode()) {
          case 2: // network unavailable
            ErrorDialogHelper.getInstance().showError(requestState, this, getString(R.string.NETWORK_ERROR));
            break;
          case 3: // connection timeout
            ErrorDialogHelper.getInstance().showError(requestState, this, getString(R.string.connection_timeout));
            break;
          case 4: // service error
            if (updateError != null) {
              ErrorDialogHelper.getInstance().showError(requestState, this, AppUtils.getErrorMessageFromCode(updateError));
            }
            break;
        }
        break;

      case 1026: // states
        // A failed state load leaves the spinner empty, so state stays null and every save attempt
        // fails validation.
        String stateError = (String) requestState.getExtras().getSerializable("get_states_data");
        switch (requestState.getErrorCode()) {
          case 2: // network unavailable
            ErrorDialogHelper.getInstance().showError(requestState, this, getString(R.string.NETWORK_ERROR));
            break;
          case 3: // connection timeout
            ErrorDialogHelper.getInstance().showError(requestState, this, getString(R.string.connection_timeout));
            break;
          case 4: // service error
            if (stateError != null) {
              ErrorDialogHelper.getInstance().showError(requestState, this, AppUtils.getErrorMessageFromCode(stateError));
            }
            break;
        }
        break;
    }
  }

  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    // The item text is a stateMap key, because the spinner is bound to stateNames; this is the
    // only place where state is set.
    final String stateName = parent.getItemAtPosition(position).toString();
    state = stateName;
  }

  @Override
  public void onNothingSelected(AdapterView<?> parent) {

  }
}
