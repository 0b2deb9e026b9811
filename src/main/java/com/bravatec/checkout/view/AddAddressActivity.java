/*
 * Collects a postal address in a form, checks it, and has AddressManager save it as a new address
 * or update an existing one, then returns the result to the calling activity with setResult. The
 * FLOW intent extra picks the mode. The billing and shipping flows return the saved address with
 * result code 10. The edit flow pre-fills the form from ADDRESS_TO_EDIT and sends an update. Other
 * callers get result code 1. Address-line suggestions, zip and city lookups, and tax details are
 * requested through AddressManager and CartRequest; their replies come back through
 * onConnectionError and onServiceError, switched on the request code. The String fields hold the
 * values that validateAndSaveAddress captures, and buildAccountAddress and the reply handlers read
 * them later.
 */
package com.bravatec.checkout.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.bravatec.cart.callback.CartRequest;
import com.bravatec.cart.model.AccountAddress;
import com.bravatec.checkout.adapter.SuggestionAdapter;
import com.bravatec.checkout.adapter.SuggestionListener;
import com.bravatec.checkout.model.PlacePredictions;
import com.bravatec.checkout.model.Prediction;
import com.bravatec.checkout.model.Term;
import com.bravatec.checkout.order.AddressManager;
import com.bravatec.framework.api.ApiCallback;
import com.bravatec.framework.common.AnalyticsTracker;
import com.bravatec.framework.common.AppPreferences;
import com.bravatec.framework.common.AppUtils;
import com.bravatec.framework.common.ErrorDialogHelper;
import com.bravatec.framework.state.RequestState;
import com.bravatec.garage.catalog.VehicleDatabaseHelper;
import com.bravatec.ui.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * AddAddressActivity Activity to add a new address to the user account profile.
 */
public class AddAddressActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener,SuggestionListener,ApiCallback {


    /**
     * Sends the address suggestion, city lookup, save, update and delete requests; it is built
     * with this activity as its callback.
     */
    AddressManager checkoutService;

    /**
     * Used here only to request the tax details shown from the form's more-info link.
     */
    CartRequest cartService;


    TextInputEditText firstNameInput;

    TextInputEditText lastNameInput;

    TextInputEditText companyInput;

    TextInputEditText addressLine2Input;

    TextInputEditText phoneInput;

    EditText cityInput;

    AutoCompleteTextView addressLine1Input;

    TextInputEditText zipCodeInput;

    TextInputEditText labelInput;

    private Spinner stateSpinner;

    /**
     * Copied into built AccountAddress objects as the country, while every request map sends the
     * literal "United States" instead.
     */
    String countryCode="US";

    Dialog addressDialog;

    String customerId;

    /**
     * Holds the last address built by buildAccountAddress; after a successful update the edit flow
     * returns it as UPDATED_BEAN.
     */
    AccountAddress cartAddress = null;

    /**
     * Sent as the address alias of every built address; nothing in this class assigns it after
     * initialisation, so it stays empty.
     */
    private String notes = "";

    /**
     * Id of the address being edited, taken from ADDRESS_TO_EDIT; the update and delete requests
     * send it.
     */
    String addressId;

    /**
     * These form values are copied and trimmed by validateAndSaveAddress, and buildAccountAddress
     * reads them, so they must be captured before an address is built.
     */
    String firstName ;

    String lastName ;

    String company;

    String addressLine1 ;

    String addressLine2;

    ScrollView scrollView;

    String zipCode;

    String city;

    String state = "";

    String phone;

    String label;

    int pendingCount;

    /**
     * Values of the FLOW intent extra, always compared case-insensitively, that choose the
     * billing, shipping or edit behaviour.
     */
    private final String flowShipping = "CHECKOUT_SHIPPING";

    private final String flowBilling = "CHECKOUT_BILLING";

    private final String flowEdit = "EDIT_ADDRESS";

    private final String flowKey = "FLOW";

    private TextView saveAddressText;

    private TextView billingAddressText;

    /**
     * Starts true; in the shipping flow it is returned to the caller as IS_BILLING_ADDRESS.
     */
    boolean billingAddressFlag=true;

    boolean saveAddressEnabled = false;

    /**
     * Rebuilt on each validation run as one line per failing field, then shown in the error
     * dialog.
     */
    String errorMessage = "";

    /**
     * Returned as DELETE_STATUS after a successful update reply; UPDATED_BEAN is added only while
     * it is false.
     */
    boolean deleteFlag = false;

    /**
     * Set true when a suggestion is picked and when the edit flow opens; clearSuggestionSelected
     * resets it.
     */
    boolean suggestionSelected = false;

    /**
     * Created in onCreate only when CheckoutActivity.stateNames is non-empty; its getPosition maps
     * a state string to a spinner row.
     */
    private ArrayAdapter stateAdapter =null;

