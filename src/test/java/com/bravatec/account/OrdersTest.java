/*
 * Robolectric tests for the order history, order detail, track order and retrieve-quote screens.
 * Each test runs against the fake store behind server.store(), inherited from ShopTestCase. A test
 * first seeds accounts, orders or quotes into that store and, where needed, signs the customer in
 * through AppPreferences. It then opens the screen from the navigation drawer or builds the
 * activity from an Intent, and calls settle() before reading views. RecyclerViews are measured and
 * laid out before a row is clicked, because view holders exist only for laid-out positions.
 * openFromDrawer and signedIn are static so that PagesTest can import and reuse them.
 */
package com.bravatec.account;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.bravatec.ShopTestCase;
import com.bravatec.account.view.OrderDetailActivity;
import com.bravatec.cart.view.CartActivity;
import com.bravatec.framework.common.AppPreferences;
import com.bravatec.framework.view.BaseActivity;
import com.bravatec.ui.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Order history, order detail, track order, retrieve quote. */
public class OrdersTest extends ShopTestCase {

    /**
     * Builds a BaseActivity through its full lifecycle, then selects the menu item with this id as
     * a drawer tap would. The settle() before the selection lets the host finish starting. The
     * settle() after it lets the chosen screen load before the caller reads its views.
     */
    static BaseActivity openFromDrawer(int navId) {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        settle();
        activity.onNavigationItemSelected(activity.navigationView.getMenu().findItem(navId));
        settle();
        return activity;
    }

    /**
     * Marks the account as the signed-in customer by storing its customer_id, a fixed token "T1"
     * and its email as the user name. getInstance() is called before the static setters, as the
     * other tests here do. The account JSON must hold customer_id and email, or getString throws
     * JSONException.
     */
    static void signedIn(JSONObject account) throws Exception {
        AppPreferences.getInstance();
        AppPreferences.setCustomerId(account.getString("customer_id"));
        AppPreferences.setTokenNumber("T1");
        AppPreferences.setUserName(account.getString("email"));
    }

