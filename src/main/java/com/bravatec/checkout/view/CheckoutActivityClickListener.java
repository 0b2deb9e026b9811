/*
 * Routes each tap on the checkout screen by view id, working directly on CheckoutActivity's fields
 * and its static helpers. Address taps rebuild addressAdapter from the current addresses and note,
 * then either show the address dialog or start AddAddressActivity. Payment taps set the payment
 * state, then submit PayPal or sync customer details. Coupon, tax and shipping-method taps send
 * requests behind a progress dialog or refresh checkout data. Screens that report back are started
 * for a result with codes 1 for a shipping address, 3 for a billing address, 6 for PayPal and
 * requestDeleteItem for cart removal.
 */
package com.bravatec.checkout.view;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.bravatec.cart.model.CartItem;
import com.bravatec.checkout.adapter.AddressAdapter;
import com.bravatec.framework.common.AnalyticsTracker;
import com.bravatec.framework.common.AppUtils;
import com.bravatec.garage.catalog.VehicleDatabaseHelper;
import com.bravatec.ui.R;

import java.util.ArrayList;

/**
 * Handles every click on the checkout screen. Address cases set billingNote first, because the
 * adapter and the new-address flow use it to tell shipping from billing.
 */
final class CheckoutActivityClickListener implements View.OnClickListener {
    /**
     * The screen whose fields this listener reads and changes; it is also the adapter's listener
     * and the context for every Intent.
     */
    final CheckoutActivity activity;