    /**
     * The latest suggestion list from the lookup reply; it is cleared once a suggestion is picked.
     */
    private ArrayList<Prediction> suggestions = null;

    /**
     * The recycler shows suggestions while a lookup returns any and is hidden when none come back
     * or one is chosen.
     */
    private RecyclerView suggestionRecycler = null;
    private SuggestionAdapter suggestionAdapter=null;
    private String pageType=null;

    private String omniturePage=null;

    /**
     * In the edit flow it holds the edited address's shipping flag under the key SHIPPING, which
     * is copied into the update request and into built addresses.
     */
    Hashtable<String,String> addressMap;

    private final TextWatcher addressTextWatcher = new AddressTextWatcher(AddAddressActivity.this);

    /**
     * One shared click listener serves the toolbar done button, the more-info link, the remove
     * icon and the error dialog's return button.
     */
    final View.OnClickListener clickListener=new AddressClickListener(this);

    /**
     * Attached to the phone field in onCreate.
     */
    private final TextWatcher phoneTextWatcher = new PhoneTextWatcher(AddAddressActivity.this);


    /**
     * Binds the views and listeners, then adapts the screen to the FLOW extra. The billing flow
     * hides the save-billing section. The edit flow pre-fills the fields and shows the remove
     * icon. All view fields are assigned here, so every other method depends on this having run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        // Created before the edit branch below, which stores the SHIPPING flag in it.
        addressMap = new Hashtable<String, String>();
        // getInstance is called before each static AppPreferences read in this class.
        AppPreferences.getInstance();
        customerId = AppPreferences.getCustomerId();
        // Both request helpers get this activity as context and as callback, so their replies
        // arrive in onConnectionError and onServiceError.
        cartService = new CartRequest(this,this);
        checkoutService = new AddressManager(this,this);
        Toolbar myToolbar = (Toolbar) findViewById(R.id.addAddressToolbar);
        setSupportActionBar(myToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Shipping Address");
            getSupportActionBar().setDisplayUseLogoEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }
        myToolbar.setNavigationIcon(R.drawable.back);
        myToolbar.setNavigationOnClickListener(new AddAddressBackListener(this));
        LinearLayout saveBillingLayout=(LinearLayout)findViewById(R.id.save_billing_layout);
        TextView tv = (TextView) myToolbar.findViewById(R.id.toolbar_title);
        TextView done=(TextView)myToolbar.findViewById(R.id.done);
        done.setOnClickListener(clickListener);
        addressLine1Input=(AutoCompleteTextView)findViewById(R.id.address_line1);
        saveAddressText = (TextView)findViewById(R.id.save_address_text);
        billingAddressText = (TextView)findViewById(R.id.billing_address_text);
        addressLine1Input.addTextChangedListener(addressTextWatcher);
        addressLine2Input= (TextInputEditText) findViewById(R.id.address_line2);
        cityInput = (EditText) findViewById(R.id.city);
        stateSpinner = (Spinner) findViewById(R.id.state);
        ImageView removeView = (ImageView)findViewById(R.id.remove_address);
        TextView moreInfoText = (TextView)findViewById(R.id.more_info_text);
        TextView tax = (TextView)findViewById(R.id.taxText);
        LinearLayout taxLayout = (LinearLayout)findViewById(R.id.tax_layout);
        // Puts the stored TAX_MESSAGE preference text into the tax section.
        if(getTaxMessage() != null) {
            tax.setText(getTaxMessage());
        }
        moreInfoText.setOnClickListener(clickListener);
        // The spinner gets an adapter only when the shared CheckoutActivity.stateNames list has
        // entries; otherwise stateAdapter stays null.
        if(CheckoutActivity.stateNames.size()!=0) {
            stateAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, CheckoutActivity.stateNames);
            stateSpinner.setAdapter(stateAdapter);
        }

        // Spinner selections reach the state field through onItemSelected.
        stateSpinner.setOnItemSelectedListener(this);
        labelInput = (TextInputEditText) findViewById(R.id.label_tv);
        firstNameInput = (TextInputEditText) findViewById(R.id.first_name);
        lastNameInput = (TextInputEditText) findViewById(R.id.last_name);
        companyInput = (TextInputEditText) findViewById(R.id.company_name);
        zipCodeInput = (TextInputEditText) findViewById(R.id.zip_code);
        phoneInput = (TextInputEditText) findViewById(R.id.phone_number);
        phoneInput.addTextChangedListener(phoneTextWatcher);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        Switch billingAddress = (Switch) findViewById(R.id.billing_address_switch);
        Switch defaultAddress = (Switch) findViewById(R.id.save_address_switch);
        billingAddress.setOnCheckedChangeListener(new PrimaryCheckListener(this));
        defaultAddress.setOnCheckedChangeListener(new SecondaryCheckListener(this));
        zipCodeInput.setOnFocusChangeListener(new ZipCodeFocusListener(this));
        // Billing flow: retitles the toolbar and hides the save-billing layout; an extra FLOW1 of
        // HIDE_SAVE_ADDRESS also hides the save switch and its label.
        if(getIntent().getStringExtra(flowKey)!=null && getIntent().getStringExtra(flowKey).equalsIgnoreCase(flowBilling))
        {
            tv.setText(R.string.billing);
            saveBillingLayout.setVisibility(View.GONE);
            if(getIntent().getStringExtra("FLOW1")!=null && getIntent().getStringExtra("FLOW1").equalsIgnoreCase("HIDE_SAVE_ADDRESS")) {
                defaultAddress.setVisibility(View.GONE);
                saveAddressText.setVisibility(View.GONE);

            }

        }
        if(getIntent().getStringExtra(flowKey)!=null && getIntent().getStringExtra(flowKey).equalsIgnoreCase(flowEdit)) {
            removeView.setVisibility(View.VISIBLE);
            removeView.setOnClickListener(clickListener);
            taxLayout.setVisibility(View.GONE);
            defaultAddress.setVisibility(View.GONE);
            billingAddress.setVisibility(View.GONE);
            suggestionSelected = true;
            saveAddressText.setVisibility(View.GONE);
            billingAddressText.setVisibility(View.GONE);
            tv.setText(R.string.edit_addr);
            AccountAddress accountAddress  = (AccountAddress)getIntent().getSerializableExtra("ADDRESS_TO_EDIT");
            if(accountAddress!=null)
            {
                // Removes dashes, keeps the first 10 digits and reformats them as XXX-XXX-XXXX;
                // for example "555-123-45678" becomes "5551234567", then "555-123-4567". A stored
                // number with fewer than 10 digits is shown without dashes, and a missing one is
                // left out by the null check further down.
                String ph = accountAddress.getPhoneNumber() != null ? accountAddress.getPhoneNumber().replace("-", "") : "";
                if (ph.length() >= 10) {
                    ph = ph.substring(0, 10);
                    ph = ph.substring(0, 3) + "-" + ph.substring(3, 6) + "-" + ph.substring(6, 10);
                }

                if (accountAddress.getLabel() != null) {
                    labelInput.setText(accountAddress.getLabel());
                }
                if (accountAddress.getFirstName() != null) {
                    firstNameInput.setText(accountAddress.getFirstName());
                }
                if (accountAddress.getLastName() != null) {
                    lastNameInput.setText(accountAddress.getLastName());
                }
                if (accountAddress.getCompany() != null) {
                    companyInput.setText(accountAddress.getCompany());
                }
                if (accountAddress.getZipCode() != null) {
                    zipCodeInput.setText(accountAddress.getZipCode());

                }
                if (accountAddress.getAddressLine1() != null) {
                    addressLine1Input.setText(accountAddress.getAddressLine1());
                }
                addressLine1Input.addTextChangedListener(addressTextWatcher);
                if(accountAddress.getAddressLine2()!=null)
                {
                    addressLine2Input.setText(accountAddress.getAddressLine2());

                }
                if (accountAddress.getPhoneNumber() != null) {
                    phoneInput.setText(ph);
                }
                if (accountAddress.getCity() != null) {
                    cityInput.setText(accountAddress.getCity());
                }
                // The id and the shipping flag are kept here for the update and delete requests.
                addressId = accountAddress.getAddressId();
                addressMap.put("SHIPPING",accountAddress.getShippingAddress());
            }
            assert accountAddress != null;
            // This runs outside the null check above, so the edit flow requires ADDRESS_TO_EDIT;
            // the stored state string is looked up as a spinner row.
            if(accountAddress.getState() != null) {
                stateSpinner.setSelection(stateAdapter.getPosition(accountAddress.getState()));
            }
        }

        suggestionRecycler= (RecyclerView) findViewById(R.id.addrSuggestionRecycler);
        pageType=getResources().getString(R.string.OMNITURE_PAGE_TYPE);
        String addAddress = getResources().getString(R.string.OMNITURE_ADD_ADDRESS_EVENT);
        omniturePage=getResources().getString(R.string.OMNITURE_CHECKOUT);
        String address = getResources().getString(R.string.OMNITURE_ADDRESS_PROP43);
        // The page-type string resource doubles as an intent extra key; when the caller supplies
        // that extra, it replaces the default checkout page name passed to the tracker.
        if(getIntent().getStringExtra(pageType)!=null){
                omniturePage = getIntent().getStringExtra(pageType);
        }
        // Reports the page view together with the default vehicle from the local vehicle database.
        AnalyticsTracker.getInstance(getApplication()).trackAddressPage(AddAddressActivity.this,address,address,omniturePage, VehicleDatabaseHelper.getInstance(this).getDefaultVehicle(),addAddress,address);

    }

    /**
     * Keeps the default back handling, so the caller gets no result data from this path.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Requests address suggestions for the typed address line.
     */
    void searchAddress(String query) {
        // The reply carries GET_ADDRESS_LINE_ONE_DATA and is read in onConnectionError.
        checkoutService.lookupAddress(query);
    }

