/*
 * Shows the shopping cart for the stored order and handles the actions taken on it: quantity
 * changes, item removal, protection plan toggles, coupons, tax information, saved quotes, and the
 * hand-off to checkout by card, PayPal or Google Pay. onCreate reads the customer and order ids
 * from preferences, wires the views and calls loadCart. Server requests go through CartRequest,
 * CheckoutOrderManager or ProductDetailRequestHelper, and their answers come back to
 * onConnectionError or onServiceError, switched on the request code in the state. Most successful
 * changes end in loadCart, so the screen is redrawn by renderCart from a fresh server copy instead
 * of being patched locally. cartData, cartItems and quantities are the shared state, and results
 * from the login, checkout, PayPal and Google Pay screens return through onActivityResult by
 * request code.
 */
package com.bravatec.cart.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravatec.account.view.UserAccountActivity;
import com.bravatec.cart.adapter.CartAdapter;
import com.bravatec.cart.adapter.CartItemListener;
import com.bravatec.cart.callback.CartRequest;
import com.bravatec.cart.model.AccountAddress;
import com.bravatec.cart.model.CartDetail;
import com.bravatec.cart.model.CartItem;
import com.bravatec.cart.model.GooglePayResponse;
import com.bravatec.checkout.order.CheckoutOrderManager;
import com.bravatec.checkout.view.NewCheckoutActivity;
import com.bravatec.framework.api.ApiCallback;
import com.bravatec.framework.common.AnalyticsTracker;
import com.bravatec.framework.common.AppLog;
import com.bravatec.framework.common.AppPreferences;
import com.bravatec.framework.common.AppUtils;
import com.bravatec.framework.common.ErrorDialogHelper;
import com.bravatec.framework.common.GooglePayHelper;
import com.bravatec.framework.state.RequestState;
import com.bravatec.framework.view.BaseActivity;
import com.bravatec.garage.catalog.VehicleDatabaseHelper;
import com.bravatec.productdetail.helper.ProductDetailRequestHelper;
import com.bravatec.productdetail.model.InventoryBean;
import com.bravatec.ui.R;
import com.google.android.gms.wallet.AutoResolveHelper;
import com.google.android.gms.wallet.IsReadyToPayRequest;
import com.google.android.gms.wallet.PaymentData;
import com.google.android.gms.wallet.PaymentDataRequest;
import com.google.android.gms.wallet.PaymentsClient;
import com.google.common.base.Optional;
import com.google.gson.Gson;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Displays list of products selected by user for purchase
 * <p>
 * * @see AppCompatActivity
 **/

public class CartActivity extends AppCompatActivity implements CartItemListener, ApiCallback {

    /**
     * Simple class name, sent as the INTENT_NAME extra when returning home and written to the log
     * during Google Pay.
     */
    final String activityName = CartActivity.class.getSimpleName();
    private TextView cartBadge, taxText, accountText;
    CartRequest cartService;
    /**
     * Shown under the summary by renderCart. loadSessionValues overwrites this default with the
     * stored TAX_MESSAGE value, which falls back to an empty string.
     */
    private String taxMessage = "Tax Information";
    private LinearLayout signInLayout;
    /**
     * Holds one quantity string per cart item, in the same order as cartItems. renderCart rebuilds
     * it, while onQuantityChanged and the delete path set single positions, so the index must
     * already exist before set is called.
     */
    private ArrayList<String> quantities;
    private RecyclerView productList;
    private LinearLayout availableItemLayout;
    private LinearLayout noItemLayout;
    View googlePayButtonAlt;
    /**
     * Request code for the PayPal screen. onActivityResult compares the returned code with this
     * value to decide whether to fetch PayPal details.
     */
    int payPalRequestCode = 4;
    /**
     * Tracking keys read from resources in onCreate. omniturePageTypeKey paired with
     * omnitureCheckoutKey is the extra added to each checkout intent.
     */
    String omniturePageTypeKey, omnitureChannelTypeKey, omnitureCheckoutKey;

    private CircleProgressBar progressBar;
    private TextView couponResult;
    private Button paypalButton, paypalButtonBottom;
    EditText couponEditText;
    /**
     * cartData is the latest cart from the server and feeds rendering, coupons, quotes, tracking
     * and Google Pay. payPalCartData holds the cart returned with the PayPal details and is the
     * copy sent to checkout on that path.
     */
    CartDetail cartData, payPalCartData;
    private TextView totalAmount;

    /**
     * orderId identifies the server cart, and when it is null loadCart shows the empty layout
     * without any request. payPalToken is kept from the PayPal result so the checkout intent built
     * later can carry it.
     */
    String userId, orderId, payPalToken;
    Dialog progressDialog;

    private CheckoutOrderManager payPalHelper;
    private ProductDetailRequestHelper inventoryHelper;

    /**
     * Last inventory list received from the stock check; stays null until one arrives.
     */
    ArrayList<InventoryBean> inventoryItems = null;
    String pendingValue = null;
    ArrayList<CartItem> cartItems;

    /**
     * Click listeners for dynamic views in Cart activity
     **/
    private final View.OnClickListener clickListener = new CartClickListener(this);

    /**
     * Returns the inventory entries of cart items that are out of stock
     */
    static ArrayList<InventoryBean> getOutOfStockItems(CartDetail cartDetail, ArrayList<InventoryBean> inventoryList) {
        // Each inventory entry is compared with every cart item, using the item's status value
        // against the entry's product id. A match counts as out of stock when either the available
        // or the all-quantity value parses to 0; for example, available "0" with all-quantity "4"
        // is out of stock. The item's SKU is written into the matched bean, so the beans in
        // inventoryList change too, and an entry is added once per matching item. A null list
        // gives an empty result, and non-numeric stock strings make parseInt throw.
        ArrayList<InventoryBean> outOfStockItems = new ArrayList<>();
        ArrayList<CartItem> orderItems = cartDetail.getOrderItems();
        if (inventoryList != null) {
            for (InventoryBean inventory : inventoryList) {
                for (CartItem item : orderItems) {
                    if (item.getItemStatus().equalsIgnoreCase(inventory.getProductId())
                            && (Integer.parseInt(inventory.getAvailable()) == 0 || Integer.parseInt(inventory.getAllQty()) == 0)) {
                        inventory.setSku(item.getSkuNo());
                        outOfStockItems.add(inventory);
                    }
                }
            }
        }
        return outOfStockItems;
    }