    CheckoutActivityClickListener(final CheckoutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        // Ids with no case fall out of the switch, so the tap does nothing.
        switch (v.getId()) {
            case R.id.back:
                CheckoutActivity.dismissDialog(activity);
                break;
            // Unlike payment_layout, this opens the payment-type dialog without dismissing the
            // current dialog first.
            case R.id.add_payment_layout:
                CheckoutActivity.showPaymentTypeDialog(activity);
                break;
            // This case and shipping_address always show the address list, even when addresses is
            // empty; only add_shipping_layout checks for that.
            case R.id.shipping_layout: {
                activity.billingNote = "CHECKOUT_SHIPPING";
                // A new adapter is made on every tap so it carries the current addresses and note;
                // setListener hands selections back to the activity.
                activity.addressAdapter =
                        new AddressAdapter(activity.addresses, activity.billingNote);
                activity.addressAdapter.setListener(activity);
                CheckoutActivity.showAddressDialog(activity);
            }
            break;
            case R.id.add_shipping_layout: {
                // With no saved addresses, the list is skipped and the add-address screen opens
                // directly. Request code 1 marks the shipping flow.
                if (activity.addresses.size() > 0) {
                    activity.billingNote = "CHECKOUT_SHIPPING";
                    activity.addressAdapter =
                            new AddressAdapter(activity.addresses, activity.billingNote);
                    activity.addressAdapter.setListener(activity);
                    CheckoutActivity.showAddressDialog(activity);
                } else {
                    // billingNote is set on this branch too, because the FLOW extra below is read
                    // from it.
                    activity.billingNote = "CHECKOUT_SHIPPING";
                    activity.addressAdapter =
                            new AddressAdapter(activity.addresses, activity.billingNote);
                    activity.addressAdapter.setListener(activity);
                    final Intent shippingIntent =
                            new Intent(activity, AddAddressActivity.class);
                    shippingIntent.putExtra("FLOW", activity.billingNote);
                    // The result comes back to this activity's onActivityResult under request code
                    // 1.
                    activity.startActivityForResult(shippingIntent, 1);
                }
            }
            break;
            // This case and billing_address always show the list; add_billing_layout decides on
            // hasShippingAddress, not on whether addresses is empty.
            case R.id.billing_layout: {
                activity.billingNote = "CHECKOUT_BILLING";
                activity.addressAdapter =
                        new AddressAdapter(activity.addresses, activity.billingNote);
                activity.addressAdapter.setListener(activity);
                CheckoutActivity.showAddressDialog(activity);
            }
            break;
            case R.id.add_billing_layout: {
                // Without a shipping address, billing goes straight to adding an address with
                // request code 3. Otherwise the list is shown.
                if (!activity.hasShippingAddress) {
                    // Example: with hasShippingAddress false, AddAddressActivity opens with FLOW
                    // CHECKOUT_BILLING and code 3, even when saved addresses exist.
                    activity.billingNote = "CHECKOUT_BILLING";
                    activity.addressAdapter =
                            new AddressAdapter(activity.addresses, activity.billingNote);
                    activity.addressAdapter.setListener(activity);
                    final Intent billingIntent =
                            new Intent(activity, AddAddressActivity.class);
                    billingIntent.putExtra("FLOW", activity.billingNote);
                    activity.startActivityForResult(billingIntent, 3);
                } else {
                    activity.billingNote = "CHECKOUT_BILLING";
                    activity.addressAdapter =
                            new AddressAdapter(activity.addresses, activity.billingNote);
                    activity.addressAdapter.setListener(activity);
                    CheckoutActivity.showAddressDialog(activity);
                }
            }
            break;
            case R.id.shipping_address: {
                activity.billingNote = "CHECKOUT_SHIPPING";
                activity.addressAdapter =
                        new AddressAdapter(activity.addresses, activity.billingNote);
                activity.addressAdapter.setListener(activity);
                CheckoutActivity.showAddressDialog(activity);
            }
            break;
            case R.id.billing_address: {
                activity.billingNote = "CHECKOUT_BILLING";
                activity.addressAdapter =
                        new AddressAdapter(activity.addresses, activity.billingNote);
                activity.addressAdapter.setListener(activity);
                CheckoutActivity.showAddressDialog(activity);
            }
            break;
            // Closes the popup and restores the checkout layout that the bottom progress bar had
            // replaced.
            case R.id.cancel_popup:
                if (activity.dialog != null) {
                    activity.dialog.dismiss();
                }
                activity.progressBar.setVisibility(View.GONE);
                activity.checkoutContentLayout.setVisibility(View.VISIBLE);
                // AppUtils's progress dialog is closed as well, in case one was still showing from
                // an earlier request.
                AppUtils.dismissProgressDialog();
                break;
            case R.id.payment_layout:
                // dialog can be null when no popup has been opened, which is why it is checked
                // before dismissing.
                if (activity.dialog != null) {
                    activity.dialog.dismiss();
                }
                CheckoutActivity.showPaymentTypeDialog(activity);
                break;
            case R.id.enable_coupon_layout:
                // Toggles the coupon panel. The arrow icon shows its state, and the result text
                // follows the panel's visibility.
                if (activity.couponLayout.getVisibility() == View.GONE) {
                    // arrowup marks the open panel and arrowdown the closed one.
                    activity.enableCouponImage.setImageResource(R.drawable.arrowup);
                    activity.couponLayout.setVisibility(View.VISIBLE);
                    activity.couponResultText.setVisibility(View.VISIBLE);
                } else if (activity.couponLayout.getVisibility() == View.VISIBLE) {
                    activity.enableCouponImage.setImageResource(R.drawable.arrowdown);
                    activity.couponLayout.setVisibility(View.GONE);
                    activity.couponResultText.setVisibility(View.GONE);
                }
                break;
            case R.id.more_info_text:
                // The wait dialog is shown before the tax request is sent.
                AppUtils.showProgressDialog(activity, "Please wait..");
                CheckoutActivity.requestTaxDetails(activity);
                break;
            case R.id.apply_coupon:
                AppUtils.hideKeyboard(activity);
                final String couponCode = String.valueOf(activity.couponText.getText());
                // A blank or whitespace-only code is rejected. A code with outer spaces passes
                // this check and is sent untrimmed.
                if (activity.couponText.getText().toString().trim().length() == 0) {
                    // Example: "   " trims to empty, so the toast is shown and no request is sent.
                    Toast.makeText(activity, "Please apply valid coupon code",
                            Toast.LENGTH_LONG).show();
                } else if (couponCode != null && couponCode.length() > 0) {
                    // The wait dialog goes up before the coupon request, and the code is read from
                    // couponText again when the request is made.
                    AppUtils.showProgressDialog(activity, "Please Wait..");
                    CheckoutActivity.clearRefreshPending(activity);
                    CheckoutActivity.applyCouponCode(activity,
                            String.valueOf(activity.couponText.getText()));
                } else {
                    Toast.makeText(activity, "Please apply valid coupon code",
                            Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.radioButton1:
                // Each radio button maps to a fixed index of shippingMethods (0, 1, 2). Each guard
                // checks that the list holds that index.
                if (activity.shippingMethods != null
                        && activity.shippingMethods.size() > 0) {
                    // Analytics is sent on every tap that passes the guard, with the same string
                    // as all three names and the default vehicle from VehicleDatabaseHelper, even
                    // when the method code then turns out null.
                    final String omniture =
                            activity.getResources().getString(R.string.OMNITURE_SHIPPING_METHOD);
                    final AnalyticsTracker analyticsTracker = AnalyticsTracker
                            .getInstance(activity.getApplication());
                    analyticsTracker.trackPage(
                            activity,
                            omniture,
                            omniture,
                            omniture,
                            VehicleDatabaseHelper.getInstance(activity)
                                    .getDefaultVehicle());
                    // The chosen code replaces the earlier one even when it is null; in that case
                    // no refresh is made and shippingMethodCode stays null.
                    activity.shippingMethodCode =
                            activity.shippingMethods
                                    .get(0).getMethod();
                    // A refresh is requested only when the chosen method has a code.
                    if (activity.shippingMethodCode != null) {
                        activity.refreshCheckoutData();
                    }
                }
                break;
            case R.id.radioButton2:
                // Same as radioButton1 but with index 1; with a list of one method, this tap does
                // nothing.
                if (activity.shippingMethods != null
                        && activity.shippingMethods.size() > 1) {
                    final String omniture =
                            activity.getResources().getString(R.string.OMNITURE_SHIPPING_METHOD);
                    final AnalyticsTracker analyticsTracker = AnalyticsTracker
                            .getInstance(activity.getApplication());
                    analyticsTracker.trackPage(
                            activity,
                            omniture,
                            omniture,
                            omniture,
                            VehicleDatabaseHelper.getInstance(activity)
                                    .getDefaultVehicle());
                    activity.shippingMethodCode =
                            activity.shippingMethods
                                    .get(1).getMethod();
                    if (activity.shippingMethodCode != null) {
                        activity.refreshCheckoutData();
                    }
                }
                break;
            case R.id.radioButton3:
                // Example: with only two methods, the size > 2 guard fails, so nothing is tracked
                // and shippingMethodCode keeps its earlier value.
                if (activity.shippingMethods != null
                        && activity.shippingMethods.size() > 2) {
                    final String omniture =
                            activity.getResources().getString(R.string.OMNITURE_SHIPPING_METHOD);
                    final AnalyticsTracker analyticsTracker = AnalyticsTracker
                            .getInstance(activity.getApplication());
                    analyticsTracker.trackPage(
                            activity,
                            omniture,
                            omniture,
                            omniture,
                            VehicleDatabaseHelper.getInstance(activity)
                                    .getDefaultVehicle());
                    activity.shippingMethodCode =
                            activity.shippingMethods
                                    .get(2).getMethod();
                    if (activity.shippingMethodCode != null) {
                        activity.refreshCheckoutData();
                    }
                }
                break;
            // PayPal needs no billing address. The address is blanked with the country kept as
            // "US", and billing views and selections are cleared before the PayPal view is shown.
            case R.id.paypal_type:
                // The wait dialog goes up first and is not closed in this case. Billing is blanked
                // and the flags are set before submitPayPalPayment runs.
                AppUtils.showProgressDialog(activity, "Please wait..");
                activity.billingAddress.setCity("");
                activity.billingAddress.setCompany("");
                activity.billingAddress.setCountry("US");
                activity.billingAddress.setFirstName("");
                activity.billingAddress.setLastName("");
                activity.billingAddress.setZipCode("");
                activity.billingAddress.setState("");
                activity.billingAddress.setAddressLine1("");
                activity.billingAddress.setAddressLine2("");
                activity.billingAddress.setPhoneNumber("");
                // Both billing views are hidden, so neither the billing address nor the
                // add-billing prompt shows.
                activity.billingLayout.setVisibility(View.GONE);
                activity.addBillingLayout.setVisibility(View.GONE);
                CheckoutActivity.clearBillingAddressFlag(activity);
                CheckoutActivity.markPayPal(activity);
                CheckoutActivity.markPaymentMethodSet(activity);
                if (activity.dialog != null) {
                    activity.dialog.dismiss();
                }
                // Submission comes last, after the payment dialog is dismissed.
                CheckoutActivity.submitPayPalPayment(activity);

                break;
            // Request code 6 identifies the PayPal result when the activity returns.
            case R.id.paypal_place_order:
                CheckoutActivity.markPayPal(activity);
                // The cart and a SOURCE of CHECKOUT travel with the intent; isPayPal is set just
                // before.
                final Intent payPalintent = new Intent(activity, PayPalActivity.class);
                payPalintent.putExtra("CART_DETAILBEAN_CHECKOUT", activity.cart);
                payPalintent.putExtra("SOURCE", "CHECKOUT");
                // The outcome comes back to this activity's onActivityResult under request code 6.
                activity.startActivityForResult(payPalintent, 6);
                break;
            case R.id.place_order:
                // Shows the order-confirmation step for the cart instead of starting an activity.
                CheckoutActivity.showOrderConfirmation(activity, activity.cart);
                break;
            case R.id.confirm_order:
                // PayPal orders skip the region check and carry the token to confirmation.
                if (activity.isPayPal) {
                    // This confirmation passes the cart, isPayPal (true on this branch) and
                    // payPalToken; PAYPAL_OMNITURE is set only here.
                    final Intent confirmIntent = new Intent(activity,
                            OrderConfirmationActivity.class);
                    confirmIntent.putExtra(
                            "CART_DETAILBEEN_PLACE_ORDER",
                            activity.cart);
                    confirmIntent.putExtra("PAYPAL_FLAG",
                            activity.isPayPal);
                    confirmIntent.putExtra("PAYPAL_TOKEN", activity.payPalToken);
                    confirmIntent.putExtra("PAYPAL_OMNITURE", "PAYPAL");
                    activity.startActivity(confirmIntent);
                } else {
                    // The state codes come from resources and are compared with region ignoring
                    // case.
                    final String ALASKA_STATECODE =
                            activity.getResources().getString(R.string.ALASKA_STATECODE);
                    final String HAWAII_STATECODE =
                            activity.getResources().getString(R.string.HAWAII_STATECODE);
                    // For Alaska or Hawaii, items whose shipping factor is not "1" or "3" must be
                    // removed before confirming. A null shipping factor counts as neither.
                    if (activity.region != null) {
                        if (activity.region.equalsIgnoreCase(ALASKA_STATECODE)
                                || activity.region.equalsIgnoreCase(HAWAII_STATECODE)) {
                            // Items are judged by their shipping factor text, compared ignoring
                            // case.
                            final ArrayList<CartItem> orderItems = activity.cart
                                    .getOrderItems();
                            final ArrayList<CartItem> nonPriorityItems =
                                    new ArrayList<>();
                            // Example: factors 1, 2 and null give a list holding the second and
                            // third items, so the removal screen opens; factors of only 1 and 3
                            // give an empty list, and confirmation goes ahead.
                            for (int i = 0; i < orderItems.size(); i++) {
                                final String shipping_factor = orderItems.get(i).getShippingFactor();
                                if (!"1".equalsIgnoreCase(shipping_factor)
                                        && !"3".equalsIgnoreCase(shipping_factor)) {
                                    nonPriorityItems.add(orderItems.get(i));
                                }
                            }
                            if (nonPriorityItems.size() > 0) {
                                final Intent removeIntent = new Intent(activity,
                                        RemoveCartProductsActivity.class);
                                // Only the items to remove are passed, under the
                                // NON_PRIORITY_ARRAYLIST extra.
                                removeIntent.putExtra(
                                        "NON_PRIORITY_ARRAYLIST",
                                        nonPriorityItems);
                                // The removal screen returns under requestDeleteItem, and
                                // confirmation is left to that result.
                                activity.startActivityForResult(removeIntent,
                                        activity.requestDeleteItem);
                            } else {
                                // No conflicting items, so confirmation starts at once, with
                                // PAYPAL_FLAG false on this branch.
                                final Intent confirmIntent = new Intent(
                                        activity, OrderConfirmationActivity.class);
                                confirmIntent
                                        .putExtra(
                                                "CART_DETAILBEEN_PLACE_ORDER",
                                                activity.cart);
                                confirmIntent.putExtra(
                                        "PAYPAL_FLAG",
                                        activity.isPayPal);
                                activity.startActivity(confirmIntent);
                            }
                        } else {
                            // Any other region needs no item check.
                            final Intent confirmIntent = new Intent(
                                    activity, OrderConfirmationActivity.class);
                            confirmIntent.putExtra(
                                    "CART_DETAILBEEN_PLACE_ORDER",
                                    activity.cart);
                            confirmIntent.putExtra(
                                    "PAYPAL_FLAG",
                                    activity.isPayPal);
                            activity.startActivity(confirmIntent);
                        }
                    } else {
                        // A null region skips the check and confirms at once.
                        final Intent confirmIntent = new Intent(activity,
                                OrderConfirmationActivity.class);
                        confirmIntent
                                .putExtra(
                                        "CART_DETAILBEEN_PLACE_ORDER", activity.cart);
                        confirmIntent.putExtra(
                                "PAYPAL_FLAG", activity.isPayPal);
                        activity.startActivity(confirmIntent);
                    }
                }
                break;
            case R.id.new_address: {
                // The intent is made before the note is checked and is dropped when neither flow
                // matches. Codes 1 and 3 match the ones the add_shipping_layout and
                // add_billing_layout cases use.
                final Intent newAddressIntent = new Intent(activity, AddAddressActivity.class);
                // The new address uses the flow in billingNote. Any other note value starts
                // nothing.
                if (activity.billingNote.equalsIgnoreCase("CHECKOUT_SHIPPING")) {
                    newAddressIntent.putExtra("FLOW", "CHECKOUT_SHIPPING");
                    activity.startActivityForResult(newAddressIntent, 1);
                } else if (activity.billingNote
                        .equalsIgnoreCase("CHECKOUT_BILLING")) {
                    newAddressIntent.putExtra("FLOW", "CHECKOUT_BILLING");
                    activity.startActivityForResult(newAddressIntent, 3);
                }
            }
            break;
            // Card payment first syncs customer details behind a progress dialog.
            case R.id.credit_card_type:
                // Any open dialog is closed before the wait dialog appears and the customer sync
                // starts.
                if (activity.dialog != null) {
                    activity.dialog.dismiss();
                }
                AppUtils.showProgressDialog(activity, "Please wait..");
                activity.syncCustomerDetails();
                break;

        }
    }
}