    /** A placed order of the customer, daysAgo days old, with two of product 101 for delivery in CA. */
    private static JSONObject order(JSONObject account, int daysAgo) throws Exception {
        // The date is formatted as "yyyy-MM-dd HH:mm:ss" at the current time of day, shifted back
        // by daysAgo; daysAgo 1 gives yesterday at this moment.
        JSONObject order = server.store().newOrder().put("status", "placed").put("customer_id", account.getString("customer_id"))
                .put("order_date", LocalDateTime.now().minusDays(daysAgo).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        order.getJSONArray("items").put(new JSONObject().put("p_id", "101").put("qty", "2"));
        order.put("shipment", new JSONObject().put("delivery_name", "Ann Lee").put("delivery_street_address", "1 Main St")
                .put("delivery_city", "Springfield").put("delivery_state", "CA").put("delivery_postcode", "90001"));
        return order.put("payment", new JSONObject().put("payment_method", "Visa"));
    }

    /**
     * Creates the customer that the order tests share; callers still have to sign in with signedIn
     * when a screen needs it.
     */
    private static JSONObject ann() throws Exception {
        return server.store().newAccount("ann@mail.test", "secret123", "Ann", "Lee", true);
    }

    /**
     * Assumes the view with this id is a TextView; any other view type fails the cast.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Seeds 12 orders. The newest is 1 day old. Loop steps 0 and 1 add orders 5 and 6 days old.
     * Steps 2 to 10 add orders 60 + 20·i days old, that is 100, 120 … 260 days. Only 10 rows show
     * at first, and the row at position 0 is expected to be the newest. The past-30-days filter
     * keeps the 1, 5 and 6 day orders, so 3 rows.
     */
    @Test
    public void orderHistoryListsTenAtATimeFiltersByDateAndOpensARow() throws Exception {
        JSONObject ann = ann();
        signedIn(ann);
        JSONObject newest = order(ann, 1);
        for (int i = 0; i < 11; i++) {
            order(ann, i < 2 ? 5 + i : 60 + 20 * i);
        }
        BaseActivity activity = openFromDrawer(R.id.nav_order_history);
        RecyclerView rows = activity.findViewById(R.id.order_history_recyclerview);
        assertEquals(10, rows.getAdapter().getItemCount());
        // A height of 3000 leaves room for the first rows to be laid out; without measure and
        // layout, findViewHolderForAdapterPosition returns null.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 3000);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen receives the order to show only through the ORDER_ID extra.
        assertEquals(newest.getString("order_id"), detail.getStringExtra("ORDER_ID"));
        shadowOf(activity).clickMenuItem(R.id.past_30_days);
        settle();
        // The RecyclerView is looked up again after filtering rather than reusing rows.
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.order_history_recyclerview)).getAdapter().getItemCount());
    }

    /**
     * Opening the filter menu must neither drop rows nor break row clicks; both seeded orders stay
     * listed and the first still opens the newest.
     */
    @Test
    public void openingTheFilterMenuKeepsTheShownOrdersOpenable() throws Exception {
        JSONObject ann = ann();
        signedIn(ann);
        JSONObject newest = order(ann, 1);
        order(ann, 5);
        BaseActivity activity = openFromDrawer(R.id.nav_order_history);
        shadowOf(activity).clickMenuItem(R.id.action_order_filter);
        settle();
        RecyclerView rows = activity.findViewById(R.id.order_history_recyclerview);
        assertEquals(2, rows.getAdapter().getItemCount());
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 3000);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(newest.getString("order_id"), shadowOf(activity).getNextStartedActivity().getStringExtra("ORDER_ID"));
    }

    /**
     * A stored status of "placed" is expected to show as "Processing". The single line item gives
     * one row in order_list. The detail has three tabs, and the total is shown with a leading
     * dollar sign.
     */
    @Test
    public void orderDetailShowsStatusItemsShippingAndPayment() throws Exception {
        JSONObject ann = ann();
        signedIn(ann);
        JSONObject order = order(ann, 2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class)
                .putExtra("ORDER_ID", order.getString("order_id"));
        Activity activity = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        settle();
        assertEquals("Processing", text(activity, R.id.order_status));
        assertEquals(3, ((TabLayout) activity.findViewById(R.id.tabs)).getTabCount());
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.order_list)).getAdapter().getItemCount());
        assertTrue(text(activity, R.id.order_shipping_address).contains("1 Main St"));
        assertTrue(text(activity, R.id.total_value).startsWith("$"));
    }

    @Test
    public void orderDetailNamesAnItemWithoutProductTextByItsBrandAndShowsCents() throws Exception {
        JSONObject ann = ann();
        signedIn(ann);
        // Blanks the title of product 104 in the store so that the item row has to fall back to
        // the product's brand.
        JSONObject product = server.store().product("104").put("title", "");
        JSONObject order = order(ann, 2);
        // Replaces the first item of the order with two of product 104, so the order still has
        // exactly one line.
        order.getJSONArray("items").put(0, new JSONObject().put("p_id", "104").put("qty", "2"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class)
                .putExtra("ORDER_ID", order.getString("order_id"));
        Activity activity = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        settle();
        assertEquals("$91.00", text(activity, R.id.subtotal_value));
        RecyclerView items = activity.findViewById(R.id.order_list);
        items.measure(0, 0);
        items.layout(0, 0, 1000, 3000);
        assertEquals(product.getString("brand"),
                ((TextView) items.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.order_title)).getText().toString());
    }

    /**
     * The track-order flow needs no signed-in customer. It matches the typed email and order
     * number. The intent it starts is reused twice: first as sent, which shows the order, then
     * with CUSTOMER_EMAIL_ID changed to an email that does not own the order, which is expected to
     * show the error alert.
     */
    @Test
    public void trackOrderOpensTheDetailAndAWrongPairShowsItsMessage() throws Exception {
        JSONObject order = order(ann(), 3);
        BaseActivity activity = openFromDrawer(R.id.nav_track_order);
        ((TextView) activity.findViewById(R.id.userName)).setText("ann@mail.test");
        ((TextView) activity.findViewById(R.id.orderNumber)).setText(order.getString("order_id"));
        activity.findViewById(R.id.trackOrder).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("TRACKORDER", intent.getStringExtra("FLOWKEY"));
        Activity detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        settle();
        assertEquals("Processing", text(detail, R.id.order_status));
        // Overwriting the extra on the same Intent keeps ORDER_ID and FLOWKEY, so only the email
        // differs between the two detail screens.
        intent.putExtra("CUSTOMER_EMAIL_ID", "bo@mail.test");
        Robolectric.buildActivity(OrderDetailActivity.class, intent).setup();
        settle();
        assertEquals("Invalid Email ID or Order Number.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /**
     * Fills the two fields in the opposite order to the test above, so the email must be read when
     * the button is pressed, not when the order number is typed.
     */
    @Test
    public void trackOrderTakesTheEmailTypedAfterTheOrderNumber() throws Exception {
        JSONObject order = order(ann(), 3);
        BaseActivity activity = openFromDrawer(R.id.nav_track_order);
        ((TextView) activity.findViewById(R.id.orderNumber)).setText(order.getString("order_id"));
        ((TextView) activity.findViewById(R.id.userName)).setText("ann@mail.test");
        activity.findViewById(R.id.trackOrder).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(order.getString("order_id"), intent.getStringExtra("ORDER_ID"));
        assertEquals("ann@mail.test", intent.getStringExtra("CUSTOMER_EMAIL_ID"));
    }

    @Test
    public void retrieveQuotePutsItsPartsInTheCartAndOpensIt() throws Exception {
        // Two quote parts with string prices and quantities, in the ProductID/sku/list_price/qty
        // shape the store keeps for quotes.
        JSONArray parts = new JSONArray().put(new JSONObject().put("ProductID", "101").put("sku", "S101").put("list_price", "10").put("qty", "1"))
                .put(new JSONObject().put("ProductID", "102").put("sku", "S102").put("list_price", "20").put("qty", "3"));
        // A LinkedHashMap keeps quotes in insertion order, keyed by quote number.
        Map<String, JSONObject> quotes = new LinkedHashMap<>();
        quotes.put("Q77", new JSONObject().put("quote_number", "Q77").put("Parts", parts));
        server.store().state.put("quotes", quotes);
        BaseActivity activity = openFromDrawer(R.id.nav_retrieve_quote);
        ((TextView) activity.findViewById(R.id.quoteNumber)).setText("Q77");
        activity.findViewById(R.id.retrieve_button).performClick();
        settle();
        // Retrieving the quote is expected to build a cart order whose id is saved as the app's
        // current order; the order holds one item per quote part.
        JSONArray items = server.store().orders.get(AppPreferences.getOrderId()).getJSONArray("items");
        assertEquals(2, items.length());
        assertEquals(CartActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
