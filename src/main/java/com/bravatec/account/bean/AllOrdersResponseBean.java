/*
 * One row of the order history list, with id, date and status kept as strings; AllOrdersResponse
 * builds one per JSON entry and ships the list in a Bundle under "ALLORDER".
 */
package com.bravatec.account.bean;

import java.io.Serializable;

public final class AllOrdersResponseBean implements Serializable {

	private String orderDate;
	private String orderId;
	private String shippingStatus;

	public final String getOrderId() {
		return orderId;
	}

	public final void setOrderId(String strOrderId) {
		this.orderId = strOrderId;
	}

	public final String getShippingStatus() {
		return shippingStatus;
	}

	public final void setShippingStatus(String strShipping_Status) {
		this.shippingStatus = strShipping_Status;
	}

	public final String getOrderDate() {
		return orderDate;
	}

	/**
	 * AllOrdersResponse passes only the first ten characters of "order_date" here.
	 */
	public final void setOrderDate(String strOrderDate) {
		this.orderDate = strOrderDate;
	}

	@Override
    public final String toString() {
		return "AllOrdersResponseBean [mOrder_Date=" + orderDate
				+ ", mOrder_Id=" + orderId + ", mShipping_Status="
				+ shippingStatus + "]";
	}

}
