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
			if (!payload.optString("error_code").equalsIgnoreCase("")) {
				success = 1;
				bundle.putString("errorcode", payload.getString("error_code"));
				resultCallback.onResult(success, bundle);
			} else {

				JSONObject result = payload.getJSONObject("result");
				JSONObject obj = result.getJSONObject("order");
				if (!obj.getString("order_id").equals("0")) {
					orderDetailResponseBean.setOrderDate(obj.getString("order_date")
							.substring(0, 10));
					orderDetailResponseBean.setOrderId(obj.getString("order_id"));
					orderDetailResponseBean.setOrderSalesTax(obj.getString("total_tax"));
					orderDetailResponseBean.setOrderShippingValue(obj.getString("total_shipping"));
					orderDetailResponseBean.setOrderStatus(obj.getString("order_status"));
					orderDetailResponseBean.setOrderSubTotal(obj.getString("total_sub"));
					orderDetailResponseBean.setOrderDiscount(obj.getString("total_discount"));
					orderDetailResponseBean.setOrderTotal(obj.getString("total_total"));

					orderDetailResponseBean.setDeliveryName(obj.getString("delivery_name"));
					orderDetailResponseBean.setDeliveryStreetAddress(obj
							.getString("delivery_street_address"));
					orderDetailResponseBean.setDeliveryCity(obj.getString("delivery_city"));
					orderDetailResponseBean
							.setDeliveryPostCode(obj.getString("delivery_postcode"));
					orderDetailResponseBean.setDeliveryState(obj.getString("delivery_state"));
					orderDetailResponseBean.setDeliveryTelephone(obj
							.getString("delivery_telephone"));

					orderDetailResponseBean.setCustomerFirstName(obj
							.getString("customers_first_name"));
					orderDetailResponseBean
							.setCustomerLastName(obj.getString("customers_last_name"));
					orderDetailResponseBean.setCustomerStreetAddress(obj
							.getString("customers_street_address"));
					orderDetailResponseBean.setCustomerCity(obj.getString("customers_city"));
					orderDetailResponseBean
							.setCustomerPostCode(obj.getString("customers_postcode"));
					orderDetailResponseBean.setCustomerState(obj.getString("customers_state"));
					orderDetailResponseBean.setPaymentMethod(obj.getString("payment_method"));

					bundle.putSerializable("ORDERDETAIL", orderDetailResponseBean);

					if (obj.optJSONArray("parts") != null) {

						orderSummaries = new ArrayList<OrderDetailSummaryResponseBean>();
						JSONArray partsArray = obj.getJSONArray("parts");
						for (int i = 0; i < partsArray.length(); i++) {
							OrderDetailSummaryResponseBean orderDetailSummaryResponseBean = new OrderDetailSummaryResponseBean();
							JSONObject jsonObject = partsArray.getJSONObject(i);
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

					} else if (obj.optJSONObject("parts") != null) {
						JSONObject jsonObject = obj.getJSONObject("parts");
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

						bundle.putSerializable("ORDERSUMMARY",
								orderDetailSummaryResponseBean);
						bundle.putString("VALUE", "OBJECT");

					}
				}
				success = 1;
				resultCallback.onResult(success, bundle);
			}
		} catch (JSONException osExp) {
			osExp.printStackTrace();
			success = 0;
			resultCallback.onResult(success, bundle);
		}

	}

}
