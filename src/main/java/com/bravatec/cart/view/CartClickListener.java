/*
 * Routes clicks on the cart screen by view id to the matching CartActivity action: applying a
 * coupon, going back, saving a quote, asking for tax details, signing in, or paying through normal
 * checkout, Google Pay or PayPal. Each of the three payment paths first runs the same stock gate
 * over the activity's cartData and inventoryItems. The gate shows one alert per out-of-stock item,
 * or else one per item whose quantity exceeds stock, and goes on only when both lists are empty.
 * The listener keeps no state of its own; it reads and writes fields of the activity it was built
 * with.
 */
package com.bravatec.cart.view;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.bravatec.account.view.UserAccountActivity;
import com.bravatec.checkout.view.NewCheckoutActivity;
import com.bravatec.checkout.view.OrderConfirmationActivity;
import com.bravatec.checkout.view.PayPalActivity;
import com.bravatec.framework.common.AppUtils;
import com.bravatec.productdetail.model.InventoryBean;
import com.bravatec.ui.R;

import java.util.ArrayList;
import java.util.Iterator;

final class CartClickListener implements View.OnClickListener {

    /**
     * The owning cart screen, whose fields the branches read and write directly.
     */
    final CartActivity activity;

    CartClickListener(CartActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        ArrayList outOfStockItems;
        // Ids not listed below are ignored.
        switch (view.getId()) {
            // Hides the keyboard first, then rejects blank or whitespace-only text with a toast.
            // Otherwise it shows a progress dialog and sends the untrimmed text to applyCoupon, so
            // " AB12 " is sent with its spaces.
            case R.id.apply_coupon:
                AppUtils.hideKeyboard(activity);
                String couponCode = String.valueOf(activity.couponEditText.getText());
                if (activity.couponEditText.getText().toString().trim().length() != 0) {
                    if (couponCode.length() > 0) {
                        AppUtils.showProgressDialog(activity, "Please wait..");
                        CartActivity.applyCoupon(activity, String.valueOf(activity.couponEditText.getText()));
                    } else {
                        Toast.makeText(activity, "Please apply valid coupon code", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(activity, "Please apply valid coupon code", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.back:
                CartActivity.showCancelTransactionDialog(activity);
                break;
            case R.id.checkout1:
            case R.id.checkout2: {
                // Out-of-stock items take priority: while any exist, quantity problems are not
                // reported, and checkout starts only once both lists are empty.
                outOfStockItems = CartActivity.getOutOfStockItems(activity.cartData, activity.inventoryItems);
                ArrayList limitedStockItems = CartActivity.getQuantityExceededItems(activity.cartData, activity.inventoryItems);
                Iterator iterator;
                InventoryBean item;
                if (!outOfStockItems.isEmpty()) {
                    iterator = outOfStockItems.iterator();

                    while(iterator.hasNext()) {
                        item = (InventoryBean)iterator.next();
                        // One alert per item, so three missing SKUs produce three alerts; the
                        // from_cart text is followed by the SKU and a semicolon.
                        AppUtils.showAlert(activity, activity.getString(R.string.from_cart) + " " + item.getSku() + "; ");
                    }

                    // return and break end the click the same way here, because nothing runs after
                    // the switch.
                    return;
                } else if (!limitedStockItems.isEmpty()) {
                    iterator = limitedStockItems.iterator();

                    while(iterator.hasNext()) {
                        item = (InventoryBean)iterator.next();
                        // The message is built from only_, the item's getAllQty, qty_left, the SKU
                        // and pro, separated by spaces.
                        AppUtils.showAlert(activity, activity.getString(R.string.only_) + " " + item.getAllQty() + " " + activity.getString(R.string.qty_left) + " " + item.getSku() + " " + activity.getString(R.string.pro));
                    }

                    return;
                } else {
                    // Session values are refreshed and checkout is tracked before
                    // NewCheckoutActivity is started with the cart under CART_DETAILBEEN_CHECKOUT.
                    activity.loadSessionValues();
                    CartActivity.trackCheckoutOptions(activity);
                    Intent intent = new Intent(activity, NewCheckoutActivity.class);
                    intent.putExtra("CART_DETAILBEEN_CHECKOUT", activity.cartData);
                    intent.putExtra(activity.omniturePageTypeKey, activity.omnitureCheckoutKey);
                    activity.startActivity(intent);
                    return;
                }
            }
            case R.id.confirm_order: {
                Intent intent = new Intent(activity, OrderConfirmationActivity.class);
                // Prefers the cart returned from the PayPal flow and falls back to the current
                // cartData when that is null; the stored PayPal token goes along with it.
                intent.putExtra("CART_DETAILBEEN_PLACE_ORDER", activity.payPalCartData != null ? activity.payPalCartData : activity.cartData);
                intent.putExtra("PAYPAL_FLAG", true);
                intent.putExtra("PAYPAL_TOKEN", activity.payPalToken);
                intent.putExtra("PAYPAL_OMNITURE", "PAYPAL");
                activity.startActivity(intent);
                break;
            }
            case R.id.continue_shopping:
            case R.id.continue_shopping_1:
            case R.id.shopping_continue:
                CartActivity.openHomeScreen(activity);
                break;
            case R.id.googlepay_button:
            case R.id.googlepay_button1: {
                // Same stock gate as checkout; startGooglePayment runs only when both lists are
                // empty.
                outOfStockItems = CartActivity.getOutOfStockItems(activity.cartData, activity.inventoryItems);
                ArrayList limitedStockItems = CartActivity.getQuantityExceededItems(activity.cartData, activity.inventoryItems);
                Iterator iterator;
                InventoryBean item;
                if (!outOfStockItems.isEmpty()) {
                    iterator = outOfStockItems.iterator();

                    while(iterator.hasNext()) {
                        item = (InventoryBean)iterator.next();
                        AppUtils.showAlert(activity, activity.getString(R.string.from_cart) + " " + item.getSku() + "; ");
                    }

                    return;
                } else if (!limitedStockItems.isEmpty()) {
                    iterator = limitedStockItems.iterator();

                    while(iterator.hasNext()) {
                        item = (InventoryBean)iterator.next();
                        AppUtils.showAlert(activity, activity.getString(R.string.only_) + " " + item.getAllQty() + " " + activity.getString(R.string.qty_left) + " " + item.getSku() + " " + activity.getString(R.string.pro));
                    }

                    return;
                } else {
                    activity.startGooglePayment();
                    break;
                }
            }
            case R.id.more_info_text:
                // The progress dialog is shown before the tax request is sent, and this listener
                // does not close it.
                AppUtils.showProgressDialog(activity, "Please wait..");
                CartActivity.requestTaxInformation(activity);
                break;
            case R.id.paypal1:
            case R.id.paypal2: {
                // Same stock gate again before PayPal is opened.
                outOfStockItems = CartActivity.getOutOfStockItems(activity.cartData, activity.inventoryItems);
                ArrayList limitedStockItems = CartActivity.getQuantityExceededItems(activity.cartData, activity.inventoryItems);
                Iterator iterator;
                InventoryBean item;
                if (!outOfStockItems.isEmpty()) {
                    iterator = outOfStockItems.iterator();

                    while(iterator.hasNext()) {
                        item = (InventoryBean)iterator.next();
                        AppUtils.showAlert(activity, activity.getString(R.string.from_cart) + " " + item.getSku() + "; ");
                    }

                    return;
                } else if (!limitedStockItems.isEmpty()) {
                    iterator = limitedStockItems.iterator();

                    while(iterator.hasNext()) {
                        item = (InventoryBean)iterator.next();
                        AppUtils.showAlert(activity, activity.getString(R.string.only_) + " " + item.getAllQty() + " " + activity.getString(R.string.qty_left) + " " + item.getSku() + " " + activity.getString(R.string.pro));
                    }

                    return;
                } else {
                    Intent intent = new Intent(activity, PayPalActivity.class);
                    // This branch spells its cart extra key CART_DETAILBEAN_CHECKOUT, unlike the
                    // checkout branch, and PayPalActivity must read this exact string.
                    intent.putExtra("CART_DETAILBEAN_CHECKOUT", activity.cartData);
                    intent.putExtra("PayPalPageCartActivity", "PayPal_Page");
                    intent.putExtra("SOURCE", "CART");
                    // Started for a result under payPalRequestCode, so PayPal's outcome comes back
                    // through the activity's result handling.
                    activity.startActivityForResult(intent, activity.payPalRequestCode);
                    break;
                }
            }
            case R.id.save_quote:
            case R.id.save_quote_1:
                CartActivity.showSaveQuoteDialog(activity);
                break;
            case R.id.signInText: {
                Intent intent = new Intent(activity, UserAccountActivity.class);
                intent.putExtra("INTENT_NAME", NewCheckoutActivity.class.getSimpleName());
                // pendingValue is set to the checkout key first, so both the page-type extra and
                // the channel extra carry omnitureCheckoutKey.
                activity.pendingValue = activity.omnitureCheckoutKey;
                intent.putExtra(activity.omniturePageTypeKey, activity.omnitureCheckoutKey);
                intent.putExtra(activity.omnitureChannelTypeKey, activity.pendingValue);
                // Request code 999 marks the return from sign-in; as the last case, this branch
                // needs no break.
                activity.startActivityForResult(intent, 999);
            }
        }
    }
}
