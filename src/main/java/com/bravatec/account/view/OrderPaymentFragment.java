/*
 * Shows an order's billing address and price breakdown. onCreateView finds the views and bindOrder
 * fills them from an order detail bean, so bindOrder must only run after the view exists, or the
 * view fields are still null. Each amount is parsed as a BigDecimal, rounded half-up to two
 * decimals and shown after a dollar sign.
 */
package com.bravatec.account.view;

import java.math.BigDecimal;
import java.math.RoundingMode;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravatec.account.bean.OrderDetailResponseBean;
import com.bravatec.ui.R;

/**
 * Displays order payment details
 */
public final class OrderPaymentFragment extends Fragment {

    private TextView billingAddressTextView; // Complete billing address will be
    // set here
    private TextView paymentTypeTextView; // Payment Card Type will be set here
    private RelativeLayout subtotalRelativeLayout; // Layout for Subtotal
    private TextView subtotalValueTextView; // Subtotal price will be set here
    private RelativeLayout taxRelativeLayout; // Layout for Tax
    private TextView taxValueTextView; // Tax will be set here
    private TextView shippingValueTextView; // Shipping will be set here
    private RelativeLayout discountRelativeLayout; // Layout for Discount
    private TextView discountValueTextView; // Discount will be set here
    private RelativeLayout totalRelativeLayout; // Layout for Total
    private TextView totalValueTextView; // Total will be set here

    /**
     * Binds the order's billing and payment details to the views
     */
    public final void bindOrder(OrderDetailResponseBean orderHistoryDetails) {
        // The address is built as the street, a newline, then city, a comma, state, postcode and "
        // US", ending with a newline.
        StringBuilder billingAddress = new StringBuilder();
        billingAddress = billingAddress.append(orderHistoryDetails.getCustomerStreetAddress()).append("\n");
        billingAddress = billingAddress.append(orderHistoryDetails.getCustomerCity()).append(", ")
                .append(orderHistoryDetails.getCustomerState()).append(" ");

        billingAddress = billingAddress.append(orderHistoryDetails
                .getCustomerPostCode()).append(" US").append("\n");
        billingAddressTextView.setText(billingAddress.toString());

        // A null payment method leaves whatever text the layout already holds.
        if (orderHistoryDetails.getPaymentMethod() != null) {
            paymentTypeTextView.setText(orderHistoryDetails.getPaymentMethod());
        }

        // A null subtotal leaves the row at the visibility set in the layout.
        if (orderHistoryDetails.getOrderSubTotal() != null) {
            subtotalRelativeLayout.setVisibility(View.VISIBLE);
            // Parsing throws NumberFormatException on a non-numeric amount, and the amount is
            // shown with two decimals, e.g. "12.50" shows as "$12.50".
            subtotalValueTextView.setText(String.format("$%s",new BigDecimal(orderHistoryDetails.getOrderSubTotal().trim()).setScale(2, RoundingMode.HALF_UP).toPlainString()));
        }

        if (orderHistoryDetails.getOrderTotal() != null) {
            totalRelativeLayout.setVisibility(View.VISIBLE);
            totalValueTextView.setText(String.format("$%s",new BigDecimal(orderHistoryDetails.getOrderTotal().trim()).setScale(2, RoundingMode.HALF_UP).toPlainString()));
        }

        // Tax is hidden only when the string is exactly "0", so "0.00" would show as "$0.00". A
        // value such as "7.125" shows as "$7.13" under HALF_UP.
        if (orderHistoryDetails.getOrderSalesTax().equalsIgnoreCase("0")) {
            taxRelativeLayout.setVisibility(View.GONE);
        } else {
            taxRelativeLayout.setVisibility(View.VISIBLE);
            taxValueTextView.setText(String.format("$%s",new BigDecimal(orderHistoryDetails.getOrderSalesTax().trim()).setScale(2, RoundingMode.HALF_UP).toPlainString()));
        }

        // A shipping value of exactly "0" shows the free text instead of an amount. The shipping
        // row itself is never hidden here.
        if (orderHistoryDetails.getOrderShippingValue().equalsIgnoreCase("0")) {
            shippingValueTextView.setText(getActivity().getResources()
                    .getString(R.string.free_text));
        } else {
            shippingValueTextView
                    .setText(String.format("$%s",new BigDecimal(orderHistoryDetails.getOrderShippingValue().trim()).setScale(2, RoundingMode.HALF_UP).toPlainString()));
        }

        // Discount follows the same exact-"0" rule as tax: hidden for "0", otherwise shown with
        // two decimals.
        if (orderHistoryDetails.getOrderDiscount().equalsIgnoreCase("0")) {
            discountRelativeLayout.setVisibility(View.GONE);
        } else {
            discountRelativeLayout.setVisibility(View.VISIBLE);

            discountValueTextView.setText(String.format("$%s",new BigDecimal(orderHistoryDetails.getOrderDiscount().trim()).setScale(2, RoundingMode.HALF_UP).toPlainString()));
        }
    }

    /**
     * Only finds and keeps the views. Nothing is filled in until bindOrder is called.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.order_payment, container, false);

        billingAddressTextView = (TextView) rootView.findViewById(R.id.billing_address);
        paymentTypeTextView = (TextView) rootView.findViewById(R.id.payment_type);
        subtotalRelativeLayout = (RelativeLayout) rootView.findViewById(R.id.subtotal_layout);
        taxRelativeLayout = (RelativeLayout) rootView.findViewById(R.id.salestax_layout);
        totalRelativeLayout = (RelativeLayout) rootView.findViewById(R.id.total_layout);
        subtotalValueTextView = (TextView) rootView.findViewById(R.id.subtotal_value);
        taxValueTextView = (TextView) rootView.findViewById(R.id.salestax_value);
        shippingValueTextView = (TextView) rootView.findViewById(R.id.shipping_value);
        discountValueTextView = (TextView) rootView.findViewById(R.id.discount_value);
        totalValueTextView = (TextView) rootView.findViewById(R.id.total_value);
        discountRelativeLayout = (RelativeLayout) rootView.findViewById(R.id.discount_layout);
        return rootView;
    }

}