    /**
     * Looks up the city for the entered zip code.
     */
    void fetchCityForZipCode() {
        String zip = zipCodeInput.getText().toString();
        // The second argument is true here, while onSuggestionSelected passes false when it looks
        // up its joined terms; both replies are read from get_city_data.
        checkoutService.fetchCity(zip, true);
    }

    /**
     * Undoes the flag that picking a suggestion or opening the edit flow sets.
     */
    void clearSuggestionSelected() {
        suggestionSelected = false;
    }

    void requestTaxDetails() {
        // Fixed site and uri parameters go to CartRequest; the reply text under tax_details is
        // shown as a web alert.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("site", "store.example");
        params.put("uri", "/usetax");
        cartService.fetchTaxDetails(params);
    }

    /**
     * Validates the form and saves or updates the address, or shows the missing fields.
     */
    void validateAndSaveAddress() {
        // Hides the keyboard before reading the fields, so the keyboard does not cover the error
        // dialog or the progress dialog.
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        assert inputManager != null;
        inputManager.hideSoftInputFromWindow(labelInput.getWindowToken(), 0);
        // The values are copied into fields because buildAccountAddress and the reply handlers
        // read them after this method returns.
        label = labelInput.getText().toString();
        firstName = firstNameInput.getText().toString();
        lastName = lastNameInput.getText().toString();
        addressLine1 = addressLine1Input.getText().toString();
        addressLine2 = addressLine2Input.getText().toString();
        zipCode = zipCodeInput.getText().toString();
        city = cityInput.getText().toString();
        phone = phoneInput.getText().toString();
        company = companyInput.getText().toString();
        boolean sendRequest = true;
        // This first check uses raw lengths, so a field of only spaces passes it; the trimmed
        // checks below catch that case and can only turn isValid to false.
        boolean isValid = firstName.length() != 0 && lastName.length() != 0 && addressLine1.length() != 0 && zipCode.length() != 0
                && city.length() != 0 && phone.length() != 0 && label.length() != 0;
        if (label.length() != 0) {
            label = label.trim();
        }
        firstName = firstName.trim();
        lastName = lastName.trim();
        company = company.trim();
        addressLine1 = addressLine1.trim();
        addressLine2 = addressLine2.trim();
        city = city.trim();
        // Reset so that each run lists only its own failures, in form order; for example an empty
        // first name and city give "*Firstname\n*City\n".
        errorMessage = "";
        if (label.length() == 0) {
            errorMessage = errorMessage + "*Lable\n";
            isValid = false;
        }
        if (firstName.length() == 0) {
            errorMessage = errorMessage + "*Firstname\n";
            isValid = false;
        }
        if (lastName.length() == 0) {
            errorMessage = errorMessage + "*Lastname\n";
            isValid = false;
        }
        if (addressLine1.length() == 0) {
            errorMessage = errorMessage + "Address Line 1\n";
            isValid = false;
        }
        // The zip code must have at least 5 characters and is not trimmed; "123" and "" both add
        // the same entry, while "12345" passes.
        if (zipCode.length() < 5 && zipCode.length() != 0) {
            errorMessage = errorMessage + "*Zipcode\n";
            isValid = false;
        } else if (zipCode.length() == 0) {
            errorMessage = errorMessage + "*Zipcode\n";
            isValid = false;
        }
        if (city.length() == 0) {
            errorMessage = errorMessage + "*City\n";
            isValid = false;
        }
        // state is filled only by onItemSelected, so it stays empty until the spinner reports a
        // selection.
        if (state.length() == 0) {
            errorMessage = errorMessage + "*State\n";
            isValid = false;
        }
        // Reduces the phone number to digits before checking it; "(555) 123-4567" becomes
        // "5551234567", which has 10 digits and passes, while anything under 10 digits fails. The
        // digits-only value is what gets sent.
        phone = phone.trim().replaceAll("[^0-9]+", "");
        if (phone.length() < 10 && phone.length() != 0) {
            errorMessage = errorMessage + "*Phone Number\n";
            isValid = false;
        } else if (phone.length() == 0) {
            errorMessage = errorMessage + "*Phone Number\n";
            isValid = false;
        }
        if (isValid) {
            // Edit flow: sends an update for the existing address and returns early, so the create
            // path below never runs for it.
            if (getIntent().getStringExtra(flowKey) != null && getIntent().getStringExtra(flowKey).equalsIgnoreCase(flowEdit)) {
                AppUtils.showProgressDialog(this, "Please wait..");
                InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                assert keyboard != null;
                keyboard.hideSoftInputFromWindow(labelInput.getWindowToken(), 0);
                addressLine1 = addressLine1.trim();
                addressLine2 = addressLine2.trim();
                city = city.trim();
                company = company.trim();
                countryCode = countryCode.trim();
                firstName = firstName.trim();
                label = label.trim();
                lastName = lastName.trim();
                state = state.trim();
                // Uses the existing addressId; the result also lands in cartAddress, which the
                // update success handler returns as UPDATED_BEAN.
                cartAddress = buildAccountAddress(addressId);
                // The TreeMap keeps the parameter keys in alphabetical order.
                TreeMap<String, String> params = new TreeMap<>();
                params.put("address_id", addressId);
                params.put("address_line_1", addressLine1);
                params.put("address_line_2", addressLine2);
                params.put("city", city);
                params.put("company", company);
                params.put("country", "United States");
                params.put("customer_id", customerId);
                params.put("first_name", firstName);
                params.put("label", label);
                params.put("last_name", lastName);
                params.put("phone_number", phone);
                // Only the update request carries shipping_address, taken from the flag stored in
                // onCreate.
                params.put("shipping_address", addressMap.get("SHIPPING"));
                params.put("state", state);
                params.put("zipcode", zipCode);
                checkoutService.updateAddress(params);
                return;
            }
            AppUtils.showProgressDialog(this, "Please wait..");
            InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            assert keyboard != null;
            keyboard.hideSoftInputFromWindow(labelInput.getWindowToken(), 0);
            phone = phone.replace("-", "");
            // A new address has an empty id until the save reply supplies one.
            AccountAddress newAddress = buildAccountAddress("");
            if (getIntent().getStringExtra(flowKey) != null && (getIntent().getStringExtra(flowKey).equalsIgnoreCase(flowShipping)
                    || getIntent().getStringExtra(flowKey).equalsIgnoreCase(flowBilling))) {
                saveAddressEnabled = true;
                if (!saveAddressEnabled) {
                    Intent intent = new Intent();
                    if (getIntent().getStringExtra(flowKey).equalsIgnoreCase(flowShipping)) {
                        intent.putExtra("ADDRESS_SAVED", false);
                        intent.putExtra("SHIPPING_ADDRESS_BEAN", newAddress);
                        if (billingAddressFlag) {
                            intent.putExtra("IS_BILLING_ADDRESS", true);
                        } else {
                            intent.putExtra("IS_BILLING_ADDRESS", false);
                        }
                    } else if (getIntent().getStringExtra(flowKey).equalsIgnoreCase(flowBilling)) {
                        intent.putExtra("BILLING_ADDRESS_BEAN", newAddress);
                        intent.putExtra("ADDRESS_SAVED", false);
                    }
                    setResult(10, intent);
                    finish();
                    sendRequest = false;
                }
            }
            // Sends a create request with an empty address_id and no shipping_address key; the
            // save reply carries the id used for the returned address.
            if (sendRequest) {
                TreeMap<String, String> params = new TreeMap<>();
                params.put("address_id", "");
                params.put("address_line_1", addressLine1);
                params.put("address_line_2", addressLine2);
                params.put("city", city);
                params.put("company", company);
                params.put("country", "United States");
                params.put("customer_id", customerId);
                params.put("first_name", firstName);
                params.put("label", label);
                params.put("last_name", lastName);
                params.put("phone_number", phone);
                params.put("state", state);
                params.put("zipcode", zipCode);
                checkoutService.saveAddress(params);
            }
            return;
        }
        // Reached only when some check failed; the dialog lists the failing fields, and the form
        // scrolls to the top with focus on the label field.
        addressDialog = new Dialog(this);
        addressDialog.setCancelable(true);
        addressDialog.setCanceledOnTouchOutside(true);
        addressDialog.setContentView(R.layout.address_error_layout);
        ((TextView) addressDialog.findViewById(R.id.return_popup)).setOnClickListener(clickListener);
        TextView errorText = (TextView) addressDialog.findViewById(R.id.error_text);
        if (!errorMessage.isEmpty()) {
            errorText.setText(errorMessage);
        }
        addressDialog.show();
        Window window = addressDialog.getWindow();
        assert window != null;
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        scrollView.scrollTo(0, 0);
        labelInput.requestFocus();
    }

