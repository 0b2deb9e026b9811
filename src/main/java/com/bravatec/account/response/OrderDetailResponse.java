/*
 * Parses the reply for one order into an OrderDetailResponseBean header plus its line items,
 * delivered in a Bundle tagged "ORDERDETAIL". The order's "parts" may be a JSON array or a single
 * object. The Bundle's "VALUE" key ("ARRAY" or "OBJECT") tells the receiver whether "ORDERSUMMARY"
 * holds an ArrayList or one OrderDetailSummaryResponseBean. An error payload yields only
 * "errorcode". The callback receives 1 after any completed parse, including server-reported
 * errors, and 0 on a JSONException.
 */
package com.bravatec.account.response;

import android.os.Bundle;

import com.bravatec.account.bean.OrderDetailResponseBean;
import com.bravatec.account.bean.OrderDetailSummaryResponseBean;
import com.bravatec.framework.cartcount.ResultBase;
import com.bravatec.framework.common.ResultCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class OrderDetailResponse extends ResultBase {

	private JSONObject root;
	private JSONObject payload;

    private ArrayList<OrderDetailSummaryResponseBean> orderSummaries = null;

	private Bundle bundle;
	private int success;

	public final void parse(final String strResponse, final ResultCallback resultCallback) {

		try {

			root = new JSONObject(strResponse);
			OrderDetailResponseBean orderDetailResponseBean = new OrderDetailResponseBean();
			bundle = new Bundle();
			bundle.putString("RESPONSE_DATA", "ORDERDETAIL");
			payload = root.getJSONObject("_payload");
			// optString returns "" for a missing key, so any non-empty error_code takes this
			// branch. The callback is called here and the else branch is skipped, so it runs once
			// per call.
			if (!payload.optString("error_code").equalsIgnoreCase("")) {
				success = 1;
				bundle.putString("errorcode", payload.getString("error_code"));
				resultCallback.onResult(success, bundle);
			} else {

				JSONObject result = payload.getJSONObject("result");
				JSONObject order = result.getJSONObject("order");
				// When order_id is the string "0", no header or items are added; the callback
				// still receives 1 with only RESPONSE_DATA in the bundle.
				if (!order.getString("order_id").equals("0")) {
					// Keeps the first ten characters of "order_date".
					orderDetailResponseBean.setOrderDate(order.getString("order_date")
							.substring(0, 10));
					orderDetailResponseBean.setOrderId(order.getString("order_id"));
					orderDetailResponseBean.setOrderSalesTax(order.getString("total_tax"));
					orderDetailResponseBean.setOrderShippingValue(order.getString("total_shipping"));
					orderDetailResponseBean.setOrderStatus(order.getString("order_status"));
					orderDetailResponseBean.setOrderSubTotal(order.getString("total_sub"));
					orderDetailResponseBean.setOrderDiscount(order.getString("total_discount"));
					orderDetailResponseBean.setOrderTotal(order.getString("total_total"));

					// Every header key is required by getString, and one missing key throws.
					// ORDERDETAIL is then absent from the bundle sent with 0, because it is added
					// only after all these reads.
					orderDetailResponseBean.setDeliveryName(order.getString("delivery_name"));
					orderDetailResponseBean.setDeliveryStreetAddress(order
							.getString("delivery_street_address"));
					orderDetailResponseBean.setDeliveryCity(order.getString("delivery_city"));
					orderDetailResponseBean
							.setDeliveryPostCode(order.getString("delivery_postcode"));
					orderDetailResponseBean.setDeliveryState(order.getString("delivery_state"));
					orderDetailResponseBean.setDeliveryTelephone(order
							.getString("delivery_telephone"));

					orderDetailResponseBean.setCustomerFirstName(order
							.getString("customers_first_name"));
					orderDetailResponseBean
							.setCustomerLastName(order.getString("customers_last_name"));
					orderDetailResponseBean.setCustomerStreetAddress(order
							.getString("customers_street_address"));
					orderDetailResponseBean.setCustomerCity(order.getString("customers_city"));
					orderDetailResponseBean
							.setCustomerPostCode(order.getString("customers_postcode"));
					orderDetailResponseBean.setCustomerState(order.getString("customers_state"));
					orderDetailResponseBean.setPaymentMethod(order.getString("payment_method"));

					// The header goes into the bundle before the items are read, so if item
					// parsing throws, the bundle sent with 0 already contains ORDERDETAIL.
					bundle.putSerializable("ORDERDETAIL", orderDetailResponseBean);

					// optJSONArray returns null for a missing key or a non-array value, so the
					// array form is tested first and the object form second. If "parts" is
					// neither, ORDERSUMMARY and VALUE are not set.
					if (order.optJSONArray("parts") != null) {

						// The field is replaced only in the array case; the single-object case
						// leaves it as it was.
						orderSummaries = new ArrayList<OrderDetailSummaryResponseBean>();
						JSONArray partsArray = order.getJSONArray("parts");
						for (int i = 0; i < partsArray.length(); i++) {
							OrderDetailSummaryResponseBean orderDetailSummaryResponseBean = new OrderDetailSummaryResponseBean();
							JSONObject jsonObject = partsArray.getJSONObject(i);
							// The title falls back to "brandText", which must then exist; for
							// example, productText "" with brandText "X" gives the title "X".
							if (jsonObject.opt("productText") != null
									&& !jsonObject.optString("productText").equalsIgnoreCase("")) {
								orderDetailSummaryResponseBean.setOrderTitle(jsonObject
										.getString("productText"));
							} else {
								orderDetailSummaryResponseBean.setOrderTitle(jsonObject
										.getString("brandText"));
							}
							// The key is capitalised "Description" and read with optString, so a
							// missing description is stored as "".
							orderDetailSummaryResponseBean.setOrderDescription(jsonObject
									.optString("Description"));
							orderDetailSummaryResponseBean
									.setOrderQuantity(jsonObject.getString("qty"));
							orderDetailSummaryResponseBean.setOrderPrice(jsonObject
									.getString("list_price"));
							orderDetailSummaryResponseBean.setOrderStatus(jsonObject
									.optString("order_item_status"));

							orderSummaries.add(orderDetailSummaryResponseBean);
						}

						bundle.putSerializable("ORDERSUMMARY", orderSummaries);
						bundle.putString("VALUE", "ARRAY");

					} else if (order.optJSONObject("parts") != null) {
						// Repeats the per-item mapping from the array loop, so a change to either
						// mapping has to be made in both.
						JSONObject jsonObject = order.getJSONObject("parts");
						OrderDetailSummaryResponseBean orderDetailSummaryResponseBean = new OrderDetailSummaryResponseBean();
						if (jsonObject.opt("productText") != null
								&& !jsonObject.optString("productText").equalsIgnoreCase("")) {
							orderDetailSummaryResponseBean.setOrderTitle(jsonObject
									.getString("productText"));
						} else {
							orderDetailSummaryResponseBean.setOrderTitle(jsonObject
									.getString("brandText"));

						}
						orderDetailSummaryResponseBean.setOrderDescription(jsonObject
								.optString("Description"));
						orderDetailSummaryResponseBean.setOrderQuantity(jsonObject
								.getString("qty"));
						orderDetailSummaryResponseBean.setOrderPrice(jsonObject
								.getString("list_price"));
						orderDetailSummaryResponseBean.setOrderStatus(jsonObject
								.optString("order_item_status"));

						// Here ORDERSUMMARY holds a single bean, not a list, and VALUE = OBJECT
						// signals that to the receiver.
						bundle.putSerializable("ORDERSUMMARY",
								orderDetailSummaryResponseBean);
						bundle.putString("VALUE", "OBJECT");

					}
				}
				success = 1;
				resultCallback.onResult(success, bundle);
			}
		} catch (JSONException osExp) {
			// root parsing happens before bundle is assigned, so invalid JSON sends null or the
			// previous call's bundle.
			osExp.printStackTrace();
			success = 0;
			resultCallback.onResult(success, bundle);
		}

	}

}
