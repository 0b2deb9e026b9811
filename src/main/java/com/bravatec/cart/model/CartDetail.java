package com.bravatec.cart.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Cart and order summary. The totals are kept as strings exactly as given, so nothing here parses
 * or checks them.
 */
public final class CartDetail implements Serializable {
    private String totalCore;
    private String totalTax;
    private String totalShipping;
    /**
     * A boxed Float, so it is null until set, unlike the int discountCode, which starts at 0.
     */
    private Float totalRate;
    private String orderId;
    private String totalHandling;
    private String paymentId;
    private String totalWarranty;
    private String totalDiscount;
    private String totalSub;
    private String totalTotal;
    private String couponCode;
    /**
     * There is no getter, so the value appears only in toString.
     */
    private int discountCode;
    private ArrayList<CartItem> orderItems;
    private PaymentCardResponse paymentCard;
    private BraintreeCardResponse braintreeCard;
    private AccountAddress shippingAddress;
    private AccountAddress billingAddress;
    private String paymentMethod;
    private String shippingFactor;
    private String deliveryNote;
    /**
     * Null until setCheckoutId is called; nothing here gives it a default.
     */
    private String checkoutId;

    public final String getCheckoutId() {
        return checkoutId;
    }

    public final void setDiscountCode(int discountCode2) {
        this.discountCode = discountCode2;
    }

    public final void setBraintreeCard(BraintreeCardResponse braintreeCard2) {
        this.braintreeCard = braintreeCard2;
    }

    public final void setShippingAddress(AccountAddress shippingAddress2) {
        this.shippingAddress = shippingAddress2;
    }

    public final void setPaymentCard(PaymentCardResponse paymentCard2) {
        this.paymentCard = paymentCard2;
    }

    public final void setTotalRate(Float totalRate2) {
        this.totalRate = totalRate2;
    }

    public final void setCheckoutId(String checkoutId2) {
        this.checkoutId = checkoutId2;
    }

    /**
     * Stores the given list itself, so later changes to it by the caller show up in this object.
     */
    public final void setOrderItems(ArrayList<CartItem> orderItems2) {
        this.orderItems = orderItems2;
    }

    public final String getShippingFactor() {
        return this.shippingFactor;
    }

    public final void setBillingAddress(AccountAddress billingAddress2) {
        this.billingAddress = billingAddress2;
    }

    public final void setDeliveryNote(String deliveryNote2) {
        this.deliveryNote = deliveryNote2;
    }

    public final String getPaymentMethod() {
        return this.paymentMethod;
    }

    public final void setShippingFactor(String shippingFactor2) {
        this.shippingFactor = shippingFactor2;
    }

    public final String getCouponCode() {
        return this.couponCode;
    }

    public final void setPaymentMethod(String paymentMethod2) {
        this.paymentMethod = paymentMethod2;
    }

    public final AccountAddress getShippingAddress() {
        return this.shippingAddress;
    }

    public final void setCouponCode(String couponCode2) {
        this.couponCode = couponCode2;
    }

    public final AccountAddress getBillingAddress() {
        return this.billingAddress;
    }

    public final void setOrderId(String orderId2) {
        this.orderId = orderId2;
    }

    public final String getTotalCore() {
        return this.totalCore;
    }

    public final void setTotalCore(String totalCore2) {
        this.totalCore = totalCore2;
    }

    public final String getTotalTax() {
        return this.totalTax;
    }

    public final void setTotalTax(String totalTax2) {
        this.totalTax = totalTax2;
    }

    public final String getTotalShipping() {
        return this.totalShipping;
    }

    public final void setTotalShipping(String totalShipping2) {
        this.totalShipping = totalShipping2;
    }

    public final String getTotalHandling() {
        return this.totalHandling;
    }

    public final void setTotalHandling(String totalHandling2) {
        this.totalHandling = totalHandling2;
    }

    public final String getTotalWarranty() {
        return this.totalWarranty;
    }

    public final void setTotalWarranty(String totalWarranty2) {
        this.totalWarranty = totalWarranty2;
    }

    public final String getTotalDiscount() {
        return this.totalDiscount;
    }

    public final void setTotalDiscount(String totalDiscount2) {
        this.totalDiscount = totalDiscount2;
    }

    public final String getTotalSub() {
        return this.totalSub;
    }

    public final void setTotalSub(String totalSub2) {
        this.totalSub = totalSub2;
    }

    public final String getTotalTotal() {
        return this.totalTotal;
    }

    public final void setTotalTotal(String totalTotal2) {
        this.totalTotal = totalTotal2;
    }

    /**
     * Returns the internal list, so callers can change the cart's items directly; null if never
     * set.
     */
    public final ArrayList<CartItem> getOrderItems() {
        return this.orderItems;
    }

    public final void setPaymentId(String paymentId2) {
        this.paymentId = paymentId2;
    }

    public final String getPaymentId() {
        return this.paymentId;
    }

    public final PaymentCardResponse getPaymentCard() {
        return this.paymentCard;
    }

    public final BraintreeCardResponse getBraintreeCard() {
        return this.braintreeCard;
    }

    @Override
    public final String toString() {
        // Leaves out the payment card, Braintree card, shipping factor, delivery note, checkout id
        // and total rate, so logs will not show them.
        return "CartDetailBean [billingAddress=" + this.billingAddress + ", coupon_code=" + this.couponCode + ", dicountCode=" + this.discountCode + ", orderId=" + this.orderId + ", orderItemAL=" + this.orderItems + ", paymentId=" + this.paymentId + ", paymentMethod=" + this.paymentMethod + ", shippingAddress=" + this.shippingAddress + ", totalCore=" + this.totalCore + ", totalDiscount=" + this.totalDiscount + ", totalHandling=" + this.totalHandling + ", totalShipping=" + this.totalShipping + ", totalSub=" + this.totalSub + ", totalTax=" + this.totalTax + ", totalTotal=" + this.totalTotal + ", totalWarranty=" + this.totalWarranty + "]";
    }
}