    /**
     * Sends the address id and customer id to deleteAddress; failures arrive in onServiceError
     * under the case that reads REMOVE_ADDRES_DATA.
     */
    void removeAddress() {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("address_id", addressId);
        params.put("customer_id", customerId);
        checkoutService.deleteAddress(params);
    }

    @Override
    public final void onConnectionError(RequestState  requestState) {
        // Dispatches each reply on its request code, and each case reads its own extras key; codes
        // without a case are ignored.
        switch (requestState.getCode()) {
            case 1033:
                // Suggestion reply: each non-empty result gets a new adapter wired back to this
                // activity, and an empty list hides the recycler. A null payload leaves the
                // current list on screen.
                PlacePredictions data = (PlacePredictions) requestState.getExtras().getSerializable("GET_ADDRESS_LINE_ONE_DATA");
                if (data != null) {
                    suggestions = (ArrayList<Prediction>) data.getPredictions();
                    if (suggestions.size() > 0) {
                        suggestionRecycler.setVisibility(View.VISIBLE);
                        suggestionAdapter = new SuggestionAdapter(suggestions);
                        suggestionAdapter.setListener(this);
                        suggestionRecycler.setAdapter(suggestionAdapter);
                    } else {
                        suggestionRecycler.setVisibility(View.GONE);
                    }
                }
                break;
            case 1030:
                // City lookup reply: any errorcode in the bundle clears the zip field and shows
                // the zip-code alert.
                AppUtils.dismissProgressDialog();
                Bundle responseBundle = requestState.getExtras().getBundle("get_city_data");
                assert responseBundle != null;
                if (responseBundle.getString("errorcode") == null) {
                    String country = responseBundle.getString("Country");
                    String city = responseBundle.getString("City");
                    String state = responseBundle.getString("State");
                    String lat = responseBundle.getString("Lat");
                    String lng = responseBundle.getString("Lng");

                    // Empty coordinates are treated like an unknown zip: the field is cleared and,
                    // unless the activity is finishing, an alert is shown.
                    if (lat.length() == 0 || lng.length() == 0) {
                        zipCodeInput.setText("");
                        if (!isFinishing()) {
                            AppUtils.showAlert(this, this.getResources().getString(R.string.ZIPCODE_MESSAGE));
                        }
                        break;
                    }

                    if (city != null) {
                        cityInput.setText(city);
                    }
                    // The geocoder uses the device's default locale.
                    Geocoder geocoder = new Geocoder(this, Locale.getDefault());
                    List<Address> addresses = null;
                    try {
                        // Reverse-geocodes the returned coordinates to fill the zip code; with no
                        // result or no postal code the zip code is left as it is.
                        addresses = geocoder.getFromLocation(Double.parseDouble(lat), Double.parseDouble(lng), 1);
                        if (addresses != null && !addresses.isEmpty() && addresses.get(0).getPostalCode() != null) {
                            String address = addresses.get(0).getAddressLine(0);
                            String geocodedCity = addresses.get(0).getLocality();
                            String geocodedState = addresses.get(0).getAdminArea();
                            String postalCode = addresses.get(0).getPostalCode();
                            String knownName = addresses.get(0).getFeatureName();
                            Log.e("PSTALCODE###", postalCode);
                            // Overwrites the typed zip code with the geocoder's postal code for the
                            // point, which may differ from the one the user typed.
                            zipCodeInput.setText(postalCode);
                        }

                    } catch (IOException e) {
                        // A geocoder I/O failure only prints the stack trace; focus still moves to
                        // the phone field below.
                        e.printStackTrace();
                    }
                    // Focus moves to the phone field, with the cursor placed at the length of its
                    // trimmed text.
                    phoneInput.requestFocus();
                    phoneInput.setSelection(phoneInput.getText().toString().trim().length());
                } else {
                    zipCodeInput.setText("");
                    if (!isFinishing()) {
                        AppUtils.showAlert(this, this.getResources().getString(R.string.ZIPCODE_MESSAGE));

                    }
                }
                break;
            case 1029: {
                AppUtils.dismissProgressDialog();
                // The string under save_address_data becomes the new address id on an address
                // built from the captured form fields.
                AccountAddress savedAddress = buildAccountAddress(requestState.getExtras().getString("save_address_data"));
                // Checkout flows finish with result code 10 and ADDRESS_SAVED true; shipping adds
                // SHIPPING_ADDRESS_BEAN and IS_BILLING_ADDRESS from billingAddressFlag, and
                // billing adds BILLING_ADDRESS_BEAN.
                if (getIntent().getStringExtra(flowKey) != null && (getIntent().getStringExtra(flowKey).equalsIgnoreCase(flowShipping)
                        || getIntent().getStringExtra(flowKey).equalsIgnoreCase(flowBilling))) {
                    Intent intent = new Intent();
                    if (getIntent().getStringExtra(flowKey).equalsIgnoreCase(flowShipping)) {
                        intent.putExtra("SHIPPING_ADDRESS_BEAN", savedAddress);
                        if (billingAddressFlag) {
                            intent.putExtra("IS_BILLING_ADDRESS", true);
                        } else {
                            intent.putExtra("IS_BILLING_ADDRESS", false);
                        }
                    } else if (getIntent().getStringExtra(flowKey).equalsIgnoreCase(flowBilling)) {
                        intent.putExtra("BILLING_ADDRESS_BEAN", savedAddress);
                        AppPreferences.getInstance();
                        // The billing address is stored in preferences only when the stored
                        // ADDRESS_FIRSTNAME is blank after trimming, so an address already stored
                        // is kept.
                        if (AppPreferences.getAddressField("ADDRESS_FIRSTNAME").trim().length() == 0) {
                            AppPreferences.getInstance();
                            AppPreferences.saveAddress(savedAddress);
                        }
                    }
                    intent.putExtra("ADDRESS_SAVED", true);
                    setResult(10, intent);
                    finish();
                    break;
                }
                // Any other flow returns the new address as ADDEDBEAN with result code 1.
                Intent intent = new Intent();
                intent.putExtra("ADDEDBEAN", savedAddress);
                setResult(1, intent);
                finish();
                break;
            }
            case 1031: {
                AppUtils.dismissProgressDialog();
                // A status of exactly "2000" finishes with result code 1. Any other status shows
                // DATA_EXISTS if it contains "6001", and otherwise the message AppUtils maps from
                // the parsed number. A null status only dismisses the progress dialog.
                String updateStatus = requestState.getExtras().getString("update_address_data");
                if (updateStatus != null) {
                    Intent intent = new Intent();
                    if (updateStatus.equalsIgnoreCase("2000")) {
                        if (!deleteFlag) {
                            intent.putExtra("UPDATED_BEAN", cartAddress);
                        }
                        intent.putExtra("DELETE_STATUS", deleteFlag);
                        setResult(1, intent);
                        finish();
                        break;
                    }
                    AppUtils.showAlert(this, updateStatus.contains("6001") ?
                            getResources().getString(R.string.DATA_EXISTS)
                            : AppUtils.getErrorMessage(Integer.parseInt(updateStatus)));
                }
                break;
            }
            case 1024:
                AppUtils.dismissProgressDialog();
                // The tax_details text is shown as a web alert whether or not an errorcode is
                // present; the two branches differ only in how the activity is passed.
                String taxMessage = (String) requestState.getExtras().getSerializable("tax_details");
                if(requestState.getExtras().getString("errorcode") == null)
                {
                    AppUtils.showWebAlert(AddAddressActivity.this,taxMessage);
                    break;
                }
                AppUtils.showWebAlert(this,taxMessage);
                break;

        }
    }


