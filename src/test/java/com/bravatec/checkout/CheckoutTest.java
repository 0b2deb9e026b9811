/*
 * Robolectric tests that drive the shop's checkout screens the way a user does and then check both
 * the views and the order and account JSON held by the test's shop server. Most tests start from
 * home(), which opens the app and saves a one-item order, then reach NewCheckoutActivity through
 * the cart's Checkout button via checkout(). signIn() adds a customer session with a saved address
 * and, optionally, a saved card. Helpers lay out RecyclerView rows, find views inside shown
 * dialogs and type into fields. Some tests swap a server handler and restore it in a finally
 * block, so later tests see the usual responses.
 */
package com.bravatec.checkout;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.bravatec.ShopTestCase;
import com.bravatec.cart.model.AccountAddress;
import com.bravatec.cart.model.CartItem;
import com.bravatec.cart.view.CartActivity;
import com.bravatec.checkout.view.AddAddressActivity;
import com.bravatec.checkout.view.CheckoutActivity;
import com.bravatec.checkout.view.CreditCardOptionsActivity;
import com.bravatec.checkout.view.NewCheckoutActivity;
import com.bravatec.checkout.view.PayPalActivity;
import com.bravatec.checkout.view.RemoveCartProductsActivity;
import com.bravatec.framework.common.AppPreferences;
import com.bravatec.framework.view.BaseActivity;
import com.bravatec.stub.server.ShopServer;
import com.bravatec.stub.server.Store;
import com.bravatec.ui.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.wallet.PaymentsClient;
import com.squareup.picasso.PicassoProvider;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CheckoutTest extends ShopTestCase {

    /**
     * The order built by home(); tests read its later shipment, payment and status through this
     * reference after driving the UI.
     */
    private JSONObject order;

    /** The platform geocoder's service, answered from the stand-in server's places. */
    @Implements(Geocoder.class)
    public static class PlacesGeocoder {
        /**
         * Answers reverse geocoding from the seeded "addresses" places, so a suggestion's
         * coordinates resolve to a postal code; max is not used and at most one address comes
         * back.
         */
        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) throws Exception {
            JSONArray places = Store.seedArray("addresses");
            for (int i = 0; i < places.length(); i++) {
                JSONObject place = places.getJSONObject(i);
                // Coordinates match only on exact double equality, so a place at 30.27,-97.74
                // answers only that exact pair and nothing nearby.
                if (place.getDouble("lat") == lat && place.getDouble("lng") == lng) {
                    Address address = new Address(Locale.US);
                    address.setPostalCode(place.getString("zipcode"));
                    return Collections.singletonList(address);
                }
            }
            // An empty list, not null, is returned when no seeded place matches.
            return Collections.emptyList();
        }
    }

    /** Android installs the manifest's providers; this Robolectric does not, so Picasso's is set up here. */
    @Before
    public void installPicassoProvider() {
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /** A signed-in customer with one saved address (and, if asked, one saved card billed to it). */
    private JSONObject signIn(boolean withCard) throws Exception {
        // Creates the account, gives it token T1 and saves address A1 at index 0 of its addresses;
        // later tests rely on that index when they add more addresses.
        JSONObject account = server.store().newAccount("ann@example.com", "secret", "Ann", "Lee", true);
        account.put("token_number", "T1");
        account.getJSONArray("addresses").put(new JSONObject().put("address_id", "A1").put("label", "Home")
                .put("first_name", "Ann").put("last_name", "Lee").put("address_line_1", "350 5th Ave")
                .put("city", "New York").put("state", "New York").put("zipcode", "10118").put("country", "US")
                .put("phone_number", "5550100100"));
        if (withCard) {
            // The state key is built from the card's cpg_id, so "braintree:C1" pairs with the card
            // whose cpg_id is C1 below; the card is the default and is billed to address A1.
            server.store().state.put("braintree:C1", "tok_1");
            account.getJSONArray("cards").put(new JSONObject().put("customers_cpg_id", "CC1").put("cpg_id", "C1")
                    .put("cc_label", "Visa 1111").put("cc_name", "Ann Lee").put("cc_number", "1111").put("cc_type", "Visa")
                    .put("cc_expmonth", "12").put("cc_expyear", "2099").put("is_default", "Y").put("billing_address_id", "A1"));
        }
        // getInstance is called before the static setters, as it is in home(), and the stored
        // customer id, token and user name together mark the session as signed in.
        AppPreferences.getInstance();
        AppPreferences.setCustomerId(account.getString("customer_id"));
        AppPreferences.setTokenNumber("T1");
        AppPreferences.setUserName("ann@example.com");
        return account;
    }

    /** The app as a user opens it (the home screen loads the app configuration), with an order of the product. */
    private void home(String productId) throws Exception {
        Robolectric.buildActivity(BaseActivity.class).setup();
        settle();
        // The order gets one item of the product with quantity 1; saving its id lets the cart and
        // checkout screens load this order.
        order = server.store().newOrder();
        order.getJSONArray("items").put(new JSONObject().put("order_item_id", server.store().nextId())
                .put("p_id", productId).put("qty", 1));
        AppPreferences.getInstance();
        AppPreferences.saveOrderId(order.getString("order_id"));
    }

    /** Opens checkout as a user does: the cart, then its Checkout button. */
    private NewCheckoutActivity checkout(String productId) throws Exception {
        home(productId);
        CartActivity cart = Robolectric.buildActivity(CartActivity.class).setup().get();
        settle();
        // The Checkout button only records the intent it starts; open() builds NewCheckoutActivity
        // from that captured intent.
        cart.findViewById(R.id.checkout1).performClick();
        return open(shadowOf(cart).getNextStartedActivity());
    }

    /**
     * Builds and sets up checkout from the given intent and settles before returning, so callers
     * see the loaded states, shipping methods and summary.
     */
    private static NewCheckoutActivity open(Intent intent) {
        NewCheckoutActivity checkout = Robolectric.buildActivity(NewCheckoutActivity.class, intent).setup().get();
        settle();
        return checkout;
    }

    private static View row(RecyclerView list, int position) {
        // Measuring with 0 (an unspecified spec) and laying out at 1080 by 5000 pixels gives the
        // list room to bind its rows; findViewByPosition returns null for a position that was not
        // laid out.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** The shown dialog holding the view (a progress dialog may be shown above it). */
    private static <T extends View> T inDialog(int id) {
        // Walks every shown dialog and returns the first still-showing one that holds the id, so a
        // progress dialog above it does not hide the target view.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(id) != null) {
                return dialog.findViewById(id);
            }
        }
        // A missing view fails the test here rather than yielding null later.
        throw new AssertionError("no dialog shows " + id);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Fills the shipping form as a guest would (billing same as shipping). */
    private static void fillForm(NewCheckoutActivity a) {
        // Email and confirmation are set to the same value; tests that need a bad email overwrite
        // both after this call.
        type(a, R.id.email_id, "ann@example.com");
        type(a, R.id.confirm_email_id, "ann@example.com");
        type(a, R.id.first_name, "Ann");
        type(a, R.id.last_name, "Lee");
        // The first address line is left empty and only has its focus cleared.
        a.findViewById(R.id.address_line1).clearFocus();
        type(a, R.id.city, "Austin");
        type(a, R.id.zip_code, "78701");
        type(a, R.id.phone_number, "5550100100");
    }

    @Test
    public void formLoadsStatesAndShippingMethodsAndMarksEmptyField() throws Exception {
        NewCheckoutActivity checkout = checkout("101");
        // The state spinner is expected to hold ten entries from the server's state list once
        // checkout has settled.
        assertEquals(10, ((Spinner) checkout.findViewById(R.id.state)).getAdapter().getCount());
        assertTrue(text(checkout, R.id.method1), text(checkout, R.id.method1).contains("Ground"));
        // Review with an empty form puts the "required" error on the first-name layout, the field
        // this test checks.
        checkout.findViewById(R.id.reviewOrderButton).performClick();
        settle();
        assertEquals(checkout.getString(R.string.required),
                String.valueOf(((TextInputLayout) checkout.findViewById(R.id.firstLayout)).getError()));
    }

    @Test
    @Config(shadows = PlacesGeocoder.class)
    public void addressSuggestionFillsCityStateAndZip() throws Exception {
        NewCheckoutActivity checkout = checkout("101");
        // Typing a partial street starts the address autocomplete, whose results fill the
        // suggestion list made visible below.
        type(checkout, R.id.address_line1, "600 Cong");
        settle();
        RecyclerView suggestions = checkout.findViewById(R.id.addrSuggestionRecycler);
        assertEquals(View.VISIBLE, suggestions.getVisibility());
        // Picking the first suggestion fills street, city and state; the zip comes from
        // PlacesGeocoder, which this test installs through its Config shadows.
        row(suggestions, 0).findViewById(R.id.relativeLayout).performClick();
        settle();
        assertEquals("600 Congress Ave", text(checkout, R.id.address_line1));
        assertEquals("Austin", text(checkout, R.id.city));
        assertEquals("78701", text(checkout, R.id.zip_code));
        assertEquals("Texas", ((Spinner) checkout.findViewById(R.id.state)).getSelectedItem());
    }

    @Test
    public void guestWithEmptyStoredCustomerIdMustGiveValidEmail() throws Exception {
        AppPreferences.getInstance();
        // An empty stored customer id is set before checkout opens, so this checkout runs with the
        // email fields in play as for a guest.
        AppPreferences.setCustomerId("");
        NewCheckoutActivity checkout = checkout("101");
        fillForm(checkout);
        // Both email fields get the same "ann", so the error checked below cannot come from a
        // mismatch between them.
        type(checkout, R.id.email_id, "ann");
        type(checkout, R.id.confirm_email_id, "ann");
        checkout.findViewById(R.id.reviewOrderButton).performClick();
        settle();
        assertEquals(checkout.getString(R.string.please_provide_email),
                String.valueOf(((TextInputLayout) checkout.findViewById(R.id.emailLayout)).getError()));
    }

    @Test
    @Config(shadows = PlacesGeocoder.class)
    public void addressSuggestionBeforeStatesLoadFillsAddress() throws Exception {
        // The whole flow runs inside withServerError for Order/states; only the street and zip are
        // checked, not the city or state spinner.
        withServerError("Order/states", () -> {
            NewCheckoutActivity checkout = checkout("101");
            type(checkout, R.id.address_line1, "600 Cong");
            settle();
            row(checkout.findViewById(R.id.addrSuggestionRecycler), 0).findViewById(R.id.relativeLayout).performClick();
            settle();
            assertEquals("600 Congress Ave", text(checkout, R.id.address_line1));
            assertEquals("78701", text(checkout, R.id.zip_code));
        });
    }

    @Test
    public void orderSummaryShownWhenShippingMethodsFail() throws Exception {
        withServerError("Order/shippingMethods", () -> {
            NewCheckoutActivity checkout = checkout("101");
            ViewGroup summary = checkout.findViewById(R.id.order_summary_layout);
            // At least one summary row must exist even though the shipping methods call is wrapped
            // in withServerError.
            assertTrue(summary.getChildCount() > 0);
        });
    }

    @Test
    public void signedInUserPicksSavedAddress() throws Exception {
        signIn(false);
        NewCheckoutActivity checkout = checkout("101");
        // Opens the saved-address dialog; row 0 is address A1 from signIn.
        checkout.findViewById(R.id.useSaveLayout).performClick();
        settle();
        row(inDialog(R.id.address_recyler_view), 0).findViewById(R.id.edit_address_layout).performClick();
        settle();
        assertEquals("350 5th Ave", text(checkout, R.id.address_line1));
        assertEquals("New York", ((Spinner) checkout.findViewById(R.id.state)).getSelectedItem());
        // Picking the address also updates the server order's shipment, not only the form fields.
        assertEquals("350 5th Ave", order.getJSONObject("shipment").getString("delivery_street_address"));
        ViewGroup summary = checkout.findViewById(R.id.order_summary_layout);
        // The third summary row (index 2) is expected to be the Tax line once a shipping address
        // is set.
        assertEquals("Tax", ((TextView) summary.getChildAt(2).findViewById(R.id.labelTV)).getText().toString());
    }

    @Test
    public void savedAddressPickedWhenStatesFailFillsAddress() throws Exception {
        signIn(false);
        // signIn runs outside withServerError so that only the checkout flow is affected by it.
        withServerError("Order/states", () -> {
            NewCheckoutActivity checkout = checkout("101");
            checkout.findViewById(R.id.useSaveLayout).performClick();
            settle();
            row(inDialog(R.id.address_recyler_view), 0).findViewById(R.id.edit_address_layout).performClick();
            settle();
            assertEquals("350 5th Ave", text(checkout, R.id.address_line1));
        });
    }

    @Test
    public void editedAddressKeepsCommaAndBrackets() throws Exception {
        JSONObject account = signIn(false);
        home("101");
        AccountAddress saved = new AccountAddress();
        saved.setAddressId("A1");
        saved.setLabel("Home");
        saved.setFirstName("Ann");
        saved.setLastName("Lee");
        saved.setAddressLine1("350 5th Ave");
        saved.setCity("New York");
        saved.setState("New York");
        saved.setZipCode("10118");
        saved.setPhoneNumber("5550100100");
        // The static state list is filled directly because this edit screen is opened without
        // going through checkout, which would otherwise supply it.
        CheckoutActivity.stateNames = new ArrayList<>(Collections.singletonList("New York"));
        AddAddressActivity edit = Robolectric.buildActivity(AddAddressActivity.class, new Intent()
                .putExtra("FLOW", "EDIT_ADDRESS").putExtra("ADDRESS_TO_EDIT", saved)).setup().get();
        settle();
        // The second address line holds a comma and square brackets, which must reach the account
        // unchanged.
        type(edit, R.id.address_line2, "Suite 5, Floor [2]");
        edit.findViewById(R.id.done).performClick();
        settle();
        // Index 0 is checked because editing A1 updates the existing entry instead of adding a new
        // one.
        assertEquals("Suite 5, Floor [2]",
                account.getJSONArray("addresses").getJSONObject(0).getString("address_line_2"));
    }

    @Test
    public void storedAddressWithShortOrNoPhoneOpensForEdit() throws Exception {
        home("101");
        AccountAddress saved = new AccountAddress();
        saved.setAddressId("A1");
        saved.setAddressLine1("350 5th Ave");
        saved.setState("New York");
        // A five-digit phone is shown exactly as stored in the edit form.
        saved.setPhoneNumber("55501");
        CheckoutActivity.stateNames = new ArrayList<>(Collections.singletonList("New York"));
        AddAddressActivity edit = Robolectric.buildActivity(AddAddressActivity.class, new Intent()
                .putExtra("FLOW", "EDIT_ADDRESS").putExtra("ADDRESS_TO_EDIT", saved)).setup().get();
        assertEquals("55501", text(edit, R.id.phone_number));
        // The same address object is reused with a null phone and opened in a fresh screen, which
        // must then show an empty phone field.
        saved.setPhoneNumber(null);
        edit = Robolectric.buildActivity(AddAddressActivity.class, new Intent()
                .putExtra("FLOW", "EDIT_ADDRESS").putExtra("ADDRESS_TO_EDIT", saved)).setup().get();
        assertEquals("", text(edit, R.id.phone_number));
    }

    /** The add address screen as checkout opens it for a new shipping address, with the given states. */
    private static AddAddressActivity addAddress(String... states) {
        // Sets the static state names from the arguments and a map holding only TX to Texas; with
        // no arguments the state list is empty.
        CheckoutActivity.stateNames = new ArrayList<>(Arrays.asList(states));
        // The FLOW extra CHECKOUT_SHIPPING opens the screen as checkout does for a new shipping
        // address.
        CheckoutActivity.states = new Hashtable<>(Collections.singletonMap("TX", "Texas"));
        AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class,
                new Intent().putExtra("FLOW", "CHECKOUT_SHIPPING")).setup().get();
        settle();
        return add;
    }

    @Test
    public void savingWithoutStateAsksForState() throws Exception {
        home("101");
        // No states are passed, so no state can be selected and saving must report the missing
        // state.
        AddAddressActivity add = addAddress();
        type(add, R.id.label_tv, "Home");
        type(add, R.id.first_name, "Ann");
        type(add, R.id.last_name, "Lee");
        type(add, R.id.address_line1, "600 Congress Ave");
        type(add, R.id.city, "Austin");
        type(add, R.id.zip_code, "78701");
        type(add, R.id.phone_number, "5550100100");
        settle();
        add.findViewById(R.id.done).performClick();
        // The error dialog lists each missing field on its own line; with only the state missing
        // the text is "*State" plus a newline.
        assertEquals("*State\n", ((TextView) inDialog(R.id.error_text)).getText().toString());
    }

    @Test
    public void newShippingAddressKeepsTheCityAsTyped() throws Exception {
        JSONObject account = signIn(false);
        home("101");
        // Index 1 is read below because signIn already put A1 at index 0, so the new address is
        // appended after it.
        AddAddressActivity add = addAddress("TX");
        type(add, R.id.label_tv, "Lake");
        type(add, R.id.first_name, "Ann");
        type(add, R.id.last_name, "Lee");
        type(add, R.id.address_line1, "1 Lake St");
        // The apostrophe in "Coeur d'Alene" must be saved as typed.
        type(add, R.id.city, "Coeur d'Alene");
        type(add, R.id.zip_code, "83814");
        type(add, R.id.phone_number, "2085550100");
        settle();
        add.findViewById(R.id.done).performClick();
        settle();
        assertEquals("Coeur d'Alene", account.getJSONArray("addresses").getJSONObject(1).getString("city"));
    }

    @Test
    public void zipCodeWithoutGeocodedPlaceFillsCityAndMovesToPhone() throws Exception {
        home("101");
        AddAddressActivity add = addAddress("TX");
        // No Config shadows are set on this test, so PlacesGeocoder is not installed while the zip
        // is handled.
        EditText zip = add.findViewById(R.id.zip_code);
        zip.requestFocus();
        zip.setText("78701");
        // Moving focus to the label takes it off the zip field; after settling, the city is filled
        // as Austin, the zip is kept and focus lands on the phone field.
        add.findViewById(R.id.label_tv).requestFocus();
        settle();
        assertEquals("Austin", text(add, R.id.city));
        assertEquals("78701", text(add, R.id.zip_code));
        assertTrue(add.findViewById(R.id.phone_number).hasFocus());
    }

    @Test
    public void stateOnlySuggestionFillsAddressLine() throws Exception {
        home("101");
        // server.on returns the handler it replaces, which the finally block puts back. The
        // prediction's terms mark "Texas" at offset 0 and "USA" at offset 7, the positions in
        // "Texas, USA" after "Texas, ".
        ShopServer.Handler places = server.on("/maps/api/place/autocomplete/json",
                r -> new JSONObject().put("status", "OK").put("predictions", new JSONArray().put(new JSONObject()
                        .put("description", "Texas, USA")
                        .put("structured_formatting", new JSONObject().put("main_text", "Texas").put("secondary_text", "USA"))
                        .put("terms", new JSONArray().put(new JSONObject().put("offset", 0).put("value", "Texas"))
                                .put(new JSONObject().put("offset", 7).put("value", "USA"))))));
        try {
            AddAddressActivity add = addAddress("TX");
            type(add, R.id.address_line1, "Tex");
            settle();
            row(add.findViewById(R.id.addrSuggestionRecycler), 0).findViewById(R.id.relativeLayout).performClick();
            settle();
            assertEquals("Texas", text(add, R.id.address_line1));
        } finally {
            // Restoring the earlier autocomplete handler keeps this one-prediction answer from
            // reaching other tests.
            server.on("/maps/api/place/autocomplete/json", places);
        }
    }

    @Test
    public void otherShippingMethodUpdatesOrder() throws Exception {
        NewCheckoutActivity checkout = checkout("101");
        // Choosing the second shipping method is expected to write the code AB2DA into the order's
        // shipment.
        checkout.findViewById(R.id.method2).performClick();
        settle();
        assertEquals("AB2DA", order.getJSONObject("shipment").getString("shipping_method"));
    }

    @Test
    public void moreInfoShowsUseTaxArticle() throws Exception {
        NewCheckoutActivity checkout = checkout("101");
        checkout.findViewById(R.id.more_info_text).performClick();
        settle();
        // The more-info dialog fills its WebView with loadData, so the last loaded data is read
        // rather than a URL.
        String page = shadowOf((WebView) inDialog(R.id.webViewData)).getLastLoadData().data;
        assertTrue(page, page.contains("Use Tax"));
    }

    @Test
    public void newCardFromBraintreeFormIsSavedAndPaysOrder() throws Exception {
        JSONObject account = signIn(false);
        NewCheckoutActivity checkout = checkout("101");
        // Add card starts CreditCardOptionsActivity, which is built from the captured intent to
        // take the next steps.
        checkout.findViewById(R.id.addCardLayout).performClick();
        Intent toCards = shadowOf(checkout).getNextStartedActivity();
        CreditCardOptionsActivity cards = Robolectric.buildActivity(CreditCardOptionsActivity.class, toCards).setup().get();
        settle();
        cards.findViewById(R.id.card_label_card_view).performClick();
        settle();
        // The card form reports back through the JavaScript interface registered as "android" on
        // the cards WebView.
        Object bridge = shadowOf((WebView) cards.findViewById(R.id.webViewCards)).getJavascriptInterface("android");
        // The bridge method is found by name and made accessible, so the call works even if the
        // bridge class is not public.
        Method formResult = bridge.getClass().getMethod("ReturnJSONFromForm", String.class);
        formResult.setAccessible(true);
        // The JSON passed stands for the form's submitted card: its type, payment method nonce and
        // card label.
        formResult.invoke(bridge, "{\"card_type\":\"Visa\",\"payment_method_nonce\":\"nonce-7\",\"card-label\":\"Visa 1111\"}");
        settle();
        cards.findViewById(R.id.billing_address_layout).performClick();
        settle();
        // Row 0 of the billing address dialog is A1, which the saved card must then carry as its
        // billing address.
        row(inDialog(R.id.address_recyler_view), 0).findViewById(R.id.edit_address_layout).performClick();
        cards.findViewById(R.id.save_card_button).performClick();
        settle();
        JSONObject card = account.getJSONArray("cards").getJSONObject(0);
        assertEquals("A1", card.getString("billing_address_id"));
        // payment_braintree is turned to a string and parsed again, so the check works whether it
        // is stored as a JSON object or as JSON text.
        assertEquals(card.getString("cpg_id"), new JSONObject(order.getJSONObject("payment").get("payment_braintree").toString())
                .getString("cpgid"));
        assertTrue(cards.isFinishing());
    }

    @Test
    public void savedCardBillingAddressChangesAndCardIsDeleted() throws Exception {
        JSONObject account = signIn(true);
        // A second address, A2, is added so the billing address dialog shows two rows and row 1
        // can be picked.
        account.getJSONArray("addresses").put(new JSONObject().put("address_id", "A2").put("label", "Work")
                .put("first_name", "Ann").put("last_name", "Lee").put("address_line_1", "600 Congress Ave")
                .put("city", "Austin").put("state", "Texas").put("zipcode", "78701").put("phone_number", "5550100100"));
        NewCheckoutActivity checkout = checkout("101");
        checkout.findViewById(R.id.useSaveCardLayout).performClick();
        settle();
        // A long press on the saved card opens its edit screen instead of choosing it for payment.
        row(inDialog(R.id.payment_recyler_view), 0).findViewById(R.id.credit_card_layout).performLongClick();
        Intent toEdit = shadowOf(checkout).getNextStartedActivity();
        CreditCardOptionsActivity edit = Robolectric.buildActivity(CreditCardOptionsActivity.class, toEdit).setup().get();
        settle();
        edit.findViewById(R.id.billing_address_layout).performClick();
        settle();
        // Row 1 is A2, so after saving, the card's billing address changes from A1 to A2.
        row(inDialog(R.id.address_recyler_view), 1).findViewById(R.id.edit_address_layout).performClick();
        edit.findViewById(R.id.save_card_button).performClick();
        settle();
        assertEquals("A2", account.getJSONArray("cards").getJSONObject(0).getString("billing_address_id"));
        // The same intent is used again to open a fresh edit screen for the same card, this time
        // to remove it.
        CreditCardOptionsActivity remove = Robolectric.buildActivity(CreditCardOptionsActivity.class, toEdit).setup().get();
        settle();
        remove.findViewById(R.id.remove_card).performClick();
        // Removing asks for confirmation, and the positive button of the latest alert dialog
        // confirms it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(0, account.getJSONArray("cards").length());
    }

    @Test
    public void longPressOnSavedCardOpensEditWithoutChoosingIt() throws Exception {
        signIn(true);
        NewCheckoutActivity checkout = checkout("101");
        checkout.findViewById(R.id.useSaveCardLayout).performClick();
        settle();
        String payment = String.valueOf(order.opt("payment"));
        View card = row(inDialog(R.id.payment_recyler_view), 0).findViewById(R.id.credit_card_layout);
        // A long press is played as real touch events: ACTION_DOWN, then the main looper idles
        // past the long-press timeout, then ACTION_UP.
        long down = SystemClock.uptimeMillis();
        card.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Idling 500 ms beyond the platform long-press timeout lets the long-press callback fire
        // before the finger is lifted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 500));
        card.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        settle();
        assertEquals(CreditCardOptionsActivity.class.getName(),
                shadowOf(checkout).getNextStartedActivity().getComponent().getClassName());
        // The order's payment, read before the press, must be unchanged afterwards, showing the
        // press did not select the card.
        assertEquals(payment, String.valueOf(order.opt("payment")));
    }

    @Test
    public void payPalReturnShowsReviewAndPlacesOrder() throws Exception {
        NewCheckoutActivity checkout = checkout("101");
        checkout.findViewById(R.id.paypalLayout).performClick();
        settle();
        Intent toPayPal = shadowOf(checkout).getNextStartedActivity();
        PayPalActivity paypal = Robolectric.buildActivity(PayPalActivity.class, toPayPal).setup().get();
        settle();
        WebView web = paypal.findViewById(R.id.paypalWebView);
        String link = shadowOf(web).getLastLoadedUrl();
        // The token is the text after the last "token=" in the loaded link; for a link ending in
        // "token=EC-1" it is "EC-1", since the marker is six characters long.
        String token = link.substring(link.lastIndexOf("token=") + 6);
        // The approval URL is handed to the WebView client as if the page had navigated there,
        // which sets the PayPal screen's result.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, approvePayPal(link));
        assertEquals(token, shadowOf(paypal).getResultIntent().getStringExtra("TOKEN_NUMBER"));
        // Feeds the PayPal screen's result code and intent back to checkout as its activity
        // result.
        shadowOf(checkout).receiveResult(toPayPal, shadowOf(paypal).getResultCode(), shadowOf(paypal).getResultIntent());
        settle();
        assertEquals("QB7ZK2LM9XN4A\nPayPal Id: sam.rivera@example.com\nAccount Status: verified",
                text(checkout, R.id.paypal_details));
        assertEquals("Sam Rivera \n1650 Market St \nSan Francisco CA 94102\nUnited States\n415-555-0142",
                text(checkout, R.id.reviewShippingAddress));
        assertEquals(View.VISIBLE, checkout.findViewById(R.id.placeOrderLayout).getVisibility());
        checkout.findViewById(R.id.placeOrderLayout).performClick();
        settle();
        assertEquals("placed", order.getString("status"));
        assertEquals("QB7ZK2LM9XN4A", order.getJSONObject("payment").getString("pp_payer"));
    }

    /** PayPal details answered with a failed call status close the wait dialog instead of leaving it up. */
    @Test
    public void payPalDetailsWithFailedCallStatusCloseTheWaitDialog() throws Exception {
        NewCheckoutActivity checkout = checkout("101");
        checkout.findViewById(R.id.paypalLayout).performClick();
        settle();
        Intent toPayPal = shadowOf(checkout).getNextStartedActivity();
        PayPalActivity paypal = Robolectric.buildActivity(PayPalActivity.class, toPayPal).setup().get();
        settle();
        WebView web = paypal.findViewById(R.id.paypalWebView);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, approvePayPal(shadowOf(web).getLastLoadedUrl()));
        // The paypalDetails handler is replaced with one whose _callstatus reports an error, and
        // the old handler is kept for restoring.
        ShopServer.Handler details = server.on("Order/paypalDetails",
                r -> new JSONObject().put("_callstatus", new JSONObject().put("status", "error")));
        try {
            shadowOf(checkout).receiveResult(toPayPal, shadowOf(paypal).getResultCode(), shadowOf(paypal).getResultIntent());
            settle();
        } finally {
            // Restored in finally so a failing assertion still leaves the normal handler for later
            // tests.
            server.on("Order/paypalDetails", details);
        }
        // The latest dialog, the wait dialog opened for the details call, must be closed after the
        // failed status.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void placeOrderWithSavedCardShowsConfirmationAndMap() throws Exception {
        signIn(true);
        NewCheckoutActivity checkout = checkout("101");
        checkout.findViewById(R.id.useSaveCardLayout).performClick();
        settle();
        // A plain click on the saved card chooses it for payment, unlike the long press used in
        // other tests.
        row(inDialog(R.id.payment_recyler_view), 0).findViewById(R.id.credit_card_layout).performClick();
        settle();
        checkout.findViewById(R.id.useSaveLayout).performClick();
        settle();
        row(inDialog(R.id.address_recyler_view), 0)
                .findViewById(R.id.edit_address_layout).performClick();
        settle();
        checkout.findViewById(R.id.reviewOrderButton).performClick();
        settle();
        assertEquals(View.VISIBLE, checkout.findViewById(R.id.placeOrderLayout).getVisibility());
        checkout.findViewById(R.id.placeOrderLayout).performClick();
        settle();
        assertEquals("placed", order.getString("status"));
        // The confirmation screen is expected to show 49 reward points for this order.
        assertEquals("49", text(checkout, R.id.reward_text));
        assertTrue(text(checkout, R.id.orderNumber), text(checkout, R.id.orderNumber).contains(order.getString("order_id")));
        // Placing the order clears the saved order id, so a later cart starts without it.
        assertNull(AppPreferences.getOrderId());
        // A one-element array holds the map because the lambda can only capture an effectively
        // final local.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) checkout.getSupportFragmentManager().findFragmentById(R.id.map))
                .getMapAsync(googleMap -> map[0] = googleMap);
        settle();
        assertEquals("350 5th Ave", map[0].getMarkers().get(0).getTitle());
        // The marker sits at the saved address's latitude, 40.74844, checked to within 1e-6.
        assertEquals(40.74844, map[0].getMarkers().get(0).getPosition().latitude, 1e-6);
        BaseActivity history = Robolectric.buildActivity(BaseActivity.class).setup().get();
        settle();
        // Opening the app again and choosing order history must list exactly the one order placed.
        history.onNavigationItemSelected(history.navigationView.getMenu().findItem(R.id.nav_order_history));
        settle();
        assertEquals(1, ((RecyclerView) history.findViewById(R.id.order_history_recyclerview)).getAdapter().getItemCount());
    }

    @Test
    public void quickRemovalsOfNonPriorityItemsKeepListInStepWithCart() throws Exception {
        home("101");
        // A second item, product 102, is added so the removal list starts with two rows.
        order.getJSONArray("items").put(new JSONObject().put("order_item_id", server.store().nextId())
                .put("p_id", "102").put("qty", 1));
        ArrayList<CartItem> items = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            CartItem item = new CartItem();
            item.setOrderItemId(order.getJSONArray("items").getJSONObject(i).getString("order_item_id"));
            item.setDisplayTitle(order.getJSONArray("items").getJSONObject(i).getString("p_id"));
            item.setImageThumbUrl("");
            items.add(item);
        }
        RemoveCartProductsActivity remove = Robolectric.buildActivity(RemoveCartProductsActivity.class,
                new Intent().putExtra("NON_PRIORITY_ARRAYLIST", items)).setup().get();
        RecyclerView list = remove.findViewById(R.id.removed_item_recyclerview);
        // Both removals are clicked before any settling, so the second click happens while the
        // first removal is still pending.
        row(list, 0).findViewById(R.id.remove_item).performClick();
        row(list, 1).findViewById(R.id.remove_item).performClick();
        settle();
        JSONArray left = order.getJSONArray("items");
        // The list must end with as many rows as the order has items left, and each row's title
        // must match that item's product id in order.
        assertEquals(left.length(), list.getAdapter().getItemCount());
        for (int i = 0; i < left.length(); i++) {
            assertEquals(left.getJSONObject(i).getString("p_id"),
                    ((TextView) row(list, i).findViewById(R.id.productTitle)).getText().toString());
        }
    }

    /**
     * One address in Google Pay field names, used as both the billing and the shipping address
     * below.
     */
    private static JSONObject place() throws Exception {
        return new JSONObject().put("name", "Ann Lee").put("address1", "600 Congress Ave").put("locality", "Austin")
                .put("administrativeArea", "TX").put("postalCode", "78701").put("countryCode", "US")
                .put("phoneNumber", "5550100100");
    }

    @Test
    public void googlePayNonceGoesWithPlacedOrder() throws Exception {
        // Google Pay is reported ready, and the payment data it hands back is set before the cart
        // is opened.
        PaymentsClient.setReadyToPay(true);
        // The tokenization data carries the card token as JSON text whose androidPayCards entry
        // holds the nonce gp-nonce-1.
        PaymentsClient.setPaymentData(new JSONObject().put("email", "ann@example.com")
                .put("paymentMethodData", new JSONObject().put("type", "CARD")
                        .put("tokenizationData", new JSONObject().put("type", "PAYMENT_GATEWAY").put("token",
                                "{\"androidPayCards\":[{\"type\":\"AndroidPayCard\",\"nonce\":\"gp-nonce-1\"}]}"))
                        .put("info", new JSONObject().put("cardNetwork", "VISA")
                                .put("billingAddress", place())))
                .put("shippingAddress", place()).toString());
        home("101");
        CartActivity cart = Robolectric.buildActivity(CartActivity.class).setup().get();
        settle();
        cart.findViewById(R.id.googlepay_button).performClick();
        settle();
        // Opening the checkout that the Google Pay button starts is enough to place the order; no
        // further clicks follow.
        open(shadowOf(cart).getNextStartedActivity());
        assertEquals("placed", order.getString("status"));
        // The placed order's Google Pay payment must carry the nonce from the token, read after a
        // string round trip as for payment_braintree.
        assertEquals("gp-nonce-1", new JSONObject(order.getJSONObject("payment").get("payment_googlepay").toString())
                .getString("payment_method_nonce"));
    }
}
