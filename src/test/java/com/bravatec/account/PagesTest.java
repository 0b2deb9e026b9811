/*
 * Robolectric tests for the account pages: account info, address book, rewards, contact us, about
 * us and help. Screens are opened with OrdersTest's openFromDrawer. The local ann() both creates
 * the customer and signs them in through OrdersTest's signedIn. Assertions read the JSON objects
 * held by the fake store after the UI acts, for example the account's name or addresses. This
 * expects each screen's save to update the very objects the test holds. Popups, dialogs, web
 * views, the map and started intents are inspected through Robolectric shadows.
 */
package com.bravatec.account;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import com.bravatec.ShopTestCase;
import com.bravatec.account.view.AddNewAddressActivity;
import com.bravatec.account.view.HelpAndFAQActivity;
import com.bravatec.framework.view.BaseActivity;
import com.bravatec.ui.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;

import static com.bravatec.account.OrdersTest.openFromDrawer;
import static com.bravatec.account.OrdersTest.signedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account info, address book, rewards, contact us, about us, help. */
public class PagesTest extends ShopTestCase {

    /**
     * Unlike the OrdersTest helper of the same name, this one also signs the new customer in,
     * since every page here except contact/about needs a session.
     */
    private static JSONObject ann() throws Exception {
        JSONObject ann = server.store().newAccount("ann@mail.test", "secret123", "Ann", "Lee", true);
        signedIn(ann);
        return ann;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Searches depth-first for the first ListView: the view itself, otherwise each child in order,
     * recursing into nested groups. It returns null when none is found. The loop condition tests
     * instanceof ViewGroup on every pass, so a leaf view that is not a ListView skips the loop and
     * returns null.
     */
    private static android.widget.ListView findList(android.view.View view) {
        if (view instanceof android.widget.ListView) {
            return (android.widget.ListView) view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            android.widget.ListView list = findList(((android.view.ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    /**
     * Saving a changed first name must update the stored account and leave its password
     * "secret123" untouched.
     */
    @Test
    public void accountInfoShowsTheCustomerAndSavesAChangedName() throws Exception {
        JSONObject ann = ann();
        BaseActivity activity = openFromDrawer(R.id.nav_account_info);
        assertEquals("ann@mail.test", text(activity, R.id.email));
        assertEquals("Ann", text(activity, R.id.firstName));
        ((TextView) activity.findViewById(R.id.firstName)).setText("Anna");
        activity.findViewById(R.id.saveButton).performClick();
        settle();
        assertEquals("Anna", ann.getString("first_name"));
        assertEquals("secret123", ann.getString("password"));
    }

    @Test
    public void addressBookListsAddsAndDeletesAddresses() throws Exception {
        JSONObject ann = ann();
        // Two addresses are written straight into the account; only "Home" is flagged as the
        // shipping address with "Y".
        for (String label : new String[]{"Home", "Work"}) {
            ann.getJSONArray("addresses").put(new JSONObject().put("address_id", server.store().nextId()).put("label", label)
                    .put("first_name", "Ann").put("last_name", "Lee").put("address_line_1", "1600 Main St")
                    .put("city", "Los Angeles").put("state", "CA").put("zipcode", "90012").put("phone_number", "3105550100")
                    .put("shipping_address", "Home".equals(label) ? "Y" : "N"));
        }
        BaseActivity activity = openFromDrawer(R.id.nav_account_address);
        RecyclerView list = activity.findViewById(R.id.allAddressesRecyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // Opens the overflow menu of the second row, "Work", so the "Home" shipping address is the
        // one kept.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.overflow).performClick();
        // The overflow opens a PopupWindow whose menu entries sit in a ListView nested inside its
        // content view, hence the findList search.
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        android.widget.ListView items = findList(popup.getContentView());
        // Clicks the menu entry at position 1. That entry must be the delete action, since the
        // test then confirms with the positive button and expects one address left.
        items.performItemClick(items.getChildAt(1), 1, items.getItemIdAtPosition(1));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(1, ann.getJSONArray("addresses").length());
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.allAddressesRecyclerView)).getAdapter().getItemCount());

        // Second half of the test: adding an address through AddNewAddressActivity, started from
        // the intent the addNew button sends.
        activity.findViewById(R.id.addNew).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        Activity add = Robolectric.buildActivity(AddNewAddressActivity.class, intent).setup().get();
        settle();
        ((TextView) add.findViewById(R.id.address_line1)).setText("1650 Mar");
        settle();
        // A partial street "1650 Mar" is expected to produce exactly one address suggestion.
        assertEquals(1, ((RecyclerView) add.findViewById(R.id.addrSuggestionRecycler)).getAdapter().getItemCount());
        ((TextView) add.findViewById(R.id.label_tv)).setText("Shop");
        ((TextView) add.findViewById(R.id.first_name)).setText("Ann");
        ((TextView) add.findViewById(R.id.last_name)).setText("Lee");
        ((TextView) add.findViewById(R.id.address_line1)).setText("1650 Market St");
        ((TextView) add.findViewById(R.id.zip_code)).setText("94102");
        ((TextView) add.findViewById(R.id.city)).setText("San Francisco");
        ((TextView) add.findViewById(R.id.phone_number)).setText("4155550100");
        add.findViewById(R.id.saveButton).performClick();
        settle();
        // The new address is appended after the surviving one, so it sits at index 1.
        assertEquals(2, ann.getJSONArray("addresses").length());
        assertEquals("1650 Market St", ann.getJSONArray("addresses").getJSONObject(1).getString("address_line_1"));
    }

    @Test
    public void newAddressSavesAndReturnsTheCityAsTyped() throws Exception {
        JSONObject ann = ann();
        BaseActivity activity = openFromDrawer(R.id.nav_account_address);
        activity.findViewById(R.id.addNew).performClick();
        Activity add = Robolectric.buildActivity(AddNewAddressActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        settle();
        // Field table of id name and value. The city contains an apostrophe, so the save and the
        // returned result must carry "Coeur d'Alene" unchanged.
        String[][] fields = {{"label_tv", "Home"}, {"first_name", "Ann"}, {"last_name", "Lee"}, {"address_line1", "1 Lake St"},
                {"zip_code", "83814"}, {"city", "Coeur d'Alene"}, {"phone_number", "2085550100"}};
        // Each id name is resolved at run time with getIdentifier against the activity's own
        // package, so the table can hold plain strings.
        for (String[] field : fields) {
            ((TextView) add.findViewById(add.getResources().getIdentifier(field[0], "id", add.getPackageName()))).setText(field[1]);
        }
        add.findViewById(R.id.saveButton).performClick();
        settle();
        assertEquals("Coeur d'Alene", ann.getJSONArray("addresses").getJSONObject(0).getString("city"));
        // The saved address also comes back to the caller as an AccountAddress in the ADDEDBEAN
        // extra of the activity's result.
        com.bravatec.cart.model.AccountAddress added =
                (com.bravatec.cart.model.AccountAddress) shadowOf(add).getResultIntent().getSerializableExtra("ADDEDBEAN");
        assertEquals("Coeur d'Alene", added.getCity());
    }

    @Test
    public void rewardsOpensItsPageForTheSignedInUser() throws Exception {
        // Gives the customer a placed order of two of product 110, so the rewards page has points
        // to show.
        JSONObject order = server.store().newOrder().put("status", "placed").put("customer_id", ann().getString("customer_id"));
        order.getJSONArray("items").put(new JSONObject().put("p_id", "110").put("qty", "2"));
        BaseActivity activity = openFromDrawer(R.id.nav_rewards);
        String url = shadowOf((WebView) activity.findViewById(R.id.webViewRewards)).getLastLoadedUrl();
        // The rewards page is loaded from the test server with the signed-in email as the only
        // query parameter.
        assertTrue(url, url.startsWith(server.url()) && url.endsWith("?email=ann@mail.test"));
        String page = page(url);
        assertTrue(page, page.contains("Ann Lee") && page.contains(">109 points"));
        // The same page for an email with no account is expected to report no rewards member.
        assertTrue(page(url.replace("ann@", "bo@")).contains("No rewards member"));
    }

    /**
     * Fetches the page over a plain HTTP connection and decodes the whole body as UTF-8.
     * try-with-resources closes the stream even when the read fails.
     */
    private static String page(String url) throws Exception {
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    @Test
    public void contactUsShowsAddressPhoneEmailAndAMarkerAndDials() {
        BaseActivity activity = openFromDrawer(R.id.nav_contact_us);
        String address = text(activity, R.id.address_text);
        assertTrue(address.length() > 0);
        assertTrue(text(activity, R.id.phone_no).length() > 0);
        assertTrue(text(activity, R.id.email_id).contains("@"));
        // Locates the contact fragment among those attached to the host, because the map fragment
        // is a child of it.
        android.support.v4.app.Fragment contact = activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.bravatec.account.view.ContactUsFragment).findFirst().get();
        // A one-element array receives the map from the callback, since the lambda can only
        // capture effectively final locals.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) contact.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        settle();
        // The newest marker is expected to carry the shown address as its title and sit at
        // latitude 34.05223, within 1e-6.
        assertEquals(address, map[0].getMarkers().get(map[0].getMarkers().size() - 1).getTitle());
        assertEquals(34.05223, map[0].getMarkers().get(map[0].getMarkers().size() - 1).getPosition().latitude, 1e-6);
        // Telephony is declared available before the tap, so the screen is expected to send
        // ACTION_DIAL.
        shadowOf(activity.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_TELEPHONY, true);
        activity.findViewById(R.id.contact_call_layout).performClick();
        assertEquals(Intent.ACTION_DIAL, shadowOf(activity).getNextStartedActivity().getAction());
    }

    /**
     * About Us must be the visible fragment after its drawer item; Help's shipping section then
     * opens HelpAndFAQActivity with only that section's layout visible and its own toolbar title.
     */
    @Test
    public void aboutUsAndHelpShowTheirPages() {
        BaseActivity activity = openFromDrawer(R.id.nav_about);
        assertTrue(activity.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof com.bravatec.account.view.AboutUsFragment && f.isVisible()));
        // Switches screens on the same host activity instead of opening a new one.
        activity.onNavigationItemSelected(activity.navigationView.getMenu().findItem(R.id.nav_help_faq));
        settle();
        activity.findViewById(R.id.shipping_delivery).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        Activity help = Robolectric.buildActivity(HelpAndFAQActivity.class, intent).setup().get();
        assertEquals(android.view.View.VISIBLE, help.findViewById(R.id.shipping_delivery_layout).getVisibility());
        android.support.v7.widget.Toolbar bar = help.findViewById(R.id.cartToolbar);
        assertEquals("About Shipping And Delivery", bar.getTitle());
        // the white title stands on the app's bar colour, as on the other screens' toolbars
        assertEquals(help.getResources().getColor(R.color.colorPrimary),
                ((android.graphics.drawable.ColorDrawable) bar.getBackground()).getColor());
    }
}