    /**
     * Callback for operation failure.
     * @param requestState response state
     */
    @Override
    public final void onServiceError(RequestState requestState) {
        // Handles failures for two request codes and dismisses the progress dialog for each. Error
        // code 3 shows a timeout dialog, 2 shows a network-error dialog, and 4 shows the server's
        // message; other request codes are ignored.
        switch (requestState.getCode()) {
            case 1029:
                AppUtils.dismissProgressDialog();
                switch (requestState.getErrorCode()) {
                    case 3:
                        ErrorDialogHelper.getInstance().showError(requestState, this, getString(R.string.connection_timeout));
                        break;

                    case 4:
                        // Only the last four characters are kept as the code; for example
                        // "ERR-6001" becomes "6001" and shows DATA_EXISTS, while other codes are
                        // parsed and mapped through AppUtils.getErrorMessage.
                        String msg = (String) requestState.getExtras().getSerializable("save_address_data");
                        if (msg != null) {
                            if (msg.length() > 4) {
                                msg = msg.substring(msg.length() - 4);
                            }
                            AppUtils.showAlert(AddAddressActivity.this, msg.equalsIgnoreCase("6001") ?
                                    AddAddressActivity.this.getResources().getString(R.string.DATA_EXISTS)
                                    : AppUtils.getErrorMessage(Integer.parseInt(msg)));
                        }
                        break;
                    case 2:
                        ErrorDialogHelper.getInstance().showError(requestState, this, getString(R.string.NETWORK_ERROR));
                        break;

                }
                break;

            case 1032:
                AppUtils.dismissProgressDialog();
                switch (requestState.getErrorCode()) {
                    case 3:
                        ErrorDialogHelper.getInstance().showError(requestState, this, getString(R.string.connection_timeout));
                        break;

                    case 4:
                        // Same trimming to the last four characters as in the save failure above,
                        // read from the removal payload.
                        String respMsg = (String) requestState.getExtras().getSerializable("REMOVE_ADDRES_DATA");
                        if (respMsg != null) {
                            if (respMsg.length() > 4) {
                                respMsg = respMsg.substring(respMsg.length() - 4);
                            }
                            AppUtils.showAlert(this, respMsg.equalsIgnoreCase("6001") ?
                                    AddAddressActivity.this.getResources().getString(R.string.DATA_EXISTS)
                                    : AppUtils.getErrorMessage(Integer.parseInt(respMsg)));
                        }
                        break;

                    case 2:
                        ErrorDialogHelper.getInstance().showError(requestState, this, getString(R.string.NETWORK_ERROR));
                        break;

                }
                break;

        }
    }

