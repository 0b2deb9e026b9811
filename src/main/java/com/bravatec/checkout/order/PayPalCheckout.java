/*
 * Sends a signed paypalCheckout request for an order and turns the parsed reply into state code
 * 1049 for the ApiCallback. submitPayPalCheckout serializes the sorted query map to JSON text,
 * signs it in local variables and enqueues a PayPalCheckoutCallback that holds this instance. That
 * callback hands this object to its parser as ResultCallback. onResult then reports either the
 * link and token or the server's error code.
 */
package com.bravatec.checkout.order;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.bravatec.framework.api.ApiCallback;
import com.bravatec.framework.api.BaseApiService;
import com.bravatec.framework.common.AppPreferences;
import com.bravatec.framework.common.AppUtils;
import com.bravatec.framework.common.ResultCallback;
import com.bravatec.framework.network.ApiInterface;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

/**
 * Asks the server for the PayPal link of the order (1049).
 */
public class PayPalCheckout extends BaseApiService implements ResultCallback {
	private final String tag = PayPalCheckout.class.getSimpleName();
	final Context context12;
	private Bundle resultBundle = null;
	private ApiInterface apiInterface;

	public PayPalCheckout(Context context, ApiCallback callback) {
		super(context, callback);
		resultBundle = new Bundle();
		this.context12 = context;
	}

	/**
	 * Only success 1, non-null data and a RESPONSE_DATA of PAYPALCHECKOUT in any case are handled;
	 * anything else is ignored.
	 */
	@Override
	public final void onResult(int success, Bundle data) {
		if (success == 1 && data != null && data.getString("RESPONSE_DATA").equalsIgnoreCase("PAYPALCHECKOUT")) {
			// Success needs both no errorcode and a link. A reply with neither takes the error
			// branch, with PAYPAL_DATA left null and error code 4. PAYPAL_DATA holds the token on
			// success but the error code on failure.
			if (data.getString("errorcode") == null && data.getString("PAYPAL_LINK") != null) {
				resultBundle.putString("PAYPAL_LINK", data.getString("PAYPAL_LINK"));
				resultBundle.putString("PAYPAL_DATA", data.getString("TOKEN_NUMBER"));
				state.setCode(1049);
				state.setErrorCode(0);
				state.setExtras(resultBundle);
				callback.onConnectionError(state);
			} else {
				resultBundle.putString("PAYPAL_DATA", data.getString("errorcode"));
				state.setCode(1049);
				state.setErrorCode(4);
				state.setExtras(resultBundle);
				callback.onServiceError(state);
			}
		}
	}

	public final void submitPayPalCheckout(TreeMap<String, String> queryData, String orderId) {
		ArrayList<String> result = new ArrayList<>();
		for (Map.Entry<String, String> entry : queryData.entrySet()) {
			result.add("\"" + entry.getKey() + "\":\"" + entry.getValue() + "\"");
		}
		// Joining with a bare comma gives no spaces, e.g. {"order_id":"9","x":"y"}; keys come in
		// TreeMap order.
		String request = "{" + TextUtils.join(",", result) + "}";
		Log.e(tag, request);
		String version = AppPreferences.getInstance().getString("ORDER_VERSION", "v5.2");
		String constant = version + "OrderpaypalCheckout";
		String signature = AppUtils.md5("USER_AGENT_SALT" + constant + request);
		String postSignature = AppUtils.md5("POST_SIGNATURE_SECRET" + constant + request);
		// With no service for 1049, nothing is sent and no callback ever fires.
		apiInterface = getApiServiceForCode(1049);
		if (apiInterface != null) {
			apiInterface.paypalCheckout("Store_AndroidDevice|" + signature, version, "Order", "paypalCheckout", request, postSignature, orderId).enqueue(new PayPalCheckoutCallback(this));
		}
	}
}
