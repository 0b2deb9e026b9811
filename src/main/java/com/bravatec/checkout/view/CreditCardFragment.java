/*
 * Lets a user add a payment card for checkout, or change the billing address of a saved card, and
 * sends each step to the request managers it creates. onCreateView reads the launch arguments (an
 * ACTION_FLAG of ADD_NEW_CARD or EDIT_CARD, plus an optional nonce, label and type), builds the
 * managers, wires the views to one shared click listener and asks for the customer's addresses.
 * The static helpers take the fragment and build sorted TreeMap parameters from fields that
 * loadSession and loadAddressFields fill from AppPreferences. Results come back through
 * onConnectionError keyed by request code: a created token (1042) triggers adding the card, an
 * added card (1043) triggers submitPayment, and the order update (1044) closes the activity with a
 * result. Any "5008" response opens a sign-in dialog, and a successful sign-in (1035) stores the
 * new customer id and token for the next request.
 */
package com.bravatec.checkout.view;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.bravatec.cart.model.AccountAddress;
import com.bravatec.cart.model.BraintreeCardResponse;
import com.bravatec.cart.model.PaymentCardResponse;
import com.bravatec.cart.callback.CartRequest;
import com.bravatec.checkout.adapter.AddressAdapter;
import com.bravatec.checkout.adapter.AddressListener;
import com.bravatec.checkout.order.AddressManager;
import com.bravatec.checkout.order.CardAccountManager;
import com.bravatec.checkout.order.CheckoutOrderManager;
import com.bravatec.framework.api.ApiCallback;
import com.bravatec.framework.common.AppPreferences;
import com.bravatec.framework.common.AppUtils;
import com.bravatec.framework.common.ErrorDialogHelper;
import com.bravatec.framework.common.FragmentNavigator;
import com.bravatec.framework.state.RequestState;
import com.bravatec.ui.R;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Implements AddressListener so the address dialog's adapter reports picks to onAddressClick, and
 * ApiCallback so the three managers built in onCreateView deliver their results to
 * onConnectionError and onServiceError.
 */
public class CreditCardFragment extends Fragment implements AddressListener, ApiCallback {

    private String firstName;
    private String lastName;
    private String addressLine1;
    private String addressLine2;
    private String city;
    private String state;
    private String postCode;
    private String company;
    private String countryCode = "US";
    private String phoneNumber;
    /**
     * Payment nonce from the "nonce" argument; requestCardToken sends it, and submitPayment sends
     * it when no card is selected and isNewCard is false.
     */
    String nonce;
    String paymentId;
    private String accountPassword;
    private String sessionToken;
    /**
     * Stays null until loadSession copies the token number from AppPreferences; every request
     * helper calls loadSession before reading it.
     */
    String tokenNumber = null;
    String customerId = null;
    private String sessionCustomerId;
    private String storedAccountId;
    private CartRequest cartPresenter;
    private AddressManager paymentPresenter;
    private Hashtable<String, String> pendingParams;
    private ArrayList<AccountAddress> addressList;
    private AddressAdapter addressAdapter;
    private String cpgId;
    private String ccNumber;
    boolean noAddressPresent = false;
    PaymentCardResponse selectedCard = null;
    BraintreeCardResponse selectedBraintreeCard = null;
    CardAccountManager checkoutPresenter;
    private String cardLabel;
    private String cardType;
    AccountAddress billingAddress = null;
    private String customerName = "";
    /**
     * True for a signed-in customer adding a card and false for a guest or for EDIT_CARD; in
     * submitPayment it chooses cpgid and cc_number over the nonce, and in the 1044 result it
     * affects which address is returned.
     */
    Boolean isNewCard = true;
    private String shippingAddressId;
    private String couponCode;
    private String shippingMethod;
    private String billingAddressId;
    String username;
    String customersCpgId;
    /**
     * Counts "5008" responses from the add-card and remove-card requests; each increment comes
     * with a sign-in dialog.
     */
    private int retryCount =0;
    PaymentCardResponse savedCard;
    TextView cardLabelView;
    String actionFlag;
    TextView billingAddressView;
    private AccountAddress newAddress;
    private LinearLayout switchLayout;
    FragmentNavigator dialogHelper;
    /**
     * Passed to AddressAdapter as the source that comes back in onAddressClick.
     */
    private final String billingSourceDefault = "CHECKOUT_BILLING";
    /**
     * Request code that onActivityResult matches before reading a returned address.
     */
    int addressRequestCode =3;
    int errorHintColor;
    Dialog addressDialog;
    /**
     * Set once an address comes back from onActivityResult; updateCard then sends is_default "Y",
     * and the 1060 result includes newAddress.
     */
    boolean addressAdded = false;


