/*
 * Builds, signs and sends order requests, then turns parsed replies into a state code and extras
 * for the ApiCallback. Each request method picks a service with getApiServiceForCode and enqueues
 * a Retrofit call whose callback object holds this instance. Those callbacks use context12, state
 * and callback, and pass this object to a parser as its ResultCallback. onResult matches
 * RESPONSE_DATA to fill resultBundle. Signing shares the signature and postSignature fields: sign
 * sets them, and each request method clears them after enqueueing.
 */
package com.bravatec.checkout.order;

import android.content.Context;
import android.os.Bundle;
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
 * Geolocation of the shipping address (1053), card pre-auth (1051), place order (1052) and PayPal
 * express checkout (1054).
 */
public class OrderCheckout extends BaseApiService implements ResultCallback {
	private final String tag = OrderCheckout.class.getSimpleName();
	/**
	 * Kept package-visible so the callback classes can read error strings from resources.
	 */
	final Context context12;
	/**
	 * One bundle is reused for every result, so it also carries keys that earlier results put in
	 * it.
	 */
	Bundle resultBundle = null;
	private ApiInterface apiInterface;
	private String signature, postSignature;

	public OrderCheckout(Context context, ApiCallback callback) {
		super(context, callback);
		resultBundle = new Bundle();
		this.context12 = context;
	}

	/**
	 * Only success 1 with non-null data is handled, and RESPONSE_DATA is matched ignoring case; an
	 * unmatched value does nothing. Successful results go out through callback.onConnectionError
	 * with error code 0.
	 */
	@Override
	public final void onResult(int success, Bundle data) {
		if (success == 1 && data != null) {
			if (data.getString("RESPONSE_DATA").equalsIgnoreCase("VALIDATE_CC_PREAUTH")) {
				resultBundle.putString("VALIDATE_CC_PREAUTH_DATA", data.getString("authAction"));
				state.setCode(1051);
				state.setErrorCode(0);
				state.setExtras(resultBundle);
				callback.onConnectionError(state);
			} else if (data.getString("RESPONSE_DATA").equalsIgnoreCase("PLACE_ORDER")) {
				resultBundle.putString("PLACE_ORDER_DATA", data.getString("placeOrderString"));
				resultBundle.putString("REWARDSPOINTSDATA", data.getString("REWARDSPOINTS"));
				resultBundle.putString("REWARDSERRORDATA", data.getString("REWARDSERROR"));
				state.setCode(1052);
				state.setErrorCode(0);
				state.setExtras(resultBundle);
				callback.onConnectionError(state);
			} else if (data.getString("RESPONSE_DATA").equalsIgnoreCase("EXPRESS_PAYPAL")) {
				// A non-null errorcode turns the express reply into error 4 sent through
				// onServiceError, with the code and message in the extras.
				if (data.getString("errorcode") == null) {
					resultBundle.putString("PAYPAL_EXPRESS_CHECKOUT_DATA", data.getString("expressPayPalCode"));
					state.setCode(1054);
					state.setErrorCode(0);
					state.setExtras(resultBundle);
					callback.onConnectionError(state);
				} else {
					resultBundle.putString("PAYPAL_EXPRESS_CHECKOUT_ERROR_CODE", data.getString("errorcode"));
					resultBundle.putString("PAYPAL_EXPRESS_CHECKOUT_ERROR_MSG", data.getString("expressPayPalMsg"));
					state.setCode(1054);
					state.setErrorCode(4);
					state.setExtras(resultBundle);
					callback.onServiceError(state);
				}
			}
		}
	}

	/**
	 * Sends only the address, with no request body or signature; if no service exists for 1053,
	 * nothing is sent.
	 */
	public final void lookupGeoLocation(String address) {
		apiInterface = getApiServiceForCode(1053);
		if (apiInterface != null) {
			apiInterface.getGeoLocation(address).enqueue(new GeoLocationCallback(this));
		}
	}

	/**
	 * Example: orderId "123" gives the request {"order_id":"123"}, and with the default version
	 * "v5.2" it is signed over the constant "v5.2OrdervalidateCCPreAuth".
	 */
	public final void validateCCPreAuth(String orderId) {
		TreeMap<String, String> queryData = new TreeMap<>();
		queryData.put("order_id", orderId);
		String request = buildRequest(queryData);
		String version = AppPreferences.getInstance().getString("ORDER_VERSION", "v5.2");
		sign(version + "OrdervalidateCCPreAuth", request);
		apiInterface = getApiServiceForCode(1051);
		if (apiInterface != null) {
			apiInterface.validateCCPreAuth("Store_AndroidDevice|" + signature, version, "Order", "validateCCPreAuth", request, postSignature, orderId).enqueue(new PreAuthCallback(this));
		}
		// Both signatures are cleared whether or not a service was found, so each one lives for a
		// single request.
		signature = null;
		postSignature = null;
	}

	public final void placeOrder(String orderId) {
		TreeMap<String, String> queryData = new TreeMap<>();
		queryData.put("order_id", orderId);
		String request = buildRequest(queryData);
		String version = AppPreferences.getInstance().getString("ORDER_VERSION", "v5.2");
		sign(version + "OrderplaceOrder", request);
		apiInterface = getApiServiceForCode(1052);
		if (apiInterface != null) {
			apiInterface.placeOrder("Store_AndroidDevice|" + signature, version, "Order", "placeOrder", request, postSignature, orderId).enqueue(new PlaceOrderCallback(this));
		}
		signature = null;
		postSignature = null;
	}

	/**
	 * The caller supplies the whole query map; orderId is passed to the call separately and is not
	 * added to the signed request.
	 */
	public final void expressCheckout(TreeMap<String, String> queryData, String orderId) {
		String request = buildRequest(queryData);
		String version = AppPreferences.getInstance().getString("ORDER_VERSION", "v5.2");
		sign(version + "OrderpaypalExpressCheckout", request);
		apiInterface = getApiServiceForCode(1054);
		if (apiInterface != null) {
			apiInterface.paypalExpressCheckout("Store_AndroidDevice|" + signature, version, "Order", "paypalExpressCheckout", request, postSignature, orderId).enqueue(new ExpressCheckoutCallback(this));
		}
		signature = null;
		postSignature = null;
	}

	/**
	 * List.toString gives ["a":"1", "b":"2"], then the brackets become braces and the spaces after
	 * commas are dropped, giving {"a":"1","b":"2"}. TreeMap keys come out sorted, so the same map
	 * always yields the same text and the same signature.
	 */
	private String buildRequest(TreeMap<String, String> queryData) {
		ArrayList<String> result = new ArrayList<>();
		for (Map.Entry<String, String> entry : queryData.entrySet()) {
			result.add("\"" + entry.getKey() + "\":\"" + entry.getValue() + "\"");
		}
		String request = result.toString().replace("[", "{").replace("]", "}").replaceAll(",\\s+", ",");
		Log.e(tag, request);
		return request;
	}

	/**
	 * Both hashes cover the constant and the exact request text, with a different fixed prefix for
	 * each; the request methods must call this before they read the fields.
	 */
	private void sign(String constant, String request) {
		signature = AppUtils.md5("USER_AGENT_SALT" + constant + request);
		postSignature = AppUtils.md5("POST_SIGNATURE_SECRET" + constant + request);
	}
}