    /**
     * Sends the cart as a quote for the given customer
     */
    static void saveQuote(CartActivity activity, CartDetail cartDetail, String firstName, String lastName, String email, String phone) {
        // Reloads the ids from preferences first so the quote carries the current user and order.
        // A missing user id is sent as an empty string instead.
        activity.loadSessionValues();
        if (activity.userId == null) {
            activity.userId = "";
        }
        AppUtils.showProgressDialog(activity, "Please wait..");
        // TreeMap keeps its keys sorted, so the hand-built JSON lists fields alphabetically, for
        // example channel, then customers_email_address, then domain_name.
        TreeMap<String, String> quoteParams = new TreeMap<>();
        TreeMap<String, Object> orderParams = new TreeMap<>();
        orderParams.put("order_id", activity.orderId);
        orderParams.put("merchant_server_id", "YOUR_MERCHANT_SERVER_ID");
        orderParams.put("customers_email_address", email);
        orderParams.put("customers_first_name", firstName);
        orderParams.put("customers_last_name", lastName);
        orderParams.put("customers_telephone", phone);
        orderParams.put("domain_name", "gearline.example");
        orderParams.put("channel", "");
        orderParams.put("total_total", cartDetail.getTotalTotal());
        orderParams.put("user_id", activity.userId);
        orderParams.put("total_warranty", cartDetail.getTotalWarranty());
        ArrayList<String> orderFields = new ArrayList<>();
        // Each entry becomes "key":"value", with the value turned into text by concatenation, so
        // numeric values are also sent inside quotes.
        for (Map.Entry<String, Object> entry : orderParams.entrySet()) {
            orderFields.add("\"" + entry.getKey() + "\":\"" + entry.getValue() + "\"");
        }
        // JSON object joined from the fields
        quoteParams.put("Orders", "{" + TextUtils.join(",", orderFields) + "}");
        ArrayList<CartItem> orderItems = cartDetail.getOrderItems();
        StringBuilder parts = new StringBuilder("[");
        for (int i = 0; i < orderItems.size(); i++) {
            // Builds one sorted map per cart item. Vehicle fields, warranty_id and handling are
            // sent empty and SupplierID as "0"; the list price goes under both list_price and
            // list, and core takes the item description value.
            TreeMap<String, Object> partParams = new TreeMap<>();
            partParams.put("sku", orderItems.get(i).getSkuNo());
            partParams.put("qty", orderItems.get(i).getQuantity());
            partParams.put("product", orderItems.get(i).getDisplayTitle());
            partParams.put("brand", orderItems.get(i).getBrandText());
            partParams.put("ProductID", orderItems.get(i).getProductId());
            partParams.put("SupplierID", "0");
            partParams.put("modelYear", "");
            partParams.put("makeText", "");
            partParams.put("productText", orderItems.get(i).getProductText());
            partParams.put("modelText", "");
            partParams.put("brandText", orderItems.get(i).getBrandText());
            partParams.put("make", "");
            partParams.put("list_price", orderItems.get(i).getListPrice());
            partParams.put("list", orderItems.get(i).getListPrice());
            partParams.put("warranty_id", "");
            partParams.put("warranty_product_price", orderItems.get(i).getItemWarrantyAmount());
            partParams.put("shipping", orderItems.get(i).getShippingFactor());
            partParams.put("handling", "");
            partParams.put("core", orderItems.get(i).getItemDescription());
            ArrayList<String> partFields = new ArrayList<>();
            for (Map.Entry<String, Object> entry : partParams.entrySet()) {
                partFields.add("\"" + entry.getKey() + "\":\"" + entry.getValue() + "\"");
            }
            // Each part is joined the same way as the order object. Parts are joined with a
            // bare comma inside one bracket pair. For two items the result is [{...},{...}], and
            // an empty cart gives [].
            parts.append("{").append(TextUtils.join(",", partFields)).append("}");
            if (i != orderItems.size() - 1) {
                parts.append(",");
            }
        }
        quoteParams.put("Parts", parts.append("]").toString());
        // Sends the two JSON strings under the Orders and Parts keys, with the progress dialog
        // shown above still open until a response handler dismisses it.
        activity.cartService.saveQuote(quoteParams);
    }

    static void deleteCartItem(CartActivity activity, CartItem item) {
        // Sends only the order item id as a parameter, with the order id passed separately, after
        // showing a blocking progress dialog.
        AppUtils.showProgressDialog(activity, "Please wait..");
        TreeMap<String, String> params = new TreeMap<>();
        params.put("order_item_id", item.getOrderItemId());
        activity.cartService.removeItem(params, activity.orderId);
    }

    static void applyCoupon(CartActivity activity, String couponCode) {
        // Both addresses are read from directly, so cartData and both of its addresses must be
        // non-null before this runs.
        AccountAddress shippingAddress = activity.cartData.getShippingAddress();
        AccountAddress customerAddress = activity.cartData.getBillingAddress();
        // Customer fields come from the billing address. Some keys take values from differently
        // named getters, such as customer_id from getAddressId, mgr_customer_id from getRegion and
        // token_number from getAddressNote.
        TreeMap<String, Object> customerParams = new TreeMap<>();
        customerParams.put("customer_city", customerAddress.getCity());
        customerParams.put("customer_company", customerAddress.getCompany());
        customerParams.put("customer_country", customerAddress.getCountry());
        customerParams.put("customer_first_name", customerAddress.getFirstName());
        customerParams.put("customer_id", customerAddress.getAddressId());
        customerParams.put("customer_last_name", customerAddress.getLastName());
        customerParams.put("customer_mgr_username", customerAddress.getExtraInfo());
        customerParams.put("customer_postcode", customerAddress.getZipCode());
        customerParams.put("customer_state", customerAddress.getState());
        customerParams.put("customer_street_address", customerAddress.getAddressLine1());
        customerParams.put("customer_suburb_address", customerAddress.getAddressLine2());
        customerParams.put("customer_telephone", customerAddress.getPhoneNumber());
        customerParams.put("mgr_customer_id", customerAddress.getRegion());
        customerParams.put("token_number", customerAddress.getAddressNote());
        TreeMap<String, Object> orderParams = new TreeMap<>();
        orderParams.put("coupon_code", couponCode);
        TreeMap<String, Object> shipmentParams = new TreeMap<>();
        shipmentParams.put("delivery_city", shippingAddress.getCity());
        shipmentParams.put("delivery_company", shippingAddress.getCompany());
        shipmentParams.put("delivery_country", shippingAddress.getCountry());
        // The delivery name joins the first and last names with one space. shipping_method is read
        // from the shipping address's landmark and delivery_telephone is sent empty.
        shipmentParams.put("delivery_name", shippingAddress.getFirstName() + " " + shippingAddress.getLastName());
        shipmentParams.put("delivery_postcode", shippingAddress.getZipCode());
        shipmentParams.put("delivery_state", shippingAddress.getState());
        shipmentParams.put("delivery_street_address", shippingAddress.getAddressLine1());
        shipmentParams.put("delivery_suburb_address", shippingAddress.getAddressLine2());
        shipmentParams.put("delivery_telephone", "");
        shipmentParams.put("shipment_id", shippingAddress.getAddressId());
        shipmentParams.put("shipping_method", shippingAddress.getLandmark());
        // Nests the three groups under customer, order and shipment, so the service receives one
        // map of maps together with the order id.
        TreeMap<String, TreeMap> couponParams = new TreeMap<>();
        couponParams.put("customer", customerParams);
        couponParams.put("order", orderParams);
        couponParams.put("shipment", shipmentParams);
        activity.cartService.updateCouponCode(couponParams, activity.orderId);
    }

    static void showGooglePayButtons(CartActivity activity, boolean readyToPay) {
        // Only ever makes both buttons visible. A false result leaves them in whatever state the
        // layout gave them.
        if (readyToPay) {
            activity.googlePayButton.setVisibility(View.VISIBLE);
            activity.googlePayButtonAlt.setVisibility(View.VISIBLE);
        }
    }

    private void showAlert(CharSequence message) {
        // The alert cannot be cancelled, so the user must press OK, which is handled by
        // DismissPromptListener.
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setCancelable(false);
        alert.setMessage(message);
        alert.setPositiveButton("OK", new DismissPromptListener(this));
        alert.show();
    }

    private void renderOrderSummary(LinkedHashMap<String, String> summaryMap) {
        // Empties the container first so repeated renders do not stack rows. One row is then
        // inflated per entry in the map's iteration order, which is why renderCart passes a
        // LinkedHashMap.
        LinearLayout parentLayout = (LinearLayout) findViewById(R.id.order_summary_layout);
        parentLayout.removeAllViews();
        int i = 0;
        for (String key : summaryMap.keySet()) {
            String value = summaryMap.get(key);
            findViewById(R.id.order_child_layout);
            View childView = getLayoutInflater().inflate(R.layout.order_summary_layout, parentLayout, false);
            TextView labelTv = (TextView) childView.findViewById(R.id.labelTV);
            TextView valueTv = (TextView) childView.findViewById(R.id.valueTV);
            labelTv.setText(key);
            valueTv.setText(value);
            // Labels are compared ignoring case. Only the Total row is enlarged and bold, and only
            // the Discount row's value turns red.
            if (key.equalsIgnoreCase("Total")) {
               labelTv.setTextSize(20);
               labelTv.setTypeface(null, Typeface.BOLD);
               valueTv.setTextSize(20);
               valueTv.setTypeface(null, Typeface.BOLD);
            }
            if (key.equalsIgnoreCase("Discount")) {
                valueTv.setTextColor(getResources().getColor(R.color.Red_2));
            }
            // Rows receive ids 0, 1, 2 and so on in display order.
            childView.setId(i);
            parentLayout.addView(childView);
            i++;
        }
    }