    /**
     * Fills the order id, customer id, username and saved address fields from AppPreferences;
     * submitPayment calls it to get storedAccountId, and onCreateView calls it to get
     * sessionCustomerId for the address fetch.
     */
    private void loadAddressFields() {
        AppPreferences.getInstance();
        storedAccountId = AppPreferences.getOrderId();
        sessionCustomerId = AppPreferences.getCustomerId();
        accountPassword = AppPreferences.getTokenNumber();
        username = AppPreferences.getUserName();
        firstName = AppPreferences.getAddressField("ADDRESS_FIRSTNAME");
        lastName = AppPreferences.getAddressField("ADDRESS_LASTNAME");
        addressLine1 = AppPreferences.getAddressField("ADDRESS_LINE1");
        addressLine2 = AppPreferences.getAddressField("ADDRESS_LINE2");
        city = AppPreferences.getAddressField("ADDRESS_CITY");
        state = AppPreferences.getAddressField("ADDRESS_STATE");
        company = AppPreferences.getAddressField("ADDRESS_COMPANY");
        postCode = AppPreferences.getAddressField("ADDRESS_POST_CODE");
        phoneNumber = AppPreferences.getAddressField("ADDRESS_PHONE_NUMBER");
    }

    /**
     * Shows a progress dialog, refreshes the session, then sends deleteCard only when a saved card
     * exists; its outcome arrives in onConnectionError as code 1045.
     */
    static void removeCard(CreditCardFragment fragment) {
        AppUtils.showProgressDialog(fragment.getActivity(), "Please wait...");
        fragment.loadSession();
        if (fragment.savedCard != null) {
            TreeMap<String, String> params = new TreeMap<>();
            params.put("customer_id", fragment.customerId);
            params.put("customer_username", fragment.username);
            params.put("customers_cpg_id", fragment.savedCard.getCustomerCpgId());
            params.put("domain_name", "storefront.example");
            params.put("token_number", fragment.tokenNumber);
            fragment.checkoutPresenter.deleteCard(params);
        }
    }

    /**
     * Sends the entered credentials through checkoutPresenter; success arrives as 1035 in
     * onConnectionError and failure as 1035 in onServiceError.
     */
    static void signIn(CreditCardFragment fragment, String userName, String password) {
        AppUtils.showProgressDialog(fragment.getActivity(), "Please wait...");
        TreeMap<String, String> params = new TreeMap<>();
        params.put("customer_password", password);
        params.put("customer_username", userName);
        params.put("domain_name", "storefront.example");
        fragment.checkoutPresenter.signIn(params);
    }

    /**
     * Opened after a "5008" response; the username box is pre-filled from the username field, Done
     * hands this fragment and the password box to DialogTextConfirmListener, and Cancel goes to
     * DialogDismissResetListener.
     */
    private void showSignInDialog() {
        final TextInputEditText password;
        TextInputEditText username;
        LayoutInflater inflater;
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        inflater = getLayoutInflater();
        View alertLayout = inflater.inflate(R.layout.signin_alert_layout, null);
        alertDialog.setView(alertLayout);
        username = alertLayout.findViewById(R.id.username);
        password = alertLayout.findViewById(R.id.password);
        username.setText(this.username);

        alertDialog.setPositiveButton("Done", new DialogTextConfirmListener(this,password));
        alertDialog.setNegativeButton("Cancel", new DialogDismissResetListener(this));
        AlertDialog dialog = alertDialog.create();
        dialog.show();
    }


    /**
     * Every static request helper calls this first, so parameters use the current preferences,
     * including the customer id and token stored by a 1035 sign-in; sessionToken and tokenNumber
     * both get the token number.
     */
    final void loadSession() {
        AppPreferences.getInstance();
        sessionToken = AppPreferences.getTokenNumber();
        customerId = AppPreferences.getCustomerId();
        tokenNumber = AppPreferences.getTokenNumber();
        username = AppPreferences.getUserName();
    }