    /**
     * Reads the TAX_MESSAGE preference, with an empty string as the default.
     */
    private static String getTaxMessage() {
        AppPreferences.getInstance();
        return AppPreferences.getString("TAX_MESSAGE","");
    }

    /**
     * Builds an AccountAddress from the captured form fields, with response as its address id. As
     * side effects it strips dashes from phone and stores the result in cartAddress. The edit flow
     * copies the shipping flag from addressMap; all other flows mark it "N".
     */
    private AccountAddress buildAccountAddress(String response) {
        phone = phone.replace("-", "");
        cartAddress = new AccountAddress();
        cartAddress.setLabel(label);
        cartAddress.setCustomerId(customerId);
        cartAddress.setAddressId(response);
        cartAddress.setFirstName(firstName);
        cartAddress.setLastName(lastName);
        cartAddress.setCompany(company);
        cartAddress.setAddressLine1(addressLine1);
        cartAddress.setAddressLine2(addressLine2);
        cartAddress.setCity(this.city);
        cartAddress.setState(this.state);
        cartAddress.setAddressAlias(notes);
        cartAddress.setZipCode(zipCode);
        cartAddress.setCountry(countryCode);
        cartAddress.setPhoneNumber(phone);
        if ((getIntent().getStringExtra(flowKey) != null && getIntent().getStringExtra(flowKey).equalsIgnoreCase(flowEdit))) {
            cartAddress.setShippingAddress(addressMap.get("SHIPPING"));
        } else {
            cartAddress.setShippingAddress("N");
        }
        return cartAddress;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // state becomes the text of the chosen row; validation requires it to be non-empty, and
        // both request maps send it.
        state = parent.getItemAtPosition(position).toString();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onSuggestionSelected(String string, ArrayList<Term> terms) {


        Log.e("ARRAY##", terms.toString());
        String country;
        // the last term holds the country (e.g., USA)
        country = terms.get(terms.size() - 1).getValue();
        Log.e("ARRAYE", country);

        if (terms.size() > 2 && country.equalsIgnoreCase("USA")) {

            // Iterates over a copy of the shared state map's entries; the labeled break stops at
            // the first matching name.
            Iterator<?> it = new ArrayList<>(CheckoutActivity.states.entrySet()).iterator();

            comparer:
            while (it.hasNext()) {
                Map.Entry<String, String> entry = (Map.Entry<String, String>) it.next();
                String statecode = entry.getKey();
                String statename = entry.getValue();
                // Only USA suggestions with at least three terms get here. Comparison is by full
                // state name against CheckoutActivity.states values, which maps state code to
                // state name.
                String statenamexml = terms.get(terms.size() - 2).getValue();

                if (statename.equals(statenamexml)) {
                    // The spinner row is looked up by the state code key, while the match above
                    // was made on the full name.
                    int comparerr = stateAdapter.getPosition(statecode);

                    this.stateSpinner.setSelection(comparerr);

                    String cityname = terms.get(terms.size() - 3).getValue();

                    this.cityInput.setText(cityname);

                    break comparer;
                }
            }

        }


        this.suggestionSelected = true;

        addressLine1Input.setText(string);
        addressLine1Input.setSelection(0);
        suggestions = null;
        suggestionAdapter.notifyDataSetChanged();
        suggestionRecycler.setVisibility(View.GONE);
        addressLine1Input.clearFocus();
        addressLine2Input.requestFocus();
        addressLine2Input.setCursorVisible(true);

        StringBuilder addressZip = new StringBuilder();

        for (int i = 0; i < terms.size() - 1; i++) {
            addressZip.append(terms.get(i).getValue());
            addressZip.append("+");

        }
        addressZip.append(terms.get(terms.size() - 1).getValue());


        Log.e("address string##", addressZip.toString());
        // The joined terms go to the same city lookup as the zip field, so its reply can also
        // replace the city and zip code.
        checkoutService.fetchCity(addressZip.toString(), false);


    }

}
