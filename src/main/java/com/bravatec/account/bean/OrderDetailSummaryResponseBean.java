/*
 * One line item of an order, holding title, description, quantity, price and item status as
 * strings. OrderDetailResponse builds one for each entry of the order's "parts" data, whether that
 * data arrives as an array or as a single object.
 */
package com.bravatec.account.bean;

import java.io.Serializable;

public final class OrderDetailSummaryResponseBean implements Serializable {
	private String orderTitle;
	private String orderDescription;
	private String orderQuantity;
	private String orderPrice;
	private String orderImageUrl;

	private String orderStatus;

	public final String getOrderTitle() {
		return orderTitle;
	}

	/**
	 * OrderDetailResponse sets the title to "productText" when that value is present and
	 * non-empty, and to "brandText" otherwise.
	 */
	public final void setOrderTitle(String strOrderTitle) {
		this.orderTitle = strOrderTitle;
	}

	public final String getOrderQuantity() {
		return orderQuantity;
	}

	public final void setOrderDescription(String strOrderDescription) {
		this.orderDescription = strOrderDescription;
	}

	public final String getOrderPrice() {
		return orderPrice;
	}

	public final void setOrderQuantity(String strOrderQuantity) {
		this.orderQuantity = strOrderQuantity;
	}

	public final void setOrderPrice(String strOrderPrice) {
		this.orderPrice = strOrderPrice;
	}

	/**
	 * Status and description arrive through optString, so a missing key stores an empty string
	 * rather than null.
	 */
	public final void setOrderStatus(String strOrderStatus) {
		this.orderStatus = strOrderStatus;
	}

	@Override
    public final String toString() {
		return "OrderDetailSummaryResponseBean [mOrderDescription="
				+ orderDescription + ", mOrderImageUrl=" + orderImageUrl
				+ ", mOrderPrice=" + orderPrice + ", mOrderQuantity="
				+ orderQuantity + ", mOrderTitle=" + orderTitle
				+ ", mOrder_Status=" + orderStatus + "]";
	}
}