    /**
     * Builds a two-level map whose "payment" entry holds two JSON strings, "payment" with the
     * method fields and "payment_braintree" with the card fields, then sends it as an order update
     * for storedAccountId; it runs after a card is added (1043 with "2000").
     */
    final void submitPayment() {
        loadAddressFields();

        TreeMap<String, TreeMap> params = new TreeMap<>();
        TreeMap<String, String> paymentCardFields = new TreeMap<>();
        paymentCardFields.put("decrypt", "0");
        paymentCardFields.put("payment_id", paymentId);
        paymentCardFields.put("payment_method", "Braintree");

        List<String> arguments = new ArrayList<>();

        // Entries are joined into a flat JSON object string
        for (Map.Entry<String, String> entry : paymentCardFields.entrySet()) {
            arguments.add("\"" + entry.getKey() + "\":\"" + entry.getValue() + "\"");
        }
        // TreeMap sorts the keys, so with paymentId "7" the list prints as [\"decrypt\":\"0\",
        // \"payment_id\":\"7\", ...]; the bracket swap and the removal of spaces after commas give
        // {"decrypt":"0","payment_id":"7","payment_method":"Braintree"}.
        String paymentg = arguments.toString().replace("[", "{").replace("]", "}").replaceAll(",\\s+", ",");

        TreeMap<String, String> payment = new TreeMap<>();
        payment.put("payment", paymentg);

        TreeMap<String, String> paymentSelectedCard = new TreeMap<>();
        String ccType;
        // Card source in order of priority: a Braintree card, then a saved card, then this
        // screen's own data, which is the cpgId and ccNumber from the 1042 token response for a
        // new card, or else the nonce; the Braintree branch sends no cc_number.
        if (selectedBraintreeCard!=null) {
            paymentSelectedCard.put("cpgid", selectedBraintreeCard.getCpgId());
            ccType = selectedBraintreeCard.getCcType();
        } else if (selectedCard!=null) {
            paymentSelectedCard.put("cpgid", selectedCard.getCpgId());
            paymentSelectedCard.put("cc_number", selectedCard.getCcToken());
            ccType = selectedCard.getCcType();
        } else {
            if (isNewCard) {
                paymentSelectedCard.put("cpgid", cpgId);
                paymentSelectedCard.put("cc_number", ccNumber);
            } else {
                paymentSelectedCard.put("payment_method_nonce", nonce);
            }
            ccType = cardType;
        }
        // Although cctype is added last, sorting puts it between cc_number and cpgid; a new card
        // yields {"cc_number":"…","cctype":"…","cpgid":"…"}.
        paymentSelectedCard.put("cctype", ccType);

        List<String> SelectedCardarguments = new ArrayList<>();
        for (Map.Entry<String, String> entry : paymentSelectedCard.entrySet()) {
            SelectedCardarguments.add("\"" + entry.getKey() + "\":\"" + entry.getValue() + "\"");
        }
        String selectedCardg = SelectedCardarguments.toString()
                .replace("[", "{")
                .replace("]", "}")
                .replaceAll(",\\s+", ",");
        payment.put("payment_braintree", selectedCardg);
        params.put("payment", payment);

        // storedAccountId was loaded from the order id by loadAddressFields at the top of this
        // method. The result is expected back as code 1044.
        checkoutPresenter.updateOrder(params, storedAccountId);

    }

