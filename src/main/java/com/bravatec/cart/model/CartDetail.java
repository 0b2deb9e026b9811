/*
 * Serializable snapshot of a cart or order. It holds String totals, a list of CartItem lines,
 * shipping and billing AccountAddress objects, and the chosen payment card as either a
 * PaymentCardResponse or a BraintreeCardResponse. Everything is set and read through plain
 * accessors, and no method computes or checks a value, so the totals hold whatever strings callers
 * supply.
 */
package com.bravatec.cart.model;

import java.io.Serializable;
import java.util.ArrayList;

public final class CartDetail implements Serializable {
    /**
     * Monetary totals are Strings, so nothing here validates or formats them, and any code that
     * adds or compares them must parse them first.
     */
    private String totalCore;
    private String totalTax;
    private String totalShipping;
    /**
     * totalRate is a boxed Float that stays null until set; it has no getter and is left out of
     * toString.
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
     * discountCode (default 0), orderId and deliveryNote can be set but have no getter here;
     * discountCode and orderId still appear in toString.
     */
    private int discountCode;
    /**
     * orderItems stays null until setOrderItems is called; the setter keeps the caller's list
     * itself and the getter returns that same list, so edits made on either side are shared.
     */
    private ArrayList<CartItem> orderItems;
    /**
     * Both card fields can be set at once; deciding which one applies is left to callers.
     */
    private PaymentCardResponse paymentCard;
    private BraintreeCardResponse braintreeCard;
    /**
     * shippingAddress and billingAddress may refer to the same AccountAddress instance, since the
     * setters store whatever reference they receive.
     */
    private AccountAddress shippingAddress;
    private AccountAddress billingAddress;
    private String paymentMethod;
    private String shippingFactor;
    private String deliveryNote;
    private String checkoutId;

    public final String getCheckoutId() {
        return checkoutId;
    }

    public final void setDiscountCode(int discountCode) {
        this.discountCode = discountCode;
    }

    public final void setBraintreeCard(BraintreeCardResponse braintreeCard) {
        this.braintreeCard = braintreeCard;
    }

    public final void setShippingAddress(AccountAddress shippingAddress) {
        this.shippingAddress = shippingAddress;
    }

    public final void setPaymentCard(PaymentCardResponse paymentCard) {
        this.paymentCard = paymentCard;
    }

    public final void setTotalRate(Float totalRate) {
        this.totalRate = totalRate;
    }

    public final void setCheckoutId(String checkoutId) {
        this.checkoutId = checkoutId;
    }

    public final void setOrderItems(ArrayList<CartItem> orderItems) {
        this.orderItems = orderItems;
    }

    public final String getShippingFactor() {
        return this.shippingFactor;
    }

    public final void setBillingAddress(AccountAddress billingAddress) {
        this.billingAddress = billingAddress;
    }

    public final void setDeliveryNote(String deliveryNote) {
        this.deliveryNote = deliveryNote;
    }

    public final String getPaymentMethod() {
        return this.paymentMethod;
    }

    public final void setShippingFactor(String shippingFactor) {
        this.shippingFactor = shippingFactor;
    }

    public final String getCouponCode() {
        return this.couponCode;
    }

    public final void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public final AccountAddress getShippingAddress() {
        return this.shippingAddress;
    }

    public final void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public final AccountAddress getBillingAddress() {
        return this.billingAddress;
    }

    public final void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public final String getTotalCore() {
        return this.totalCore;
    }

    public final void setTotalCore(String totalCore) {
        this.totalCore = totalCore;
    }

    public final String getTotalTax() {
        return this.totalTax;
    }

    public final void setTotalTax(String totalTax) {
        this.totalTax = totalTax;
    }

    public final String getTotalShipping() {
        return this.totalShipping;
    }

    public final void setTotalShipping(String totalShipping) {
        this.totalShipping = totalShipping;
    }

    public final String getTotalHandling() {
        return this.totalHandling;
    }

    public final void setTotalHandling(String totalHandling) {
        this.totalHandling = totalHandling;
    }

    public final String getTotalWarranty() {
        return this.totalWarranty;
    }

    public final void setTotalWarranty(String totalWarranty) {
        this.totalWarranty = totalWarranty;
    }

    public final String getTotalDiscount() {
        return this.totalDiscount;
    }

    public final void setTotalDiscount(String totalDiscount) {
        this.totalDiscount = totalDiscount;
    }

    public final String getTotalSub() {
        return this.totalSub;
    }

    public final void setTotalSub(String totalSub) {
        this.totalSub = totalSub;
    }

    public final String getTotalTotal() {
        return this.totalTotal;
    }

    public final void setTotalTotal(String totalTotal) {
        this.totalTotal = totalTotal;
    }

    public final ArrayList<CartItem> getOrderItems() {
        return this.orderItems;
    }

    public final void setPaymentId(String paymentId) {
        this.paymentId = paymentId;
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

    /**
     * toString labels itself CartDetailBean and omits totalRate, paymentCard, braintreeCard,
     * shippingFactor, deliveryNote and checkoutId; it calls toString on the addresses and on each
     * CartItem, so the output grows with the item count.
     */
    @Override
    public final String toString() {
        return "CartDetailBean [billingAddress=" + this.billingAddress + ", coupon_code=" + this.couponCode + ", dicountCode=" + this.discountCode + ", orderId=" + this.orderId + ", orderItemAL=" + this.orderItems + ", paymentId=" + this.paymentId + ", paymentMethod=" + this.paymentMethod + ", shippingAddress=" + this.shippingAddress + ", totalCore=" + this.totalCore + ", totalDiscount=" + this.totalDiscount + ", totalHandling=" + this.totalHandling + ", totalShipping=" + this.totalShipping + ", totalSub=" + this.totalSub + ", totalTax=" + this.totalTax + ", totalTotal=" + this.totalTotal + ", totalWarranty=" + this.totalWarranty + "]";
    }
}
