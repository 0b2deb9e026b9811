/*
 * Carries the header of one order as strings: totals, status, delivery and customer addresses, and
 * payment method. OrderDetailResponse fills it from the "order" JSON object and places it in a
 * Bundle under "ORDERDETAIL". Values are stored as the server sent them, except the date, which
 * the parser cuts to ten characters. Money amounts such as orderTotal are therefore text, so any
 * arithmetic must parse them first. Setters only assign, so any field that is never set stays
 * null.
 */
package com.bravatec.account.bean;

import java.io.Serializable;

public final class OrderDetailResponseBean implements Serializable {

	private String orderDate;
	private String orderId;
	private String orderStatus;
	/**
	 * Filled from "total_total"; the related amounts come from "total_sub", "total_discount",
	 * "total_tax" and "total_shipping".
	 */
	private String orderTotal;
	private String orderSubTotal;
	private String orderDiscount;
	private String orderSalesTax;
	private String orderShippingMethod;
	private String orderShippingValue;
	// Delivery Details
	private String deliveryName;
	private String deliveryStreetAddress;
	private String deliveryCity;
	private String deliveryState;
	private String deliveryPostCode;
	private String deliveryTelephone;
	// CustomerDetails
	private String customerFirstName;
	private String customerLastName;
	private String customerStreetAddress;
	private String customerCity;
	private String customerPostCode;
	private String customerState;
	private String paymentMethod;

	// Promo Code
	private String promoCode;

	public final String getOrderDate() {
		return orderDate;
	}

	/**
	 * Receives the first ten characters of the order's "order_date" value.
	 */
	public final void setOrderDate(String strOrderDate) {
		this.orderDate = strOrderDate;
	}

	public final String getOrderId() {
		return orderId;
	}

	public final void setOrderId(String strOrderId) {
		this.orderId = strOrderId;
	}

	public final String getOrderStatus() {
		return orderStatus;
	}

	public final void setOrderStatus(String strOrderStatus) {
		this.orderStatus = strOrderStatus;
	}

	/**
	 * The value is returned as text exactly as it arrived, for example "49.90", and is not rounded
	 * or validated.
	 */
	public final String getOrderTotal() {
		return orderTotal;
	}

	public final void setOrderTotal(String strOrderTotal) {
		this.orderTotal = strOrderTotal;
	}

	public final String getOrderSubTotal() {
		return orderSubTotal;
	}

	public final void setOrderSubTotal(String strOrderSubTotal) {
		this.orderSubTotal = strOrderSubTotal;
	}

	public final String getOrderDiscount() {
		return orderDiscount;
	}

	public final void setOrderDiscount(String strOrderDiscount) {
		this.orderDiscount = strOrderDiscount;
	}

	public final String getOrderSalesTax() {
		return orderSalesTax;
	}

	public final void setOrderSalesTax(String strOrderSalesTax) {
		this.orderSalesTax = strOrderSalesTax;
	}

	public final String getOrderShippingValue() {
		return orderShippingValue;
	}

	/**
	 * Filled from the "total_shipping" key.
	 */
	public final void setOrderShippingValue(String strOrderShippingValue) {
		this.orderShippingValue = strOrderShippingValue;
	}

	// Delivery Details

	public final String getDeliveryStreetAddress() {
		return deliveryStreetAddress;
	}

	/**
	 * The delivery setters are fed from the matching "delivery_*" keys, such as
	 * "delivery_street_address" and "delivery_postcode".
	 */
	public final void setDeliveryStreetAddress(String strDeliveryStreet_Address) {
		this.deliveryStreetAddress = strDeliveryStreet_Address;
	}

	public final String getDeliveryCity() {
		return deliveryCity;
	}

	public final void setDeliveryCity(String strDeliveryCity) {
		this.deliveryCity = strDeliveryCity;
	}

	public final String getDeliveryState() {
		return deliveryState;
	}

	public final void setDeliveryState(String strDeliveryState) {
		this.deliveryState = strDeliveryState;
	}

	public final String getDeliveryPostCode() {
		return deliveryPostCode;
	}

	public final void setDeliveryPostCode(String strDeliveryPostCode) {
		this.deliveryPostCode = strDeliveryPostCode;
	}

	public final String getDeliveryTelephone() {
		return deliveryTelephone;
	}

	/**
	 * Filled from "delivery_telephone" and not checked for format.
	 */
	public final void setDeliveryTelephone(String strDeliveryTelephone) {
		this.deliveryTelephone = strDeliveryTelephone;
	}

	// CustomerDetails

	public final String getCustomerStreetAddress() {
		return customerStreetAddress;
	}

	/**
	 * The customer setters are fed from "customers_*" keys such as "customers_first_name" and
	 * "customers_city"; getters and setters for these fields are interleaved below.
	 */
	public final void setCustomerFirstName(String strCustomerFirstName) {
		this.customerFirstName = strCustomerFirstName;
	}

	public final String getCustomerCity() {
		return customerCity;
	}

	public final void setCustomerLastName(String strCustomerLastName) {
		this.customerLastName = strCustomerLastName;
	}

	public final String getCustomerPostCode() {
		return customerPostCode;
	}

	public final void setCustomerStreetAddress(String strCustomerStreet_Address) {
		this.customerStreetAddress = strCustomerStreet_Address;
	}

	public final String getCustomerState() {
		return customerState;
	}

	public final void setCustomerCity(String strCustomerCity) {
		this.customerCity = strCustomerCity;
	}

	/**
	 * Filled from "payment_method".
	 */
	public final String getPaymentMethod() {
		return paymentMethod;
	}

	public final void setCustomerPostCode(String strCustomerPostCode) {
		this.customerPostCode = strCustomerPostCode;
	}

	public final void setCustomerState(String strCustomerState) {
		this.customerState = strCustomerState;
	}

	public final void setPaymentMethod(String strPayment_Method) {
		this.paymentMethod = strPayment_Method;
	}

	@Override
    public final String toString() {
		// Labels use m-prefixed names that differ from the field names; for example, orderTotal
		// prints as mOrderTotal. A text search by field name will therefore not find the label.
		// deliveryName is not included in the output.
		return "OrderDetailResponseBean [mCustomer_City=" + customerCity
				+ ", mCustomer_First_Name=" + customerFirstName
				+ ", mCustomer_Last_Name=" + customerLastName
				+ ", mCustomer_PostCode=" + customerPostCode
				+ ", mCustomer_State=" + customerState
				+ ", mCustomer_Street_Address=" + customerStreetAddress
				+ ", mDeliveryStreet_Address=" + deliveryStreetAddress
				+ ", mDelivery_City=" + deliveryCity + ", mDelivery_PostCode="
				+ deliveryPostCode + ", mDelivery_State=" + deliveryState
				+ ", mDelivery_Telephone=" + deliveryTelephone
				+ ", mOrderDate=" + orderDate + ", mOrderDiscount="
				+ orderDiscount + ", mOrderId=" + orderId
				+ ", mOrderSalesTax=" + orderSalesTax
				+ ", mOrderShippingMethod=" + orderShippingMethod
				+ ", mOrderShippingValue=" + orderShippingValue
				+ ", mOrderStatus=" + orderStatus + ", mOrderSubTotal="
				+ orderSubTotal + ", mOrderTotal=" + orderTotal
				+ ", mPayment_Method=" + paymentMethod + ", mPromo_Code="
				+ promoCode + "]";
	}

	/**
	 * OrderDetailResponse passes the "delivery_name" value here.
	 */
	public final void setDeliveryName(String orderDetailResponseBeanvalue) {
		this.deliveryName = orderDetailResponseBeanvalue;
	}

}