    /**
     * Builds a new dialog on every call, so a second call shows a fresh list; the new-address and
     * cancel links share the fragment's click listener, and the adapter reports picks back through
     * this fragment.
     */
    final void showAddressDialog() {

        addressDialog = new Dialog(getActivity());
        addressDialog.setCancelable(true);
        addressDialog.setCanceledOnTouchOutside(true);
        addressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        addressDialog.setContentView(R.layout.address_layout);

        TextView addNewAddress = addressDialog.findViewById(R.id.new_address);
        addNewAddress.setOnClickListener(clickListener);



        TextView backBtnPopUp = addressDialog.findViewById(R.id.cancel_popup);
        backBtnPopUp.setOnClickListener(clickListener);

        // add new address and recycler

        RecyclerView mAddressList = addressDialog.findViewById(R.id.address_recyler_view);

        // With a null or empty list only the empty-state layout is shown and no adapter is
        // attached.
        if (addressList!=null && !addressList.isEmpty()) {
            addressDialog.findViewById(R.id.middle_layout).setVisibility(View.VISIBLE);
            addressDialog.findViewById(R.id.middle_empty_layout).setVisibility(View.GONE);
            addressAdapter = new AddressAdapter(addressList,billingSourceDefault);
            addressAdapter.setListener(this);
            mAddressList.setLayoutManager(new LinearLayoutManager(getActivity()));
            mAddressList.setAdapter(addressAdapter);
        } else {
            addressDialog.findViewById(R.id.middle_layout).setVisibility(View.GONE);
            addressDialog.findViewById(R.id.middle_empty_layout).setVisibility(View.VISIBLE);
        }
        addressDialog.show();

        // Sizes the window to its content once it is shown; getWindow can return null, hence the
        // check.
        Window window = addressDialog.getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }

    }

    /**
     * Starts from the label check and lets each later check only clear the result, so it returns
     * false if any check fails, turning the matching hint red. For example, a label of "Visa" and
     * a null customerId give true, because the billing-address checks are skipped.
     */
    static boolean validateCardFields(CreditCardFragment fragment) {
        boolean valid;
        if (fragment.cardLabelView.getText().toString().trim().equalsIgnoreCase("Enter Card Details")) {
            fragment.cardLabelView.setHintTextColor(fragment.errorHintColor);
            valid = false;
        } else {
            valid = true;
        }
        // An empty label fails even though it is not equal to either placeholder text.
        if (fragment.cardLabelView.getText().toString().isEmpty()) {
            fragment.cardLabelView.setHintTextColor(fragment.errorHintColor);
            valid = false;
        }
        if (fragment.cardLabelView.getText().toString().trim().equalsIgnoreCase("Select Card")) {
            fragment.billingAddressView.setHintTextColor(fragment.errorHintColor);
            valid = false;
        }
        String id = fragment.customerId;
        // The billing address is only required for a signed-in customer
        if (id != null && !id.isEmpty()) {
            if (fragment.billingAddressView.getText().toString().trim().isEmpty()) {
                fragment.billingAddressView.setHintTextColor(fragment.errorHintColor);
                valid = false;
            }
            if (fragment.billingAddressView.getText().toString().trim().equalsIgnoreCase("Select Billing Address")) {
                fragment.billingAddressView.setHintTextColor(fragment.errorHintColor);
                valid = false;
            }
        }
        return valid;
    }

    /**
     * Exchanges the nonce for a stored card token. The customer map is mostly empty placeholders,
     * with the username sent as both the manager username and the email; the response arrives as
     * 1042, carrying cpgId and ccNumber.
     */
    static void requestCardToken(CreditCardFragment fragment) {
        AppUtils.showProgressDialog(fragment.getActivity(), "Please wait...");
        fragment.loadSession();
        TreeMap<String, String> customer = new TreeMap<>();
        customer.put("customer_id", fragment.customerId);
        customer.put("customer_first_name", "");
        customer.put("customer_last_name", "");
        customer.put("customer_company", "");
        customer.put("customer_street_address", "");
        customer.put("customer_suburb_address", "");
        customer.put("customer_mgr_username", fragment.username);
        customer.put("customer_email_address", fragment.username);
        customer.put("customer_country", "US");
        customer.put("customer_city", "");
        customer.put("customer_state", "");
        customer.put("customer_postcode", "");
        customer.put("customer_telephone", "");
        customer.put("mgr_customer_id", "");
        customer.put("token_number", fragment.tokenNumber);
        TreeMap<String, String> order = new TreeMap<>();
        order.put("domain_name", "storefront.example");
        order.put("server_name", "mobile.storefront.example");
        TreeMap<String, String> nonceFields = new TreeMap<>();
        nonceFields.put("payment_method_nonce", fragment.nonce);
        List<String> nonceArguments = new ArrayList<>();
        for (Map.Entry<String, String> entry : nonceFields.entrySet()) {
            nonceArguments.add("\"" + entry.getKey() + "\":\"" + entry.getValue() + "\"");
        }
        // With nonce "abc" this gives {"payment_method_nonce":"abc"}.
        String nonceJson = nonceArguments.toString().replace("[", "{").replace("]", "}").replaceAll(",\\s+", ",");
        TreeMap<String, String> data = new TreeMap<>();
        data.put("data", nonceJson);
        List<String> dataArguments = new ArrayList<>();
        // The nested object is embedded without quotes
        for (Map.Entry<String, String> entry : data.entrySet()) {
            dataArguments.add("\"" + entry.getKey() + "\":" + entry.getValue());
        }
        // Continuing the example, this gives {"data":{"payment_method_nonce":"abc"}}, which goes
        // under "braintree" in the "payment" entry.
        String dataJson = dataArguments.toString().replace("[", "{").replace("]", "}").replaceAll(",\\s+", ",");
        TreeMap<String, String> braintree = new TreeMap<>();
        braintree.put("braintree", dataJson);
        TreeMap<String, TreeMap> params = new TreeMap<>();
        params.put("customer", customer);
        params.put("order", order);
        params.put("payment", braintree);
        fragment.checkoutPresenter.createToken(params);
    }

    /**
     * With a billing address chosen, sends the card settings with that address id and waits for
     * 1060; with none, it closes the progress dialog and finishes the activity without setting a
     * result.
     */
    static void updateCard(CreditCardFragment fragment) {
        fragment.loadSession();
        TreeMap<String, String> params = new TreeMap<>();
        AccountAddress address = fragment.billingAddress;
        if (address != null) {
            Log.e("CHECKOUTADDRESSIID####", address.toString());
            params.put("billing_address_id", fragment.billingAddress.getAddressId());
            params.put("customer_id", fragment.customerId);
            params.put("customer_username", fragment.username);
            params.put("customers_cpg_id", fragment.customersCpgId);
            params.put("decrypt", "1");
            params.put("domain_name", "storefront.example");
            // An address just added through onActivityResult makes the card the default; otherwise
            // the saved card's own flag is sent back unchanged.
            params.put("is_default", fragment.addressAdded ? "Y" : fragment.savedCard.getIsDefault());
            params.put("token_number", fragment.tokenNumber);
            fragment.checkoutPresenter.updateCardSettings(params);
            return;
        }
        AppUtils.dismissProgressDialog();
        fragment.getActivity().finish();
    }


    /**
     * One listener instance serves the card label, the billing layout, the save button, the
     * remove-card icon and the dialog links; as a field initializer it exists before onCreateView
     * attaches it.
     */
    private final View.OnClickListener clickListener = new CardDetailsClickListener(this);


    @Override
    public final void onAddressLongClick(int position) {

    }

    /**
     * The position indexes addressList, the same list the adapter was built from in
     * showAddressDialog. It records billingAddress for the 1042 step and updateCard, copies the
     * saved card's cpg id for updateCard, and builds customerName, which is sent as cc_name.
     */
    @Override
    public final void onAddressClick(int position, String source) {

        billingAddress = addressList.get(position);
        if (savedCard != null) {
            customersCpgId = savedCard.getCustomerCpgId();
        }
        if (addressDialog != null) {
            addressDialog.dismiss();
        }
        if (billingAddress.getFirstName() != null) {
            customerName = billingAddress.getFirstName() + " " + billingAddress.getLastName();
        }
        if (billingAddress.getAddressLine1() != null) {
            // Labels over 25 characters are cut to 25 plus "...", 28 in all; "12 Main St" + " " +
            // "Suite 100" is 20 characters and is shown whole.
            String name = billingAddress.getAddressLine1() + " " + billingAddress.getAddressLine2();
            String finalName = name;
            if (name.length() > 25) {
                finalName = name.substring(0, 25).concat("...");
            }
            billingAddressView.setText(finalName);
        } else {
            billingAddressView.setHint("Billing Address");
        }

    }


    /**
     * Handles request results by code; in the response strings "2000" means success and "5008"
     * asks the user to sign in again.
     */
    @Override
    public final void onConnectionError(RequestState state) {

        switch (state.getCode()) {
            case 1027:
                // Replaces addressList and builds a new adapter, which is not attached to any view
                // here; showAddressDialog builds its own adapter from the updated list.
                addressList = (ArrayList<AccountAddress>) state.getExtras().getSerializable("all_address_data");
                addressAdapter = new AddressAdapter(addressList,billingSourceDefault);
                addressAdapter.setListener(this);
                break;

            // "2000" is silent, a response containing "6001" shows the DATA_EXISTS text, and any
            // other value is shown as the mapped error message.
            case 1031:
                AppUtils.dismissProgressDialog();
                String res = state.getExtras().getString("update_address_data");
                String orderMessage;
                if (res != null) {
                    Intent intent = new Intent();
                    if (res.equalsIgnoreCase("2000")) {
                        break;
                    } else {
                        if (res.contains("6001")) {
                            orderMessage = getResources().getString(R.string.DATA_EXISTS);
                        } else {
                            orderMessage = AppUtils.getErrorMessage(Integer.parseInt(res));
                        }
                        AppUtils.showAlert(getActivity(), orderMessage);
                    }
                }
                break;

            // The token response supplies cpgId and ccNumber, which are kept for submitPayment,
            // then the card is saved with the label and type from the arguments and is_default
            // "N"; billingAddress must already be set because its id is read. The outcome arrives
            // as 1043.
            case 1042:
                cpgId = state.getExtras().getString("CREATE_TOKEN_DATA1");
                ccNumber = state.getExtras().getString("CREATE_TOKEN_DATA2");
                loadSession();
                TreeMap<String, String> params = new TreeMap<>();
                params.put("billing_address_id", billingAddress.getAddressId());
                params.put("cc_label", cardLabel);
                params.put("cc_name", customerName);
                params.put("cc_number", ccNumber);
                params.put("cc_type", cardType);
                params.put("cpg_id", cpgId);
                params.put("customer_id", customerId);
                params.put("customer_username", username);
                params.put("domain_name", "storefront.example");
                params.put("is_default", "N");
                params.put("token_number", tokenNumber);
                checkoutPresenter.addCreditCard(params);
                break;

            // Finishes the checkout step with result code 1 and CARD_SELECTED true.
            case 1044:
                AppUtils.dismissProgressDialog();
                Intent selectionIntent = new Intent();
                selectionIntent.putExtra("CARD_SELECTED", true);
                // The new intent has no ADDRESS_SAVED extra yet, so the default applies and true
                // is always stored.
                selectionIntent.putExtra("ADDRESS_SAVED", selectionIntent.getBooleanExtra("ADDRESS_SAVED", true));
                // Returns the selected card's own address only when that card has one with a
                // non-blank first line and isNewCard is false; a new card, or a card whose address
                // line is blank, returns billingAddress instead.
                selectionIntent.putExtra("CARD_BILLING_ADDRESS",
                        selectedCard != null && selectedCard.getCardAddress() != null
                        && selectedCard.getCardAddress().getAddressLine1().trim().length() != 0
                        && !isNewCard ? selectedCard.getCardAddress() : billingAddress);
                getActivity().setResult(1, selectionIntent);
                getActivity().finish();
                break;

            // "5008" means the session is no longer valid, so the user signs in again; "2000"
            // continues to the order update, whose result is 1044; any other code is shown as an
            // error.
            case 1043:
                AppUtils.dismissProgressDialog();
                String addCardResponse = state.getExtras().getString("ADD_CREDIT_CARD_DATA");
                assert addCardResponse!=null;
                if (addCardResponse.equalsIgnoreCase("5008")) {
                    retryCount++;
                    showSignInDialog();
                    break;
                } else if (addCardResponse.equalsIgnoreCase("2000")) {
                    submitPayment();
                } else {
                    ErrorDialogHelper.getInstance().showError(state,getActivity(),AppUtils.getErrorMessage(Integer.parseInt(addCardResponse)));
                }
                break;

            // Result of updateCard; on "2000" the activity returns code 1, adding the new address
            // under "Address" when one was added during this screen.
            case 1060:
                AppUtils.dismissProgressDialog();
                String response = state.getExtras().getString("UPDATE_CARD_DATA");
                if (response != null && response.equalsIgnoreCase("5008")) {
                    showSignInDialog();
                } else if (response != null && response.equalsIgnoreCase("2000")) {
                    Intent intent = new Intent();
                    if (addressAdded) {
                        if (newAddress != null) {
                            intent.putExtra("Address", newAddress);
                        }
                        getActivity().setResult(1, intent);
                    } else {
                        getActivity().setResult(1);
                    }
                    getActivity().finish();
                } else {
                    AppUtils.showAlert(getActivity(), AppUtils.getErrorMessage(Integer.parseInt(response)));
                }
                break;

            // Stores the new customer id and token so the next loadSession uses them, then clears
            // the card and address text so the user enters the details again.
            case 1035:
                AppUtils.dismissProgressDialog();
                String cId = (String) state.getExtras().getSerializable("SIGN_IN_MY_ACCOUNT_ID");
                String token = (String) state.getExtras().getSerializable("SIGN_IN_MY_ACCOUNT_TOKEN");
                AppPreferences.getInstance();
                AppPreferences.setCustomerId(cId);
                AppPreferences.setTokenNumber(token);

                cardLabelView.setText("");
                billingAddressView.setText("");
                Toast.makeText(getActivity(), "Please enter card details", Toast.LENGTH_SHORT).show();
                break;

            // Result of removeCard; on success the activity returns code 1 with DELETE_STATUS
            // true.
            case 1045:
                AppUtils.dismissProgressDialog();

                response = state.getExtras().getString("REMOVE_CARD_DATA");
                if (response != null && response.equalsIgnoreCase("5008")) {
                    retryCount++;
                    showSignInDialog();
                } else if (response != null && response.equalsIgnoreCase("2000")) {
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("DELETE_STATUS", true);
                    getActivity().setResult(1, resultIntent);
                    getActivity().finish();
                } else {
                    ErrorDialogHelper.getInstance().showError(state,getActivity(),AppUtils.getErrorMessage(Integer.parseInt(response)));
                }

                break;

        }

    }

    /**
     * Closes the progress dialog for every code, but shows messages only for sign-in (1035) and
     * token creation (1042); error code 2 is a network error, 3 a timeout and 4 a server code read
     * from the extras.
     */
    @Override
    public final void onServiceError(RequestState state) {
        AppUtils.dismissProgressDialog();
        String errorCode;
        switch (state.getCode()) {
            case 1035:
                switch (state.getErrorCode()) {
                    case 2:
                        ErrorDialogHelper.getInstance().showError(state, getActivity(), getString(R.string.NETWORK_ERROR));
                        break;
                    case 3:
                        ErrorDialogHelper.getInstance().showError(state, getActivity(), getString(R.string.connection_timeout));
                        break;
                    case 4:
                        errorCode = state.getExtras().getString("SIGN_IN_MY_ACCOUNT_DATA");
                        // Code "5001" on sign-in shows the invalid-password text instead of the
                        // generic mapped message.
                        if (errorCode != null && errorCode.equalsIgnoreCase("5001")) {
                            ErrorDialogHelper.getInstance().showError(state, getActivity(), getResources().getString(R.string.invalid_password));
                            break;
                        }
                        ErrorDialogHelper.getInstance().showError(state, getActivity(), AppUtils.getErrorMessageFromCode(errorCode));
                        break;

                }
                break;
            case 1042:
                switch (state.getErrorCode()) {
                    case 2:
                        ErrorDialogHelper.getInstance().showError(state, getActivity(), getString(R.string.NETWORK_ERROR));
                        break;
                    case 3:
                        ErrorDialogHelper.getInstance().showError(state, getActivity(), getString(R.string.connection_timeout));
                        break;
                    case 4:
                        // On failure the CREATE_TOKEN_DATA1 key holds the server error code, while
                        // on success the same key holds cpgId.
                        errorCode = (String) state.getExtras().getSerializable("CREATE_TOKEN_DATA1");
                        if (errorCode != null) {
                            ErrorDialogHelper.getInstance().showError(state, getActivity(), AppUtils.getErrorMessageFromCode(errorCode));
                        }
                        break;

                }
                break;
        }
    }

    /**
     * Accepts only request code 3 with result code 10; addressAdded is set as soon as data
     * arrives, and a returned address is added to the list and the dialog is rebuilt so it
     * appears.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == addressRequestCode) {
            if (resultCode == 10 && data != null) {
                addressAdded = true;
                if (data.getSerializableExtra("BILLING_ADDRESS_BEAN") != null) {
                    newAddress = (AccountAddress) data.getSerializableExtra("BILLING_ADDRESS_BEAN");
                    addressList.add(newAddress);
                    if (addressDialog != null) {
                        addressDialog.dismiss();
                    }
                    showAddressDialog();
                }

            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_credit_card, container, false);
        // The host must be CreditCardOptionsActivity, which supplies the starting address list.
        addressList = ((CreditCardOptionsActivity) getActivity()).getAllAddress();
        if (getArguments() != null) {
            if (getArguments().containsKey("ACTION_FLAG")) {
                if (getArguments().getString("ACTION_FLAG") != null) {
                    actionFlag = getArguments().getString("ACTION_FLAG");
                }
                assert actionFlag!=null;
                    // ADD_NEW_CARD carries the selected cards, payment id and billing address;
                    // EDIT_CARD carries the saved card plus the shipping, billing, coupon and
                    // shipping-method values.
                    if (actionFlag.equalsIgnoreCase("ADD_NEW_CARD")) {
                    if (getArguments().containsKey("NO_ADDRESS_PRESENT_FLAG")) {
                        noAddressPresent = getArguments().getBoolean("NO_ADDRESS_PRESENT_FLAG");
                    }
                    if (getArguments().getSerializable("SELECTED_BRAINTREE_CARD_BEAN") != null) {
                        selectedBraintreeCard = (BraintreeCardResponse) getArguments().getSerializable("SELECTED_BRAINTREE_CARD_BEAN");
                    }
                    if (getArguments().getSerializable("SELECTED_CARD_BEAN") != null) {
                        selectedCard = (PaymentCardResponse) getArguments().getSerializable("SELECTED_CARD_BEAN");
                    }
                    if (getArguments().getString("PAYMENT_ID") != null) {
                        paymentId = getArguments().getString("PAYMENT_ID");
                    }
                    if (getArguments().getSerializable("BILLING_ADDRESS") != null) {
                        billingAddress = (AccountAddress) getArguments().getSerializable("BILLING_ADDRESS");
                    }
                } else if (actionFlag.equalsIgnoreCase("EDIT_CARD")) {
                    savedCard = (PaymentCardResponse) getArguments().getSerializable("CARDBEAN");
                    shippingAddressId = (String) getArguments().getSerializable("ShippingAddressId");
                    billingAddressId = (String) getArguments().getSerializable("BillingAddressId");
                    couponCode = (String) getArguments().getSerializable("CouponCode");
                    shippingMethod = (String) getArguments().getSerializable("ShippingMethod");
               }
            }
            // Extras from card entry: the nonce, the card's display label and its type; a
            // non-empty "error" is shown as an alert.
            if (getArguments().containsKey("nonce")) {
                if (getArguments().getString("nonce") != null) {
                    nonce = getArguments().getString("nonce");
                }
                if (getArguments().getString("label") != null) {
                    cardLabel = getArguments().getString("label");
                }
                if (getArguments().getString("type") != null) {
                    cardType = getArguments().getString("type");
                }
                if (getArguments().getString("error") != null && !getArguments().getString("error").isEmpty()) {
                    String error = getArguments().getString("error");
                    AppUtils.showAlert(getActivity(), error);
                }
            }
        }

        pendingParams = new Hashtable<>();
        // The managers are created before any click can start a request, and each reports back to
        // this fragment.
        checkoutPresenter = new CardAccountManager(getActivity(), this);
        cartPresenter = new CartRequest(getActivity(), this);
        paymentPresenter = new AddressManager(getActivity(), this);

        errorHintColor = getResources().getColor(R.color.Red);
        cardLabelView = view.findViewById(R.id.card_label);
        billingAddressView = view.findViewById(R.id.card_billing_address);
        switchLayout = view.findViewById(R.id.switchLayout);
        LinearLayout billingAddressLayout = view.findViewById(R.id.billing_address_layout);
        LinearLayout cardLabelCardView = view.findViewById(R.id.card_label_card_view);
        cardLabelCardView.setOnClickListener(clickListener);
        billingAddressLayout.setOnClickListener(clickListener);

        Button editCardButton;
        editCardButton = view.findViewById(R.id.save_card_button);
        editCardButton.setOnClickListener(clickListener);
        TextView saveCardTv;
        saveCardTv = view.findViewById(R.id.save_card_tv);
        ImageView saveCardIV;
        // The remove-card icon is looked up in the activity's layout, not in this fragment's view,
        // so the activity must contain it.
        saveCardIV = getActivity().findViewById(R.id.remove_card);
        saveCardIV.setOnClickListener(clickListener);
        Switch switchButton = view.findViewById(R.id.save_address_switch);
        switchButton.setOnCheckedChangeListener(new CheckedToggleListener(this));

        if (actionFlag != null) {
            if (actionFlag.equalsIgnoreCase("ADD_NEW_CARD")) {
                // The session is loaded first because the customer id decides the layout below.
                loadSession();
                // A guest gets no save switch or billing address, and isNewCard is false, so
                // submitPayment sends the nonce; an empty customer id matches neither branch and
                // keeps the initial isNewCard value.
                if (customerId == null) {
                    switchLayout.setVisibility(View.GONE);
                    billingAddressLayout.setVisibility(View.GONE);
                    isNewCard = false;
                } else if (customerId != null && !customerId.isEmpty()) {
                    switchLayout.setVisibility(View.VISIBLE);
                    billingAddressLayout.setVisibility(View.VISIBLE);
                    switchButton.setVisibility(View.VISIBLE);
                    isNewCard = true;
                }
                // Clears any card taken from the arguments, so submitPayment uses the cpgId and
                // ccNumber or the nonce branch.
                selectedCard = null;
                selectedBraintreeCard = null;
            } else if (actionFlag.equalsIgnoreCase("EDIT_CARD")) {
                switchButton.setVisibility(View.GONE);
                saveCardTv.setVisibility(View.GONE);
                isNewCard = false;
                // Shows the label, the masked number with the stored digits after twelve
                // asterisks, and the expiry as month/year, each separated by a blank line; editing
                // the card itself is turned off.
                cardLabelView.setText(String.format("%s\n\n**** **** **** %s\n\n%s/%s", savedCard.getCcLabel(), savedCard.getCcNumber(), savedCard.getCcExpMonth(), savedCard.getCcExpYear()));
                cardLabelView.setClickable(false);
                cardLabelCardView.setClickable(false);

                billingAddressView.setTextColor(getResources().getColor(R.color.black_1));
                billingAddressView.setText(savedCard.getCardAddress().getAddressLine1());
            }
        }
        // A label from the card-entry extras overrides anything set above.
        if (cardLabel != null) {
            cardLabelView.setText(cardLabel);
        }
        // Loads sessionCustomerId so the address request uses the stored customer id; the manager
        // is kept only in this local, and its result comes back through this fragment's callbacks.
        loadAddressFields();
        TreeMap<String, String> params = new TreeMap<>();
        params.put("customer_id", sessionCustomerId);
        CheckoutOrderManager orderPresenter = new CheckoutOrderManager(getActivity(), this);
        orderPresenter.fetchAllAddresses(params);
        return view;
    }


    /**
     * The view must be focusable and focused to receive key events, so BackKeyFinishListener can
     * handle the back key.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getView() != null) {
            this.getView().setFocusableInTouchMode(true);
            this.getView().requestFocus();
            this.getView().setOnKeyListener(new BackKeyFinishListener(this));
        }
    }
}
