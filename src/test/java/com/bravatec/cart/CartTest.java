/*
 * Robolectric tests for CartActivity: how items and totals are shown, changing quantity, removing
 * items, protection plans, coupons, the use-tax info dialog, saving a quote, checkout, PayPal and
 * Google Pay. Each test first calls order(...) to store an order in the fake store and save its id
 * as the app's current order, then open() builds the cart, which loads that order. Checks read
 * both the screen and the stored order JSON through the order field and item(i), so they expect
 * the cart's changes to land in that same object. summary() flattens the order summary rows into
 * one string so totals can be compared at once.
 */
package com.bravatec.cart;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.bravatec.ShopTestCase;
import com.bravatec.cart.view.CartActivity;
import com.bravatec.checkout.view.NewCheckoutActivity;
import com.bravatec.checkout.view.PayPalActivity;
import com.bravatec.framework.common.AppPreferences;
import com.bravatec.framework.view.BaseActivity;
import com.bravatec.ui.R;
import com.google.android.gms.wallet.PaymentsClient;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CartTest extends ShopTestCase {

    /**
     * The order from the latest order(...) call, read back by item(i) and the assertions after the
     * cart has acted on it.
     */
    private JSONObject order;

    /** A stored order holding the products (id, qty, id, qty …), saved as the app's order. */
    private void order(Object... items) throws Exception {
        order = server.store().newOrder();
        for (int i = 0; i < items.length; i += 2) {
            order.getJSONArray("items").put(new JSONObject().put("order_item_id", server.store().nextId())
                    .put("p_id", items[i]).put("product_id", items[i]).put("qty", items[i + 1]));
        }
        // getInstance() comes before the static saveOrderId, as in the other tests. The saved id
        // is what CartActivity loads.
        AppPreferences.getInstance();
        AppPreferences.saveOrderId(order.getString("order_id"));
    }

    private CartActivity open() {
        CartActivity cart = Robolectric.buildActivity(CartActivity.class).setup().get();
        settle();
        return cart;
    }

    /**
     * Turns each summary row into "label=value;" in display order, for example
     * "Subtotal=$91.97;Core=$15.00;". Every row must contain both a labelTV and a valueTV.
     */
    private static String summary(Activity a) {
        StringBuilder text = new StringBuilder();
        LinearLayout rows = a.findViewById(R.id.order_summary_layout);
        for (int i = 0; i < rows.getChildCount(); i++) {
            text.append(((TextView) rows.getChildAt(i).findViewById(R.id.labelTV)).getText()).append('=')
                    .append(((TextView) rows.getChildAt(i).findViewById(R.id.valueTV)).getText()).append(';');
        }
        return text.toString();
    }

    /**
     * Measures and lays out the product list so rows exist. findViewByPosition returns null for a
     * position that was not laid out, so the 5000 height leaves room for several rows.
     */
    private static View row(Activity a, int position) {
        RecyclerView list = a.findViewById(R.id.cart_products);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    private JSONObject item(int i) throws Exception {
        return order.getJSONArray("items").getJSONObject(i);
    }

    /**
     * The row shows the product title, part number, the spinner at the stored quantity and a
     * low-stock notice. The total is the sum of the summary lines: $91.97 subtotal + $15.00 core
     * charge with free shipping = $106.97.
     */
    @Test
    public void cartShowsItemsTotalsAndStock() throws Exception {
        order("101", 2, "107", 1);
        CartActivity cart = open();
        View first = row(cart, 0);
        assertEquals("Ceramic Front Brake Pads", ((TextView) first.findViewById(R.id.product_title)).getText().toString());
        assertEquals("Part No:BRK-FP-1", ((TextView) first.findViewById(R.id.part_no)).getText().toString());
        assertEquals("2", ((Spinner) first.findViewById(R.id.quantity_spinner)).getSelectedItem());
        assertEquals("Hurry up, only 5 left", ((TextView) first.findViewById(R.id.stock_text)).getText().toString());
        assertEquals("Subtotal=$91.97;Core=$15.00;Shipping=Free;Total=$106.97;", summary(cart));
        assertEquals("$106.97", ((TextView) cart.findViewById(R.id.total_amount)).getText().toString());
    }

    @Test
    public void itemPriceShowsTwoDecimals() throws Exception {
        order("108", 1);
        CartActivity cart = open();
        assertEquals("$129.00", ((TextView) row(cart, 0).findViewById(R.id.new_price)).getText().toString());
    }

    /**
     * An order id the store does not know must hide the bottom progress view and show the error
     * alert rather than keep loading.
     */
    @Test
    public void unknownOrderEndsLoadingWithAnError() throws Exception {
        AppPreferences.getInstance();
        AppPreferences.saveOrderId("999999");
        CartActivity cart = open();
        assertEquals(View.GONE, cart.findViewById(R.id.bottom_progress_view1).getVisibility());
        assertEquals("NETWORK ERROR", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /**
     * An order with no items shows the empty layout, and the cart clears the saved order id, so
     * getOrderId() returns null.
     */
    @Test
    public void emptyCartShowsEmptyView() throws Exception {
        order();
        CartActivity cart = open();
        assertEquals(View.VISIBLE, cart.findViewById(R.id.no_item_layout).getVisibility());
        assertNull(AppPreferences.getOrderId());
    }

    @Test
    public void changingQuantityUpdatesOrderAndTotal() throws Exception {
        order("105", 1);
        CartActivity cart = open();
        ((Spinner) row(cart, 0).findViewById(R.id.quantity_spinner)).setSelection(2);
        settle();
        assertEquals(3, item(0).getInt("qty"));
        assertTrue(summary(cart), summary(cart).contains("Subtotal=$26.97;"));
    }

    @Test
    public void removingItemAfterConfirmUpdatesOrder() throws Exception {
        order("101", 1, "105", 1);
        CartActivity cart = open();
        // Deletes the second row, product 105, leaving 101.
        row(cart, 1).findViewById(R.id.delete_product).performClick();
        // This confirmation dialog performs the removal from its negative button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertEquals(1, order.getJSONArray("items").length());
        assertEquals(1, ((RecyclerView) cart.findViewById(R.id.cart_products)).getAdapter().getItemCount());
    }

    /**
     * Checking the plan sets warranty true on the stored item and adds a "Protection Plan=$6.00;"
     * summary row. The expected total of $65.99 includes that $6.00. Unchecking sets warranty
     * false and removes the row entirely.
     */
    @Test
    public void protectionPlanIsAddedAndRemoved() throws Exception {
        order("103", 1);
        CartActivity cart = open();
        assertEquals("Add 1 Year protection plan for $6.00",
                ((TextView) row(cart, 0).findViewById(R.id.protection_text)).getText().toString());
        row(cart, 0).findViewById(R.id.check_protection_plan).performClick();
        settle();
        assertTrue(item(0).getBoolean("warranty"));
        assertTrue(summary(cart), summary(cart).contains("Protection Plan=$6.00;") && summary(cart).contains("Total=$65.99;"));
        row(cart, 0).findViewById(R.id.check_protection_plan).performClick();
        settle();
        assertFalse(item(0).getBoolean("warranty"));
        assertFalse(summary(cart).contains("Protection Plan"));
    }

    /**
     * Product 108 shows at $129.00 in itemPriceShowsTwoDecimals. The 10% coupon gives -$12.90, and
     * $129.00 - $12.90 = $116.10 total. The code is also stored on the order as coupon_code.
     */
    @Test
    public void couponIsAppliedWithItsMessage() throws Exception {
        order("108", 1);
        CartActivity cart = open();
        ((EditText) cart.findViewById(R.id.coupon_text)).setText("SAVE10");
        cart.findViewById(R.id.apply_coupon).performClick();
        settle();
        assertEquals("SAVE10", order.getString("coupon_code"));
        assertEquals("Coupon SAVE10 applied: 10% off your order",
                ((TextView) cart.findViewById(R.id.coupon_result)).getText().toString());
        assertTrue(summary(cart), summary(cart).contains("Discount=-$12.90;Total=$116.10;"));
    }

    @Test
    public void moreInfoShowsUseTaxArticle() throws Exception {
        order("101", 1);
        CartActivity cart = open();
        cart.findViewById(R.id.more_info_text).performClick();
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The article is read from the data passed to loadData on the dialog's web view, not from
        // a loaded URL.
        String page = shadowOf((android.webkit.WebView) dialog.findViewById(R.id.webViewData)).getLastLoadData().data;
        assertTrue(page, page.contains("Use Tax"));
    }

    /**
     * Opens the save-quote dialog, fills name, email and phone, and presses the positive button;
     * the email is the only field the tests vary.
     */
    private android.support.v7.app.AlertDialog quoteDialog(CartActivity cart, String email) {
        cart.findViewById(R.id.save_quote).performClick();
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.firstName)).setText("Ann");
        ((EditText) dialog.findViewById(R.id.lastName)).setText("Lee");
        ((EditText) dialog.findViewById(R.id.email)).setText(email);
        ((EditText) dialog.findViewById(R.id.phone_number)).setText("5550100");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        return dialog;
    }

    @Test
    public void saveQuoteShowsQuoteNumber() throws Exception {
        order("110", 2);
        CartActivity cart = open();
        quoteDialog(cart, "ann@example.com");
        // The store keeps saved quotes in its state map keyed by quote number. The test takes the
        // first key, so it expects only this quote to be stored.
        Map<?, ?> quotes = (Map<?, ?>) server.store().state.get("quotes");
        String number = (String) quotes.keySet().iterator().next();
        JSONObject quote = (JSONObject) quotes.get(number);
        assertEquals("ann@example.com", quote.getJSONObject("Orders").getString("customers_email_address"));
        // The part quantity is stored as the string "2", not a number.
        assertEquals("2", quote.getJSONArray("Parts").getJSONObject(0).getString("qty"));
        String shown = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(shown, shown.contains("Please note your Quote Number: " + number));
    }

    @Test
    public void saveQuoteRefusesBadEmail() throws Exception {
        order("110", 1);
        CartActivity cart = open();
        // "ann@example" has no dot after the @. It must be refused with a toast before any
        // request, which the test checks in the server's call log.
        quoteDialog(cart, "ann@example");
        assertEquals("Please enter valid email address", ShadowToast.getTextOfLatestToast());
        assertFalse(server.calls.contains("Quote2/saveQuote"));
    }

    @Test
    public void checkoutOpensNewCheckoutWithCart() throws Exception {
        order("101", 1);
        CartActivity cart = open();
        cart.findViewById(R.id.checkout1).performClick();
        Intent next = shadowOf(cart).getNextStartedActivity();
        assertEquals(NewCheckoutActivity.class.getName(), next.getComponent().getClassName());
        // The cart is handed to checkout as a Serializable extra under CART_DETAILBEEN_CHECKOUT.
        assertNotNull(next.getSerializableExtra("CART_DETAILBEEN_CHECKOUT"));
    }

    @Test
    public void outOfStockItemStopsCheckout() throws Exception {
        // Product 104 is out of stock in the store, so checkout2 must not start any activity. The
        // alert is expected to name part BRK-RR-1.
        order("101", 1, "104", 1);
        CartActivity cart = open();
        cart.findViewById(R.id.checkout2).performClick();
        assertNull(shadowOf(cart).getNextStartedActivity());
        String alert = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(alert, alert.contains("BRK-RR-1"));
    }

    @Test
    public void payPalFromCartPlacesOrderWithPayerAndShipTo() throws Exception {
        // Builds a BaseActivity before the cart flow starts.
        Robolectric.buildActivity(BaseActivity.class).setup();
        order("108", 1);
        CartActivity cart = open();
        cart.findViewById(R.id.paypal1).performClick();
        Intent toPayPal = shadowOf(cart).getNextStartedActivity();
        PayPalActivity paypal = Robolectric.buildActivity(PayPalActivity.class, toPayPal).setup().get();
        settle();
        WebView web = paypal.findViewById(R.id.paypalWebView);
        // Feeds the web view client the URL that approvePayPal derives from the page
        // PayPalActivity loaded, as if the page had navigated there after approval. This makes the
        // activity set its result.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, approvePayPal(shadowOf(web).getLastLoadedUrl()));
        // Hands the PayPal result back to the cart, as the system would through onActivityResult.
        shadowOf(cart).receiveResult(toPayPal, shadowOf(paypal).getResultCode(), shadowOf(paypal).getResultIntent());
        settle();
        Intent next = shadowOf(cart).getNextStartedActivity();
        // The checkout started after approval is marked with CART_PAYPAL = "PAYPAL", and placing
        // the order from it records the payer id and the shipping street.
        assertEquals("PAYPAL", next.getStringExtra("CART_PAYPAL"));
        NewCheckoutActivity checkout = Robolectric.buildActivity(NewCheckoutActivity.class, next).setup().get();
        settle();
        checkout.findViewById(R.id.placeOrderLayout).performClick();
        settle();
        assertEquals("placed", order.getString("status"));
        assertEquals("QB7ZK2LM9XN4A", order.getJSONObject("payment").getString("pp_payer"));
        assertEquals("1650 Market St", order.getJSONObject("shipment").getString("delivery_street_address"));
    }

    @Test
    public void googlePayButtonsStayHiddenWhileUnpaid() throws Exception {
        order("101", 1);
        CartActivity cart = open();
        // Without a ready-to-pay answer both Google Pay buttons, one per button row, stay GONE.
        assertEquals(View.GONE, cart.findViewById(R.id.googlepay_button).getVisibility());
        assertEquals(View.GONE, cart.findViewById(R.id.googlepay_button1).getVisibility());
    }

    @Test
    public void googlePayDataReachesCheckoutWhenReady() throws Exception {
        // The payments client is told it is ready to pay and given the payment data JSON it
        // returns: a card token, network VISA and a billing name. This happens before the cart
        // opens, so the readiness check runs with these values.
        PaymentsClient.setReadyToPay(true);
        PaymentsClient.setPaymentData(new JSONObject().put("email", "ann@example.com")
                .put("paymentMethodData", new JSONObject().put("type", "CARD")
                        .put("tokenizationData", new JSONObject().put("type", "PAYMENT_GATEWAY").put("token", "tok-1"))
                        .put("info", new JSONObject().put("cardNetwork", "VISA")
                                .put("billingAddress", new JSONObject().put("name", "Ann Lee")))).toString());
        order("101", 1);
        CartActivity cart = open();
        assertEquals(View.VISIBLE, cart.findViewById(R.id.googlepay_button).getVisibility());
        cart.findViewById(R.id.googlepay_button).performClick();
        settle();
        Intent next = shadowOf(cart).getNextStartedActivity();
        assertEquals(NewCheckoutActivity.class.getName(), next.getComponent().getClassName());
        // The checkout learns the payment method from the PAYMENT_METHOD extra and receives the
        // Google Pay response as a Serializable extra.
        assertEquals("GOOGLE_PAY", next.getStringExtra("PAYMENT_METHOD"));
        assertNotNull(next.getSerializableExtra("GOOGLE_PAY_RESPONSE"));
    }
}
