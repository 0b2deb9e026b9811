/*
 * Parses the order history reply into a list of AllOrdersResponseBean plus the total count,
 * delivered in a Bundle tagged "ALLORDERS". The callback receives 1 after a complete parse,
 * whether the payload held orders or an error code, and 0 on a JSONException.
 */
package com.bravatec.account.response;

import android.os.Bundle;

import com.bravatec.account.bean.AllOrdersResponseBean;
import com.bravatec.framework.cartcount.ResultBase;
import com.bravatec.framework.common.ResultCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AllOrdersResponse extends ResultBase {

	private JSONObject root;
	private JSONObject payload;
	private ArrayList<AllOrdersResponseBean> orders = null;
	private String totalOrders;
	private Bundle bundle;
	private int success;

	public final void parse(final String strResponse,
			final ResultCallback resultCallback) {
		// The list and bundle are recreated on every call, so a reused instance does not carry
		// orders over from an earlier reply.
		orders = new ArrayList<AllOrdersResponseBean>();
		bundle = new Bundle();

		try {
			root = new JSONObject(strResponse);
			// "_callstatus" must exist, or getJSONObject throws and the call reports 0; its value
			// is then replaced at once by "_payload".
			payload = root.getJSONObject("_callstatus");
			payload = root.getJSONObject("_payload");
			JSONObject result = payload.optJSONObject("result");

			if (result != null) {
				totalOrders = result.getString("total");
				JSONArray array = result.getJSONArray("orders");
				for (int i = 0; i < array.length(); i++) {
					AllOrdersResponseBean orderResponseBean = new AllOrdersResponseBean();
					JSONObject object = (JSONObject) array.get(i);
					orderResponseBean.setOrderId(object.getString("order_id"));
					// substring(0, 10) keeps only the first ten characters; for example, a
					// 19-character date-time value keeps just its leading ten.
					orderResponseBean.setOrderDate(object.getString(
							"order_date").substring(0, 10));
					orderResponseBean.setShippingStatus(object
							.getString("order_status"));
					orders.add(orderResponseBean);
				}
				bundle.putSerializable("ALLORDER", orders);

				bundle.putString("TOTALORDERS", totalOrders);
			} else {
				// The error code is read as an int and stored as its decimal string; a non-numeric
				// code throws and the call reports 0.
				int strError = payload.getInt("error_code");
				bundle.putString("errorcode",
						String.valueOf(strError));
			}
			success = 1;

			// The tag is added only after a complete parse, so the bundle sent on the 0 path does
			// not contain RESPONSE_DATA.
			bundle.putString("RESPONSE_DATA",
					"ALLORDERS");
			resultCallback.onResult(success, bundle);
		} catch (JSONException osExp) {
			osExp.printStackTrace();
			success = 0;
			resultCallback.onResult(success, bundle);
		}
	}

}