    static boolean isValidEmail(String email) {
        // Trims the input, then requires a local part of word characters, dots or hyphens, an @,
        // one or more domain labels each ending in a dot, and a final run of at least two letters,
        // ignoring case. A domain with no dot fails, and a null argument throws on trim.
        return Pattern.compile("^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$", Pattern.CASE_INSENSITIVE).matcher(email.trim()).matches();
    }

    /**
     * Returns the inventory entries of cart items whose quantity exceeds the available stock
     */
    static ArrayList<InventoryBean> getQuantityExceededItems(CartDetail cartDetail, ArrayList<InventoryBean> inventoryList) {
        // Uses the same matching as getOutOfStockItems, but keeps an entry when the item's
        // quantity is larger than the entry's all-quantity. Quantity "3" against all-quantity "2"
        // returns the entry, while "2" against "2" does not. The SKU is written onto the matched
        // bean as a side effect, and non-numeric strings make parseInt throw.
        ArrayList<InventoryBean> exceededItems = new ArrayList<>();
        ArrayList<CartItem> orderItems = cartDetail.getOrderItems();
        if (inventoryList != null) {
            for (InventoryBean inventory : inventoryList) {
                for (CartItem item : orderItems) {
                    if (item.getItemStatus().equalsIgnoreCase(inventory.getProductId())
                            && Integer.parseInt(item.getQuantity()) > Integer.parseInt(inventory.getAllQty())) {
                        inventory.setSku(item.getSkuNo());
                        exceededItems.add(inventory);
                    }
                }
            }
        }
        return exceededItems;
    }

    private void loadCart() {
        // With an order id, the cart is requested and the screen is drawn later from the response.
        // Without one there is nothing to fetch, so the spinner is hidden and the empty-cart
        // layout is shown at once.
        if (orderId != null) {
            cartService.getCart("", orderId);
        } else {
            progressBar.setVisibility(View.GONE);
            noItemLayout.setVisibility(View.VISIBLE);
            availableItemLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Tracks Cart page on Omniture
     *
     * * @param productString  - Product info for cart
     **/
    private void trackCartPage(String productString) {
        // The shopping-cart page name fills three name slots. The product detail page is reported
        // as the previous page, and the default vehicle from the garage database is attached.
        String pagename = getResources().getString(R.string.OMNITURE_SHOPPING_CART);
        String eventName = getResources().getString(R.string.OMNITURE_SHOPPING_CART_EVENT);
        String previousPage = getResources().getString(R.string.OMNITURE_PRODUCT_DETAIL);
        AnalyticsTracker.getInstance(getApplication()).trackAddToCartPage(this, pagename, pagename, pagename, VehicleDatabaseHelper.getInstance(this).getDefaultVehicle(), productString, eventName, previousPage);
    }

    /**
     * Loads session values
     * <p>
     * * userId, orderId and tax string from AppPreference is loaded.
     **/
    final void loadSessionValues() {
        // Callers run this again before anything that depends on login, because the customer and
        // order ids can change while this screen is in the background, for example after the login
        // screen returns.
        AppPreferences appPreferences = AppPreferences.getInstance();
        userId = AppPreferences.getCustomerId();
        orderId = AppPreferences.getOrderId();
        taxMessage = AppPreferences.getString("TAX_MESSAGE", "");
    }

    static void showCancelTransactionDialog(CartActivity activity) {
        // Yes runs ConfirmDialogListener and No runs DismissNoticeListener. Because the dialog is
        // not cancellable, one of the two must be chosen.
        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        alert.setCancelable(false).setPositiveButton("Yes", new ConfirmDialogListener(activity)).setNegativeButton("No", new DismissNoticeListener(activity))
                .setMessage("This will cancel your transaction. Do you want to continue?");
        alert.create().show();
    }

    /**
     * Tracks Cart page on Omniture
     *
     * * @param action - Action event for cart
     **/
    private void trackCartAction(String action) {
        // Unlike trackCartPage, the product string is rebuilt here from cartData, so cartData must
        // already be set when a cart action is tracked.
        String pagename = getResources().getString(R.string.OMNITURE_SHOPPING_CART);
        String previousPage = getResources().getString(R.string.OMNITURE_PRODUCT_DETAIL);
        AnalyticsTracker.getInstance(getApplication()).trackAddToCartPage(this, pagename, pagename, pagename, VehicleDatabaseHelper.getInstance(this).getDefaultVehicle(), buildItemTrackingString(), action, previousPage);
    }

    private String buildItemTrackingString() {
        // Each item appends ";brand|sku", with the brand text used as the category. Two items give
        // a result like ";BrandA|111;BrandB|222", and an empty cart gives an empty string.
        StringBuilder sb = new StringBuilder();
        String category, skuNum;
        ArrayList<CartItem> cartItems = cartData.getOrderItems();
        for (int i = 0; i < cartItems.size(); i++) {
            skuNum = cartItems.get(i).getSkuNo();
            category = cartItems.get(i).getBrandText();
            sb.append(";");
            sb.append(category);
            sb.append("|");
            sb.append(skuNum);
        }
        return sb.toString();
    }

    /**
     * Checks Cart response data
     * <p>
     * * If response data is successful, UI is rendered with cart items, else cart is set empty.
     **/
    private void renderCart() {

        // The progress dialog is dismissed and the options menu invalidated before the null check,
        // so the cart badge is refreshed even when no cart arrived.
        AppUtils.dismissProgressDialog();
        invalidateOptionsMenu();
        if (cartData == null) {
            return;
        }
        // An empty order list takes the else branch, which forgets the stored order id and shows
        // the empty layout.
        if (cartData.getOrderItems().size() > 0) {
            // A checkout id, when present, is shown in the coupon result view.
            if (cartData.getCheckoutId() != null) {
                couponResult.setText(cartData.getCheckoutId());
                couponResult.setVisibility(View.VISIBLE);
            }

            // A coupon already on the order is put back into the input field and reported to
            // analytics with the code attached.
            if (cartData.getCouponCode() != null && !cartData.getCouponCode().isEmpty()) {
                couponEditText.setText(cartData.getCouponCode());

                String couponCode = cartData.getCouponCode();
                String pagename = getResources().getString(R.string.OMNITURE_SHOPPING_CART);
                String eventName = getResources().getString(R.string.OMNITURE_COUPON_CODE);
                String channelType = getResources().getString(R.string.OMNITURE_SHOPPING_CART);

                AnalyticsTracker.getInstance(getApplication()).trackPageWithEvar10(this, eventName, pagename, channelType, VehicleDatabaseHelper.getInstance(this).getDefaultVehicle(), couponCode);
            }

            /*
             * Order summary population.
             * */
            DecimalFormat df = new DecimalFormat("0.##");
            // Setting both limits to 2 makes every amount show exactly two decimals, so "12.5"
            // prints 12.50 and "3" prints 3.00, overriding the optional digits in the pattern.
            df.setMaximumFractionDigits(2);
            df.setMinimumFractionDigits(2);

            // Insertion order sets row order: Subtotal, Protection Plan, Core, Shipping, Handling,
            // Tax, Surcharge, Discount, then Total.
            LinkedHashMap<String, String> summaryLinkedHashMap = new LinkedHashMap<>();

            String totalAmount;

            // A line is skipped only when its string equals "0" exactly, so "0.00" would still
            // produce a $0.00 row. Each value is trimmed before parsing, and non-numeric text
            // throws NumberFormatException.
            if (!cartData.getTotalSub().equalsIgnoreCase("0")) {
                Float subTotal = Float.valueOf(cartData.getTotalSub().trim());
                totalAmount = "$" + df.format(subTotal);
                summaryLinkedHashMap.put("Subtotal", totalAmount);
            }

            if (!cartData.getTotalWarranty().equalsIgnoreCase("0")) {
                Float warranty = Float.valueOf(cartData.getTotalWarranty().trim());
                totalAmount = "$" + df.format(warranty);
                summaryLinkedHashMap.put("Protection Plan", totalAmount);
            }

            if (!cartData.getTotalCore().equalsIgnoreCase("0")) {
                Float core = Float.valueOf(cartData.getTotalCore().trim());
                totalAmount = "$" + df.format(core);
                summaryLinkedHashMap.put("Core", totalAmount);
            }

            // Shipping is the only line that is always present; it reads Free when the total is
            // exactly "0".
            if (cartData.getTotalShipping().equalsIgnoreCase("0")) {
                totalAmount = "Free";
                summaryLinkedHashMap.put("Shipping", totalAmount);
            } else {
                Float shipping = Float.valueOf(cartData.getTotalShipping().trim());
                totalAmount = "$" + df.format(shipping);
                summaryLinkedHashMap.put("Shipping", totalAmount);
            }

            if (!cartData.getTotalHandling().equalsIgnoreCase("0")) {
                Float handling = Float.valueOf(cartData.getTotalHandling().trim());
                totalAmount = "$" + df.format(handling);
                summaryLinkedHashMap.put("Handling", totalAmount);
            }

            if (!cartData.getTotalTax().equalsIgnoreCase("0")) {
                Float tax = Float.valueOf(cartData.getTotalTax().trim());
                totalAmount = "$" + df.format(tax);
                summaryLinkedHashMap.put("Tax", totalAmount);
            }

            // The surcharge row takes its amount from the cart's shipping factor.
            if (!cartData.getShippingFactor().equalsIgnoreCase("0")) {
                Float surcharge = Float.valueOf(cartData.getShippingFactor().trim());
                totalAmount = "$" + df.format(surcharge);
                summaryLinkedHashMap.put("Surcharge", totalAmount);
            }


            // The discount gets a leading minus, so "5" becomes -$5.00.
            if (!cartData.getTotalDiscount().equalsIgnoreCase("0")) {
                Float discount = Float.valueOf(cartData.getTotalDiscount().trim());
                totalAmount = "-$" + df.format(discount);
                summaryLinkedHashMap.put("Discount", totalAmount);
            }

            // The local totalAmount string shadows the field, hence this.totalAmount for the
            // TextView that shows the same total outside the summary.
            if (!cartData.getTotalTotal().equalsIgnoreCase("0")) {
                Float total = Float.valueOf(cartData.getTotalTotal().trim());
                totalAmount = "$" + df.format(total);
                summaryLinkedHashMap.put("Total", totalAmount);
                this.totalAmount.setText(String.format("$%s", df.format(total)));
            }

            // Whatever was loaded from preferences is shown as is, including an empty string.
            if(taxMessage != null) {
                taxText.setText(taxMessage);
            }

            renderOrderSummary(summaryLinkedHashMap);

            // The old list is cleared before the reference is replaced with the server's list.
            // quantities is then rebuilt so that its index i holds the quantity of
            // cartItems.get(i).
            if (cartData.getOrderItems() != null) {
                cartItems.clear();
                cartItems = cartData.getOrderItems();
            }
            quantities.clear();
            for (CartItem cartItem : cartItems) {
                quantities.add(cartItem.getQuantity());
            }
            // The adapter starts with an empty inventory list. When stock data arrives, the
            // inventory branch of onConnectionError replaces it with one built from that data.
            CartAdapter cartAdapter = new CartAdapter(cartItems, this, new ArrayList<InventoryBean>());
            cartAdapter.setListener(this);

            LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
            productList.setLayoutManager(layoutManager);
            productList.setAdapter(cartAdapter);
        } else {
            // With the stored order id cleared, the next loadCart goes straight to the empty view
            // without a request.
            AppPreferences.getInstance().clearOrderId();
            noItemLayout.setVisibility(View.VISIBLE);
            availableItemLayout.setVisibility(View.GONE);
        }
    }

    static void requestTaxInformation(CartActivity activity) {
        // Only the site and uri parameters are sent; this request needs no order or customer data.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("site", "mobile.gearline.example");
        params.put("uri", "/usetax");
        activity.cartService.fetchTaxDetails(params);
    }

    static void openHomeScreen(CartActivity activity) {
        // NEW_TASK combined with CLEAR_TASK drops the whole back stack, so the home activity
        // starts fresh. This screen is also finished explicitly.
        Intent baseIntent = new Intent(activity, BaseActivity.class);
        baseIntent.putExtra("INTENT_NAME", activity.activityName);
        baseIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(baseIntent);
        activity.finish();
    }

    static void trackCheckoutOptions(CartActivity activity) {
        // Reports the checkout options page with the checkout channel in two argument slots, plus
        // the default vehicle.
        String pagename = activity.getResources().getString(R.string.OMNITURE_CHECKOUT_OPTIONS);
        String channelType = activity.getResources().getString(R.string.OMNITURE_CHECKOUT);
        AnalyticsTracker.getInstance(activity.getApplication()).trackPage(activity, pagename, channelType, channelType, VehicleDatabaseHelper.getInstance(activity).getDefaultVehicle());
    }

    static void showSaveQuoteDialog(CartActivity activity) {
        // The four input fields are handed to EmailDialogListener, which runs on Save Quote. The
        // dialog can only be left through one of its two buttons.
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity);
        View dialogView = activity.getLayoutInflater().inflate(R.layout.save_quote_layout, null);
        builder.setView(dialogView);
        TextInputEditText firstName = (TextInputEditText) dialogView.findViewById(R.id.firstName);
        TextInputEditText lastName = (TextInputEditText) dialogView.findViewById(R.id.lastName);
        TextInputEditText email = (TextInputEditText) dialogView.findViewById(R.id.email);
        TextInputEditText phoneNumber = (TextInputEditText) dialogView.findViewById(R.id.phone_number);
        builder.setPositiveButton("Save Quote", new EmailDialogListener(activity, email, dialogView, firstName, lastName, phoneNumber));
        builder.setNegativeButton("Cancel", new DismissInfoListener(activity));
        builder.setCancelable(false);
        builder.create().show();
    }

    static void dismissDialog(CartActivity activity) {
        // Closes progressDialog only when one has been assigned; a null field does nothing.
        Dialog dialog = activity.progressDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Created in onCreate and used both for the readiness check and for loadPaymentData, so it
     * must exist before startGooglePayment runs.
     */
    private PaymentsClient paymentsClient;

    /**
     * This method is called when google pay button is clicked
     * <p>
     * * It displays a sheet of supported card types and user can select anyone for payment
     **/
    public final void startGooglePayment() {
        // Both Google Pay buttons stop taking clicks while the payment sheet is pending. The 991
        // branch of onActivityResult turns them back on.
        googlePayButton.setClickable(false);
        googlePayButtonAlt.setClickable(false);
        // The cart total string is passed unchanged to build the payment request. If the helper
        // returns no request, the method stops here.
        String totalAmount = cartData.getTotalTotal();
        AppLog.logInfo(activityName);
        Optional<JSONObject> paymentDataRequestJson = GooglePayHelper.getPaymentDataRequest(totalAmount);
        if (!paymentDataRequestJson.isPresent()) {
            return;
        }
        PaymentDataRequest request = PaymentDataRequest.fromJson(paymentDataRequestJson.get().toString());
        if (request != null) {
            // resolveTask shows the payment sheet and delivers its result to onActivityResult with
            // request code 991.
            AutoResolveHelper.resolveTask(paymentsClient.loadPaymentData(request), this, 991);
        }
    }

    /**
     * Updates the quantity of the cart item at the given position
     */
    @Override
    public final void onQuantityChanged(int position, String value) {
        // The new value is written into both cartItems and quantities at the same position before
        // the request is sent, so position must be a valid index of both lists. The server call
        // carries the order item id, the new quantity and the site.
        AppLog.logWarning("CART ACTIVITY omItemSelected####### ");
        cartItems.get(position).setQuantity(value);
        quantities.set(position, value);
        CartItem item = cartItems.get(position);
        AppUtils.showProgressDialog(this, "Please wait..");
        TreeMap<String, String> params = new TreeMap<>();
        params.put("order_item_id", item.getOrderItemId());
        params.put("qty", value);
        params.put("site", "mobile.gearline.example");
        cartService.updateItemQuantity(params, orderId);
    }

    /**
     * Method is called on the click of delete, checkbox, and help icon
     *  @param view     - Current View to be updated with actions
     * @param position - position is view clicked
     */
    @Override
    public final void onItemClick(View view, int position) {
        // The view id tells which control in the row was tapped; ids other than the three handled
        // here do nothing.
        int id = view.getId();
        if (id == R.id.help_ic) {
                showAlert(Html.fromHtml("<div class=\"modal-lb-content\">\n" +
                        "<div class=\"modal-spacer\">\n" +
                        "<h5>What the <span class=\"lbwebsite\">Gearline Supply </span> Protection Plan Covers</h5>\n" +
                        "<p>This service contract is a limited warranty which covers damage due to wear and tear, damage due to collision, manufacturer defects or material defects detected 30 days following from when the purchase was made, and user error, either during installation or product use. This limited warranty is subject to the terms, conditions and exclusions provided below. The <span class=\"lbwebsite\">Gearline Supply </span> Protection Plan is not transferable. The service contract of this product will not be transferred over to subsequent owners of the car in which the product is installed.</p>\n" +
                        "<h5>What the <span class=\"lbwebsite\">Gearline Supply </span> Protection Plan Does Not Cover</h5>\n" +
                        "<p>This service contract acts as a fault-free return and allows the customer to replace the product for any reason up to one time. Shipping and handling on the replacement item or any incurred labor, towing or rental car costs will not be covered by this service contract.</p>\n" +
                        "<p>THIS LIMITED WARRANTY REPRESENTS OUR TOTAL LIABILITY FOR ANY PRODUCT. WE MAKE NO OTHER WARRANTIES OR REPRESENTATIONS OF ANY KIND WHATSOEVER, EXPRESS OR IMPLIED, AND ALL IMPLIED WARRANTIES INCLUDING ANY WARRANTY OF MERCHANTABILITY AND FITNESS FOR A PARTICULAR PURPOSE ARE HEREBY DISCLAIMED SUBJECT TO APPLICABLE LAW. IF WE CANNOT LAWFULLY DISCLAIM STATUTORY OR IMPLIED WARRANTIES THEN TO THE EXTENT PERMITTED BY LAW, ALL SUCH WARRANTIES SHALL BE LIMITED IN DURATION TO THE DURATION OF THE EXPRESS WARRANTY OF THE GEARLINE SUPPLY PROTECTION PLAN.</p>\n" +
                        "<p>THIS LIMITED WARRANTY DOES NOT COVER INCIDENTAL, CONSEQUENTIAL, INDIRECT, OR SPECIAL DAMAGES. SOME STATES DO NOT ALLOW THE EXCLUSION OR LIMITATION OF INCIDENTAL OR CONSEQUENTIAL DAMAGES, SO THE FOREGOING LIMITATIONS MAY NOT APPLY TO YOU.</p>\n" +
                        "<h5>How Long the <span class=\"lbwebsite\">Gearline Supply </span> Protection Plan Lasts</h5>\n" +
                        "<p><span class=\"lblastmsg\">The start of the service contract is 30 days after the date the purchase is made (the \"Effective Start Date\"). the <span class=\"lbwebsite\">Gearline Supply </span> Protection Plan shall terminate immediately if you sell or otherwise transfer ownership of your vehicle that had the defective product, or if you install or use a replacement product on another vehicle.</p>\n" +
                        "<h5>What We Will Do</h5>\n" +
                        "<p>We will replace your product up to one time during the duration of your service contract period for the exact same product or a similar product at the same price. Shipping and handling on the replacement item or any incurred labor, towing or rental car costs will not be covered by this service contract. In the event that we do not have stock to replace your product, we will give you a refund for the amount of both the product and the service contract less shipping and handling. Any replacement product assumes a product warranty of ninety (90) days from the date of replacement, subject to the terms and conditions of the original product warranty. The terms of the <span class=\"lbwebsite\">Gearline Supply </span> Protection Plan will not apply to a replacement product. When a product is exchanged, any replacement product becomes your property and the replaced item becomes our property. Parts provided by us in fulfilment of our warranty obligation must be used in products for which warranty service is claimed. When a refund is given, the product for which the refund is provided must be returned to us and becomes our property.</p>\n" +
                        "<h5>How To Get Service</h5>\n" +
                        "<p>If something goes wrong with your product, contact our <span class=\"lbwebsite\">Gearline Supply </span> Protection Plan Team at <span class=\"lbtollfrenum\"> 1-800-555-0100 | 1-800-555-0101</span> to have a replacement shipped to you. The <span class=\"lbwebsite\">Gearline Supply </span> Protection Plan Team desk is open from Monday to Friday between the hours of 7:00 am to 6:00 pm PST. Please have your order number ready to ensure timely processing of your service contract. In order to be eligible for service under the <span class=\"lbwebsite\">Gearline Supply </span> Protection Plan you MUST return the product along with your original order number so we can validate whether you are covered under the <span class=\"lbwebsite\">Gearline Supply </span> Protection Plan.</p>\n" +
                        "<h5>My Product Comes with a Manufacturer's Warranty. How does the <span class=\"lbwebsite\">Gearline Supply </span> Protection Plan Apply on top of This Warranty?</h5>\n" +
                        "<p>The <span class=\"lbwebsite\">Gearline Supply </span> Protection Plan service contract period runs concurrently with any existing manufacturer's warranty on the product. In the time where your product is covered both by the manufacturer's warranty and the service contract, you may deal directly with the manufacturer or our <span class=\"lbwebsite\">Gearline Supply </span> Protection Plan Team.</p>\n" +
                        "<h5>How State Law Applies</h5>\n" +
                        "<p>This service contract gives you specific legal rights, and you may also have other rights which vary from state to state.</p>\n" +
                        "</div>\n" +
                        "</div>"));
        } else if (id == R.id.check_protection_plan) {
                // Checking the box sends the plan's price and amount, and unchecking sends zeros.
                // Both send the same order item id, warranty code and quantity, so only the
                // warranty part changes.
                if (((CheckBox) view).isChecked()) {
                    CartItem item = cartItems.get(position);
                    AppUtils.showProgressDialog(this, "Please wait..");
                    TreeMap<String, String> params = new TreeMap<>();
                    // The price is (list price + item description value) × quantity. List "20.00",
                    // description "5.00" and quantity "2" send "50.0"; any non-numeric value here
                    // throws.
                    params.put("at_warranty_product_price", String.valueOf((Float.parseFloat(item.getListPrice()) + Float.parseFloat(item.getItemDescription())) * Integer.parseInt(item.getQuantity())));
                    params.put("include_get", "true");
                    // The warranty code and amount come from the value held in the item's product
                    // price.
                    params.put("item_warranty_code", item.getProductPrice().getValue().getCode());
                    params.put("item_warranty_amount", item.getProductPrice().getValue().getPrice());
                    params.put("order_item_id", item.getOrderItemId());
                    params.put("qty", item.getQuantity());
                    params.put("site", "mobile.gearline.example");
                    cartService.updateItemQuantity(params, orderId);
                } else {
                    CartItem item = cartItems.get(position);
                    AppUtils.showProgressDialog(this, "Please wait..");
                    TreeMap<String, String> params = new TreeMap<>();
                    params.put("at_warranty_product_price", "0");
                    params.put("include_get", "true");
                    params.put("item_warranty_code", item.getProductPrice().getValue().getCode());
                    params.put("item_warranty_amount", "0");
                    params.put("order_item_id", item.getOrderItemId());
                    params.put("qty", item.getQuantity());
                    params.put("site", "mobile.gearline.example");
                    cartService.updateItemQuantity(params, orderId);
                }
        } else if (id == R.id.delete_product) {
                // The quantity at this position is set to "0" before the user confirms the
                // removal.
                if (quantities != null) {
                    quantities.set(position, "0");
                }
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setCancelable(false);
                alert.setTitle("Remove item");
                alert.setMessage("Are you sure you want to remove this item?");
                // Cancel sits on the positive button and Remove on the negative one. Only Remove
                // runs RemoveCartItemListener with the row position.
                alert.setPositiveButton("Cancel", new DismissDialogListener(this));
                alert.setNegativeButton("Remove", new RemoveCartItemListener(this, position));
                alert.show();
        }
    }

    /**
     * Method will update data depending on response messages
     *  @param state   - object holding service response
     */
    @Override
    public final void onConnectionError(RequestState state) {
        // Handles successful answers by request code; codes not listed here are ignored.
        String responseValue;
        switch (state.getCode()) {
            case 1018:
                // The cart arrives as a serializable extra and replaces cartData before any
                // tracking or drawing happens.
                cartData = (CartDetail) state.getExtras().getSerializable("cart_data");
                progressBar.setVisibility(View.GONE);
                noItemLayout.setVisibility(View.GONE);
                availableItemLayout.setVisibility(View.VISIBLE);
                if (cartData != null) {
                    // An empty cart is tracked with an empty product string and skips the
                    // inventory request entirely.
                    if (cartData.getOrderItems().size() == 0) {
                        trackCartPage("");
                    } else {
                        trackCartPage(buildItemTrackingString());
                        /*
                         * Requests inventory for the cart items
                         * */
                        ArrayList<String> listOfProducts = new ArrayList<>();
                        // Each item's status value is the key sent to the inventory service,
                        // matching how the stock checks compare it with product ids.
                        for (CartItem item : cartData.getOrderItems()) {
                            AppLog.logInfo("Calling inventory ##");
                            listOfProducts.add(item.getItemStatus());
                        }
                        inventoryHelper.requestCheckInventory(listOfProducts);
                    }
                }
                // Runs even when cartData is null; renderCart then returns early after dismissing
                // the dialog and refreshing the menu.
                renderCart();
                break;
            case 1025:
                // The coupon answer only triggers a reload; the new totals and coupon text come
                // from the refreshed cart.
                if (state.getExtras().getString("update_coupon_code") != null) {
                    loadCart();
                }
                break;
            case 1024:
                String taxDetails;
                // Closes the progress dialog and shows the tax_details text in a web alert; both
                // branches of the error check show it the same way.
                AppUtils.dismissProgressDialog();
                taxDetails = (String) state.getExtras().getSerializable("tax_details");
                String error_tax = state.getExtras().getString("errorcode");
                if (error_tax == null) {
                    AppUtils.showWebAlert(this, taxDetails);
                } else {
                    AppUtils.showWebAlert(this, taxDetails);
                }
                break;
            case 1020: {
                // A value containing SUCC is passed to the error helper, which shows a message
                // derived from it. Any other non-null value records an update action and reloads
                // the cart.
                responseValue = state.getExtras().getString("updated_order");
                if (responseValue != null) {
                    if (responseValue.contains("SUCC")) {
                        ErrorDialogHelper.getInstance().showError(state, this, AppUtils.getErrorMessageFromCode(responseValue));
                    } else {
                        trackCartAction(getResources().getString(R.string.OMNITURE_UPDATE_CART));
                        loadCart();
                    }
                }
                break;
            }
            case 1019:
                responseValue = state.getExtras().getString("deleted_item");
                // A value of "1" records a delete action and reloads the cart. A value containing
                // SUCC shows a message derived from it, and anything else does nothing.
                if (responseValue != null && responseValue.equals("1")) {
                    trackCartAction(getResources().getString(R.string.OMNITURE_DELETE_CART));
                    loadCart();
                } else if (responseValue != null && responseValue.contains("SUCC")) {
                    ErrorDialogHelper.getInstance().showError(state, this, AppUtils.getErrorMessageFromCode(responseValue));
                }
                break;
            case 1064:
                // Keeps inventory entries whose product id matches some cart item's status value,
                // once per matching item. A new adapter then replaces the one from renderCart so
                // rows can show stock.
                inventoryItems = (ArrayList<InventoryBean>) state.getExtras().getSerializable("CHECK_INVENTORY_DATA");
                if (inventoryItems != null) {
                    ArrayList<InventoryBean> inventoryArrayList = new ArrayList<>();
                    for (int i = 0; i < inventoryItems.size(); i++) {
                        for (int j = 0; j < cartItems.size(); j++) {
                            if (inventoryItems.get(i).getProductId().equalsIgnoreCase(cartItems.get(j).getItemStatus())) {
                                inventoryArrayList.add(inventoryItems.get(i));
                            }
                        }
                    }

                    CartAdapter cartAdapter = new CartAdapter(cartItems, this, inventoryArrayList);
                    cartAdapter.setListener(this);

                    LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
                    productList.setLayoutManager(layoutManager);
                    productList.setAdapter(cartAdapter);
                }
                break;
            case 1050:
                // Stores the cart from the response in payPalCartData and starts checkout with the
                // payer values and the token saved in onActivityResult. The extras are paired as
                // read: CART_PAYER_ID gets PAYER_ID and CART_PAYER gets PAYER.
                AppUtils.dismissProgressDialog();
                CartDetail cartdata = (CartDetail) state.getExtras().getSerializable("PAYPAL_DETAIL_DATA");
                String payer = state.getExtras().getString("PAYER_ID");
                String payer_id = state.getExtras().getString("PAYER");
                String payyer_status = state.getExtras().getString("PAYER_STATUS");
                payPalCartData = cartdata;
                Intent intent = new Intent(this, NewCheckoutActivity.class);
                intent.putExtra("CART_DETAILBEEN_CHECKOUT", payPalCartData);
                intent.putExtra("CART_PAYPAL", "PAYPAL");
                intent.putExtra("CART_PAYER_ID", payer);
                intent.putExtra("CART_PAYER", payer_id);
                intent.putExtra("PAYPAL_TOKEN", payPalToken);
                intent.putExtra("CART_PAYYER_STATUS", payyer_status);
                intent.putExtra(omniturePageTypeKey, omnitureCheckoutKey);
                startActivity(intent);
                break;
            case 1061:
                AppUtils.dismissProgressDialog();
                // The quote number is placed inside an HTML message and shown in a non-cancellable
                // alert.
                String quoteNumber = (String) state.getExtras().getSerializable("SAVE_QUOTE_DATA");
                String quoteMessage = "<p><span class=\"quote-msg\" data-elemname=\"save_quote_message\">Please note your Quote Number: <strong>" + quoteNumber + "</strong><br /><br />Your quote will be available for 2 days only. You can call us with your quote number if you have any questions, we will be able to assist you with your online order. Thank you.</span></p>";
                showAlert(Html.fromHtml(quoteMessage));
                break;
        }
    }

    /**
     * Shows an error message depending on the request and its error code
     *
     * @param state - object holding service response
     */
    @Override
    public final void onServiceError(RequestState state) {
        // The spinner and progress dialog are hidden on every failure first. Request code and
        // error code together then pick a message, and combinations not listed show nothing more.
        progressBar.setVisibility(View.GONE);
        AppUtils.dismissProgressDialog();
        switch (state.getCode()) {
            case 1024:
                // In each group, error codes 2 and 3 map to the network and timeout strings. Code
                // -1 appears only for requests 1017, 1019 and 1020.
                switch (state.getErrorCode()) {
                    case 2:
                        ErrorDialogHelper.getInstance().showError(state, this, getString(R.string.NETWORK_ERROR));
                        break;
                    case 3:
                        ErrorDialogHelper.getInstance().showError(state, this, getString(R.string.connection_timeout));
                        break;
                    case 4:
                        String taxErrorCode = (String) state.getExtras().getSerializable("tax_details");
                        if (taxErrorCode != null) {
                            ErrorDialogHelper.getInstance().showError(state, this, AppUtils.getErrorMessageFromCode(taxErrorCode));
                        }
                        break;
                }
                break;
            case 1025:
                switch (state.getErrorCode()) {
                    case 2:
                        ErrorDialogHelper.getInstance().showError(state, this, getString(R.string.NETWORK_ERROR));
                        break;
                    case 3:
                        ErrorDialogHelper.getInstance().showError(state, this, getString(R.string.connection_timeout));
                        break;
                    case 4:
                        // The coupon group reads its error code from the tax_details extra, the
                        // same key the tax group uses.
                        String couponErrorCode = (String) state.getExtras().getSerializable("tax_details");
                        if (couponErrorCode != null) {
                            ErrorDialogHelper.getInstance().showError(state, this, AppUtils.getErrorMessageFromCode(couponErrorCode));
                        }
                        break;
                }
                break;
            case 1017:
                switch (state.getErrorCode()) {
                    case -1:
                        ErrorDialogHelper.getInstance().showError(state, this, getString(R.string.common_network_error));
                        break;
                    case 2:
                        ErrorDialogHelper.getInstance().showError(state, this, getString(R.string.NETWORK_ERROR));
                        break;
                    case 3:
                        ErrorDialogHelper.getInstance().showError(state, this, getString(R.string.connection_timeout));
                        break;
                }
                break;
            case 1019:
                switch (state.getErrorCode()) {
                    case -1:
                        ErrorDialogHelper.getInstance().showError(state, this, getString(R.string.common_network_error));
                        break;
                    case 2:
                        ErrorDialogHelper.getInstance().showError(state, this, getString(R.string.NETWORK_ERROR));
                        break;
                    case 3:
                        ErrorDialogHelper.getInstance().showError(state, this, getString(R.string.connection_timeout));
                        break;
                }
                break;
            case 1020: {
                switch (state.getErrorCode()) {
                    case -1:
                        ErrorDialogHelper.getInstance().showError(state, this, getString(R.string.common_network_error));
                        break;
                    case 2:
                        ErrorDialogHelper.getInstance().showError(state, this, getString(R.string.NETWORK_ERROR));
                        break;
                    case 3:
                        ErrorDialogHelper.getInstance().showError(state, this, getString(R.string.connection_timeout));
                        break;
                }
                break;
            }
            case 1061:
                switch (state.getErrorCode()) {
                    case 2:
                        ErrorDialogHelper.getInstance().showError(state, this, getString(R.string.NETWORK_ERROR));
                        break;
                    case 3:
                        ErrorDialogHelper.getInstance().showError(state, this, getString(R.string.connection_timeout));
                        break;
                    case 4:
                        // A 5001 code shows a dialog whose OK runs DismissAndFinishListener. Other
                        // codes are parsed as integers for the message lookup, so a non-numeric
                        // code throws.
                        String payPalCode = (String) state.getExtras().getSerializable("SAVE_QUOTE_DATA");
                        if (payPalCode != null) {
                            if (payPalCode.equalsIgnoreCase("5001")) {
                                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                                alert.setCancelable(false).setPositiveButton("OK", new DismissAndFinishListener(this)).setMessage("Invalid parameters");
                                AlertDialog alertDialog = alert.create();
                                alertDialog.show();
                            } else
                                AppUtils.showAlert(this, AppUtils.getErrorMessage(Integer.parseInt(payPalCode)));
                        }
                        break;
                }
                break;
        }
    }

    /**
     * The request-code switch and the if chain after it both run: 999 and 911 are handled in the
     * switch, and the PayPal code and 991 in the if chain.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case 999:
                // After a successful login result, the ids are reloaded, the sign-in prompts are
                // shown or hidden, and the cart is fetched again so the screen matches the new
                // session.
                if (resultCode == Activity.RESULT_OK) {
                    loadSessionValues();
                    if (userId == null || userId.isEmpty()) {
                        signInLayout.setVisibility(View.VISIBLE);
                        accountText.setVisibility(View.VISIBLE);
                    } else {
                        signInLayout.setVisibility(View.GONE);
                        accountText.setVisibility(View.GONE);
                    }
                    loadCart();
                    break;
                }
            case 911:
                if (resultCode == Activity.RESULT_OK) {
                    // A successful 911 result opens checkout with the current cartData and the
                    // checkout tracking extra.
                    Intent checkoutIntent = new Intent(this, NewCheckoutActivity.class);
                    checkoutIntent.putExtra("CART_DETAILBEEN_CHECKOUT", cartData);
                    checkoutIntent.putExtra(omniturePageTypeKey, omnitureCheckoutKey);
                    startActivity(checkoutIntent);
                    break;
                }
        }

        if (requestCode == payPalRequestCode) {
            if (intent != null) {
                // A missing PAYPAL_SUCCESS extra counts as success because the default is true; a
                // null intent skips the whole block.
                boolean isUserAuthenticated = intent.getBooleanExtra("PAYPAL_SUCCESS", true);
                if (isUserAuthenticated) {
                    // The token is kept in payPalToken so the checkout started from the details
                    // response can carry it. It is also sent, with page "cart", to fetch the
                    // PayPal details for this order.
                    payPalToken = intent.getStringExtra("TOKEN_NUMBER");
                    AppUtils.showProgressDialog(this, "Please wait..");
                    TreeMap<String, String> params = new TreeMap<>();
                    params.put("page", "cart");
                    params.put("token", payPalToken);
                    payPalHelper.getPaypalDetails(params, orderId);
                }
            }
        } else if (requestCode == 991) {
            switch (resultCode) {
                // value passed in AutoResolveHelper
                case Activity.RESULT_OK:
                    String paymentResponsedata = null;
                    PaymentData paymentData = null;
                    // Reads the payment chosen on the sheet; its JSON form is then parsed for the
                    // tokenization data and the billing name.
                    paymentData = PaymentData.getFromIntent(intent);
                    paymentResponsedata = paymentData.toJson();
                    if (paymentResponsedata != null) {
                        try {
                            JSONObject paymentData1 = new JSONObject(paymentResponsedata);
                            final JSONObject tokenizationData = paymentData1.getJSONObject("paymentMethodData").getJSONObject("tokenizationData");
                            if (tokenizationData.getString("type").equals("PAYMENT_GATEWAY") &&
                                    tokenizationData.getString("token").equals("examplePaymentMethodToken")) {
                                AlertDialog alertDialog = new AlertDialog.Builder(this)
                                        .setTitle("Warning")
                                        .setMessage("Gateway name set to \"example\" - please modify Constants.java and replace it with your own gateway.")
                                        .setPositiveButton("OK", null).create();
                                alertDialog.show();
                            }
                            // The billing name is read from paymentMethodData.info.billingAddress.
                            // If any level is missing, a JSONException goes to the catch, which
                            // shows a toast instead of starting checkout.
                            String billingName = paymentData1.getJSONObject("paymentMethodData").getJSONObject("info").getJSONObject("billingAddress").getString("name");
                            getString(R.string.payments_show_name, billingName);
                            AppLog.logInfo(activityName);
                            AppLog.logInfo("paymentInformation");
                            Gson gson = new Gson();
                            // Gson maps the full payment JSON into GooglePayResponse, which is
                            // passed to checkout together with cartData and PAYMENT_METHOD set to
                            // GOOGLE_PAY.
                            GooglePayResponse payResponse = gson.fromJson(paymentResponsedata, GooglePayResponse.class);
                            Intent checkoutIntent = new Intent(this, NewCheckoutActivity.class);
                            checkoutIntent.putExtra("CART_DETAILBEEN_CHECKOUT", cartData);
                            checkoutIntent.putExtra("PAYMENT_METHOD", "GOOGLE_PAY");
                            checkoutIntent.putExtra("GOOGLE_PAY_RESPONSE", payResponse);
                            checkoutIntent.putExtra(omniturePageTypeKey, omnitureCheckoutKey);
                            startActivity(checkoutIntent);
                            tokenizationData.getString("token");

                            AppLog.logInfo("GooglePaymentToken");
                        } catch (JSONException e) {
                            AppLog.logInfo("handlePaymentSuccess");
                            Toast.makeText(this, "Something went wrong!!", Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
                case Activity.RESULT_CANCELED: {
                    AppLog.logInfo(activityName);
                    break;
                }
                // AutoResolveHelper.RESULT_ERROR
                case 1:
                    String.format("Error code: %d", AutoResolveHelper.getStatusFromIntent(intent).getStatusCode());
                    AppLog.logDebug("loadPaymentData failed");
                    break;
                default:
                    // Do nothing.
                    break;
            }
            // Reached for every 991 result, so the Google Pay buttons become clickable again
            // whether the payment succeeded, was cancelled or failed.
            googlePayButton.setClickable(true);
            googlePayButtonAlt.setClickable(true);
        }
    }

    /**
     * Back finishes this activity directly, with no confirmation and no tracking.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Paired with googlePayButtonAlt: both are disabled together in startGooglePayment and
     * re-enabled together in onActivityResult.
     */
    View googlePayButton;

    /**
     * Views are looked up only after setContentView. The three helpers are created before loadCart
     * because the request goes through cartService and its answer comes back to this activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
        loadSessionValues();
        Toolbar toolbar = (Toolbar) findViewById(R.id.cartToolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setLogo(R.drawable.apw);
            getSupportActionBar().setDisplayUseLogoEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        // The toolbar logo has no id, so a content description is set temporarily and used to find
        // the logo view by text. The placeholder is removed again if there was no description
        // before.
        boolean visible = !TextUtils.isEmpty(toolbar.getLogoDescription());
        String contentDescription = String.valueOf(visible ? toolbar.getLogoDescription() : "logoContentDescription");
        toolbar.setLogoDescription(contentDescription);
        ArrayList<View> potentialViews = new ArrayList<View>();
        toolbar.findViewsWithText(potentialViews, contentDescription, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        View logoIcon = null;
        if (potentialViews.size() > 0) {
            logoIcon = potentialViews.get(0);
        }
        if (visible == false) {
            toolbar.setLogoDescription(null);
        }
        if (logoIcon != null) {
            logoIcon.setOnClickListener(new ReturnToBaseListener(this));
        }
        omniturePageTypeKey = getResources().getString(R.string.OMNITURE_PAGE_TYPE);
        omnitureChannelTypeKey = getResources().getString(R.string.OMNITURE_CHANNEL_TYPE);
        omnitureCheckoutKey = getResources().getString(R.string.OMNITURE_CHECKOUT);

        // Each helper receives this activity both as the context and as the callback that gets its
        // responses.
        payPalHelper = new CheckoutOrderManager(this, this);
        inventoryHelper = new ProductDetailRequestHelper(this, this);
        cartService = new CartRequest(this, this);
        // Created empty so renderCart can clear and refill them on the first response.
        quantities = new ArrayList<>();
        cartItems = new ArrayList<>();

        taxText = (TextView) findViewById(R.id.taxText);
        accountText = (TextView) findViewById(R.id.account_text);
        TextView moreInfoText = (TextView) findViewById(R.id.more_info_text);
        Button applyCoupon = (Button) findViewById(R.id.apply_coupon);
        couponEditText = (EditText) findViewById(R.id.coupon_text);
        productList = (RecyclerView) findViewById(R.id.cart_products);
        availableItemLayout = (LinearLayout) findViewById(R.id.available_item_layout);
        noItemLayout = (LinearLayout) findViewById(R.id.no_item_layout);
        progressBar = (CircleProgressBar) findViewById(R.id.bottom_progress_view1);
        couponResult = (TextView) findViewById(R.id.coupon_result);
        Button checkoutButton1 = (Button) findViewById(R.id.checkout1);
        Button checkoutButton2 = (Button) findViewById(R.id.checkout2);
        paypalButton = (Button) findViewById(R.id.paypal1);
        paypalButtonBottom = (Button) findViewById(R.id.paypal2);

        paypalButton.setOnClickListener(clickListener);
        paypalButtonBottom.setOnClickListener(clickListener);

        // Only the spinner is visible until the first cart response decides between the cart
        // layout and the empty layout.
        progressBar.setVisibility(View.VISIBLE);
        noItemLayout.setVisibility(View.GONE);
        availableItemLayout.setVisibility(View.GONE);

        totalAmount = (TextView) findViewById(R.id.total_amount);

        findViewById(R.id.shopping_continue).setOnClickListener(clickListener);
        findViewById(R.id.continue_shopping).setOnClickListener(clickListener);
        findViewById(R.id.continue_shopping_1).setOnClickListener(clickListener);
        findViewById(R.id.save_quote).setOnClickListener(clickListener);
        findViewById(R.id.save_quote_1).setOnClickListener(clickListener);

        moreInfoText.setOnClickListener(clickListener);
        applyCoupon.setOnClickListener(clickListener);
        checkoutButton1.setOnClickListener(clickListener);
        checkoutButton2.setOnClickListener(clickListener);
        signInLayout = (LinearLayout) findViewById(R.id.cartSignInLayout);
        TextView signInText = (TextView) findViewById(R.id.signInText);
        signInText.setOnClickListener(clickListener);

        TextView freeShipping = (TextView) findViewById(R.id.free_shipping_text);
        // The text comes from stored app config under FREE_SHIPPING, falling back to the given
        // default.
        freeShipping.setText(AppPreferences.getInstance().loadAppConfig("FREE_SHIPPING", "Free Shipping on orders over $50 + 5% Back in Gearline Rewards").getFreeShipping());

        googlePayButton = findViewById(R.id.googlepay_button);
        googlePayButton.setOnClickListener(clickListener);
        googlePayButtonAlt = findViewById(R.id.googlepay_button1);
        googlePayButtonAlt.setOnClickListener(clickListener);

        // The readiness check runs asynchronously, and ReadyToPayCallback receives its result
        // later.
        paymentsClient = GooglePayHelper.createPaymentsClient(this);
        Optional<JSONObject> isReadyToPayJson = GooglePayHelper.getIsReadyToPayRequest();
        if (isReadyToPayJson == null || isReadyToPayJson.isPresent()) {
            assert isReadyToPayJson != null;
            IsReadyToPayRequest request = IsReadyToPayRequest.fromJson(isReadyToPayJson.get().toString());
            if (request != null) {
                paymentsClient.isReadyToPay(request).addOnCompleteListener(new ReadyToPayCallback(this));
            }
        }
        // InputCharacterFilter limits what can be typed into the coupon field.
        InputCharacterFilter filter = new InputCharacterFilter(this);
        couponEditText.setFilters(new InputFilter[]{filter});

        // The sign-in prompt and account text are visible only when the customer id is null or
        // empty.
        loadSessionValues();
        if (userId == null || userId.isEmpty()) {
            signInLayout.setVisibility(View.VISIBLE);
            accountText.setVisibility(View.VISIBLE);
        } else {
            signInLayout.setVisibility(View.GONE);
            accountText.setVisibility(View.GONE);
        }
        // The cart fetch is the last step, once every view it updates has been found.
        loadCart();
    }

    /**
     * Runs again whenever renderCart invalidates the menu, so the badge follows the latest cart.
     * The count is capped at 99, so 120 items show 99, and an empty or missing cart hides the
     * badge.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_cart, menu);

        final MenuItem item = menu.findItem(R.id.action_cart);

        View actionView = item.getActionView();
        cartBadge = (TextView) actionView.findViewById(R.id.cart_badge);

        if (cartBadge != null) {
            if (cartData != null) {
                if (cartData.getOrderItems().size() != 0) {
                    cartBadge.setText(String.valueOf(Math.min(cartData.getOrderItems().size(), 99)));
                    if (cartBadge.getVisibility() != View.VISIBLE) {
                        cartBadge.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (cartBadge.getVisibility() != View.GONE) {
                        cartBadge.setVisibility(View.GONE);
                    }
                }
            } else {
                if (cartBadge.getVisibility() != View.GONE) {
                    cartBadge.setVisibility(View.GONE);
                }
            }
        }

        // The custom action view handles its own clicks, so taps on it go to
        // MenuItemClickListener.
        actionView.setOnClickListener(new MenuItemClickListener(this, item));
        return true;
    }

    /**
     * The cart item does nothing on this screen. For the account item, a non-null customer id
     * opens the account section of the home activity and clears the task; otherwise the login
     * screen opens with request code 999, whose result reloads the cart.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_cart) {
            return true;
        } else if (id == R.id.action_account) {
            loadSessionValues();
            if (userId != null) {
                Intent baseIntent = new Intent(this, BaseActivity.class);
                baseIntent.putExtra("Garage_Menu_ID", R.id.nav_account_info);
                baseIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(baseIntent);
                finish();
            } else {
                Intent if_login = new Intent(CartActivity.this, UserAccountActivity.class);
                if_login.putExtra("INTENT_NAME", NewCheckoutActivity.class.getSimpleName());
                startActivityForResult(if_login, 999);
            }
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Rechecks login on each return so the sign-in prompt matches the stored customer id; the cart
     * itself is not reloaded here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadSessionValues();
        if (userId == null || userId.isEmpty()) {
            signInLayout.setVisibility(View.VISIBLE);
            accountText.setVisibility(View.VISIBLE);
        } else {
            signInLayout.setVisibility(View.GONE);
            accountText.setVisibility(View.GONE);
        }
    }
}
