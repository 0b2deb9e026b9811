/*
 * Builds and sends signed checkout requests for states, account addresses, shipping methods,
 * PayPal details and an order update carrying a coupon. Most request methods flatten a sorted map
 * into a compact JSON-like string and hash it, together with a version, module and action string,
 * into two MD5 signatures. Each then asks getApiServiceForCode for the interface matching a
 * request code and enqueues a per-request Retrofit callback. Those callbacks parse the body and
 * call back into onResult. onResult copies the payload into one shared Bundle on the inherited
 * state and reports success through onConnectionError with error code 0, or failure through
 * onServiceError.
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

public class CheckoutOrderManager extends BaseApiService implements ResultCallback{
	private final String tag = CheckoutOrderManager.class.getSimpleName();
	/**
	 * Package-visible so the callbacks can read string resources through the manager.
	 */
	final Context context;
	private ApiInterface apiInterface;
	/**
	 * These hold the two hashes only while a request is being built; most request methods reset
	 * them to null once the call is enqueued.
	 */
	private String signature, postSignature;
	private Bundle bundle = null;

	public CheckoutOrderManager(Context context, ApiCallback callback) {
		super(context, callback);
		// One Bundle is kept for the manager's lifetime and reused by every onResult branch, so
		// keys from an earlier result are still present when a later one is reported.
		bundle = new Bundle();
		this.context = context;
	}

	@Override
	public final void onResult(int success, Bundle data) {

		// Only status 1 with a non-null bundle is routed by its RESPONSE_DATA tag. That tag must
		// be present, or equalsIgnoreCase is called on null and throws. A tag matching no branch
		// produces no callback.
		if (success == 1 && data != null) {
			if (data.getString("RESPONSE_DATA").equalsIgnoreCase("GETSTATES")) {
				// Each list reply succeeds only when there is no errorcode and its payload is
				// present. An empty address list therefore still succeeds, while a reply carrying
				// errorcode stores that code under the data key and reports error code 4.
				if (data.getString("errorcode") == null && data.getSerializable("States") != null) {
					bundle.putSerializable("get_states_data", data.getSerializable("States"));
					state.setCode(1026);
					state.setErrorCode(0);
					state.setExtras(bundle);
					// Success is delivered through onConnectionError, with error code 0 marking it
					// as a success.
					callback.onConnectionError(state);
				} else {
					bundle.putSerializable("get_states_data", data.getSerializable("errorcode"));
					state.setCode(1026);
					state.setErrorCode(4);
					state.setExtras(bundle);
					callback.onServiceError(state);
				}
			} else if (data.getString("RESPONSE_DATA").equalsIgnoreCase("GETALLADDRESS")) {
				if (data.getString("errorcode") == null && data.getSerializable("AllAddress") != null) {
					bundle.putSerializable("all_address_data", data.getSerializable("AllAddress"));
					state.setCode(1027);
					state.setErrorCode(0);
					state.setExtras(bundle);
					callback.onConnectionError(state);
				} else {
					bundle.putSerializable("all_address_data", data.getSerializable("errorcode"));
					state.setCode(1027);
					state.setErrorCode(4);
					state.setExtras(bundle);
					callback.onServiceError(state);
				}
			} else if (data.getString("RESPONSE_DATA").equalsIgnoreCase("SHIPPING_METHOD")) {
				if (data.getString("errorcode") == null && data.getSerializable("SHIPPING_METHODS") != null) {
					bundle.putSerializable("shipping_method_data", data.getSerializable("SHIPPING_METHODS"));
					state.setCode(1028);
					state.setErrorCode(0);
					state.setExtras(bundle);
					callback.onConnectionError(state);
				} else {
					bundle.putSerializable("shipping_method_data", data.getSerializable("errorcode"));
					state.setCode(1028);
					state.setErrorCode(4);
					state.setExtras(bundle);
					callback.onServiceError(state);
				}
			} else if (data.getString("RESPONSE_DATA").equalsIgnoreCase("UPDATEORDER_PAYPAL")) {
				// The update, PayPal and ship-date branches do not check errorcode; whatever the
				// parser placed in the bundle is forwarded as success.
				bundle.putString("UPDATED_DATA", data.getString("update_paypal"));
				state.setCode(1048);
				state.setErrorCode(0);
				state.setExtras(bundle);
				callback.onConnectionError(state);
			} else if (data.getString("RESPONSE_DATA").equalsIgnoreCase("PAYPAL_DETAILS")) {
				bundle.putSerializable("PAYPAL_DETAIL_DATA", data.getSerializable("bean"));
				bundle.putString("PAYER_ID", data.getString("PAYER_ID"));
				bundle.putString("PAYER", data.getString("PAYER"));
				bundle.putString("PAYER_STATUS", data.getString("PAYER_STATUS"));
				state.setCode(1050);
				state.setErrorCode(0);
				state.setExtras(bundle);
				callback.onConnectionError(state);
			} else if (data.getString("RESPONSE_DATA").equalsIgnoreCase("EXPECTED_SHIP_DATE")) {
				bundle.putSerializable("GET_ESTIMATE_SHIP_DATE_DATA", data.getSerializable("ShipDataResponse"));
				state.setCode(1065);
				state.setErrorCode(0);
				state.setExtras(bundle);
				callback.onConnectionError(state);
			}
		} else if (data != null && data.getString("RESPONSE_DATA").equalsIgnoreCase("PAYPAL_DETAILS")) {
			state.setCode(1050);
			state.setErrorCode(4);
			state.setExtras(bundle);
			callback.onServiceError(state);
		}
	}

	public final void updateCoupon(String orderId, String couponValue) {
		// The version comes from preferences with a fallback of v5.2. It is sent both as a request
		// parameter and as part of the signed string.
		String versionPlaceOrder = AppPreferences.getInstance().getString("ORDER_VERSION", "v5.2");
		String confirm = versionPlaceOrder + "Orderupdate";
		Log.e(tag, confirm);
		// Both hashes cover the version, module, action and order id. For example, order 42 at the
		// default version signs the suffix v5.2Orderupdate42. The coupon value is sent but not
		// signed.
		String userAgent = "USER_AGENT_SALT" + confirm + orderId;
		signature = AppUtils.md5(userAgent);
		// The user-agent value is a fixed device label, a pipe, and then the first hash.
		String userAgentValue = "Store_AndroidDevice|" + signature;
		String md5String = "POST_SIGNATURE_SECRET" + confirm + orderId;
		postSignature = AppUtils.md5(md5String);
		// If the interface for a request code is null, no request is sent and no callback ever
		// fires; the same holds in every request method.
		apiInterface = getApiServiceForCode(1048);
		if (apiInterface != null) {
			apiInterface.updateCouponCode(userAgentValue, versionPlaceOrder, "Order", "update", orderId, postSignature, couponValue).enqueue(new UpdateOrderCallback(this));
		}
	}

	public final void getStates(TreeMap<String,ArrayList> queryData) {
		// Builds {"countries":["..",".."]} from the "countries" entry
		ArrayList result = new ArrayList<String>();
		for (Map.Entry entry : queryData.entrySet()) {
			// Only the countries entry is used and all other keys are ignored. Each element is
			// cast to String, so a non-String element throws ClassCastException.
			if(entry.getKey().equals("countries")){
				ArrayList tempList = (ArrayList) entry.getValue();
				ArrayList<String> newArrayList = new ArrayList<>();
				for(int iCount=0;iCount<tempList.size();iCount++){
					newArrayList.add("\"" + (String) tempList.get(iCount) + "\"");
				}
				result.add("\"" + entry.getKey() + "\":" + newArrayList);
			}
		}
		// Trace for countries [US, CA]: toString gives ["countries":["US", "CA"]]. The first
		// bracket becomes a brace, the last character is cut and a brace appended, giving
		// {"countries":["US", "CA"]}. The compaction step then removes the space after the comma.
		// With no countries key the list is empty and the result is {}.
		String getStatesConstant = result.toString().replaceFirst("\\[", "{");
		String getStateRequest = getStatesConstant.substring(0, getStatesConstant.length() - 1);
		getStateRequest = getStateRequest + "}";
		// The same compacted string is both signed and sent, so any change to its formatting
		// changes the signature.
		String finalRequest = getStateRequest.replaceAll(",\\s+", ",");
		Log.e(tag, finalRequest);

		String versionCatalog = AppPreferences.getInstance().getString("ORDER_VERSION", "v5.2");
		Log.e(tag + "version", versionCatalog);
		getStatesConstant = versionCatalog + "Orderstates";
		Log.e(tag + "getStatesConstant", getStatesConstant);
		String userAgent = "USER_AGENT_SALT" + getStatesConstant + finalRequest;
		signature = AppUtils.md5(userAgent);
		Log.e(tag + "userAgentSignature", signature);
		String userAgentValue = "Store_AndroidDevice|" + signature;
		Log.e(tag + "userAgentValue", userAgentValue);
		String md5String = "POST_SIGNATURE_SECRET" + getStatesConstant + finalRequest;
		postSignature = AppUtils.md5(md5String);
		Log.e(tag + "postSignature", postSignature);

		apiInterface = getApiServiceForCode(1026);
		if (apiInterface != null) {
			apiInterface.getStates(userAgentValue, versionCatalog, "Order", "states", finalRequest, postSignature).enqueue(new OrderStatesCallback(this));
		}
		// Cleared only after enqueue, because the request arguments already hold the hash strings.
		signature = null;
		postSignature = null;
	}

	public final void getPaypalDetails(TreeMap<String,String> queryData, String wileValue) {
		ArrayList result = new ArrayList<String>();
		for (Map.Entry entry : queryData.entrySet()) {
			// Each entry becomes "key":"value" in sorted key order, because TreeMap iterates
			// sorted, so the same data always signs the same way. For example, {a=1, b=2} gives
			// ["a":"1", "b":"2"], then {"a":"1", "b":"2"} after the bracket swap, then
			// {"a":"1","b":"2"} after compaction.
			result.add("\"" + entry.getKey() + "\":\"" + entry.getValue() + "\"");
		}
		// replace swaps every bracket, so a [ or ] inside a key or value also becomes a brace.
		String getStatesConstant = result.toString().replace("[", "{");
		getStatesConstant = getStatesConstant.replace("]", "}");
		Log.e(tag, getStatesConstant);
		String finalRequest = getStatesConstant.replaceAll(",\\s+", ",");
		Log.e(tag, finalRequest);
		AppPreferences pref = AppPreferences.getInstance();
		String versionCatalog = pref.getString("ORDER_VERSION", "v5.2");
		getStatesConstant = versionCatalog + "OrderpaypalDetails";
		Log.e(tag, getStatesConstant);
		String userAgent = "USER_AGENT_SALT" + getStatesConstant + finalRequest;
		signature = AppUtils.md5(userAgent);
		String userAgentValue = "Store_AndroidDevice|" + signature;
		String md5String = "POST_SIGNATURE_SECRET" + getStatesConstant + finalRequest;
		postSignature = AppUtils.md5(md5String);
		apiInterface = getApiServiceForCode(1050);
		if (apiInterface != null) {
			// wileValue is sent as a separate argument and is not part of either hash.
			apiInterface.getPaymentDetails(userAgentValue, versionCatalog, "Order", "paypalDetails", finalRequest, postSignature, wileValue).enqueue(new PaypalDetailsCallback(this));
		}
		signature = null;
		postSignature = null;
	}

	public final void fetchAllAddresses(TreeMap<String,String> queryData) {
		ArrayList result = new ArrayList<String>();
		for (Map.Entry entry : queryData.entrySet()) {
			result.add("\"" + entry.getKey() + "\":\"" + entry.getValue() + "\"");
		}
		String getAllAddressConstant = result.toString().replace("[", "{");
		getAllAddressConstant = getAllAddressConstant.replace("]", "}");
		Log.e(tag, getAllAddressConstant);
		String getAllAddressRequest = getAllAddressConstant.replaceAll(",\\s+", ",");
		Log.e(tag, getAllAddressRequest);

		AppPreferences pref = AppPreferences.getInstance();
		// Address requests read the MYACCOUNT_VERSION preference, defaulting to v2.3, and use the
		// Myaccount module instead of Order.
		String versionAddress = pref.getString("MYACCOUNT_VERSION", "v2.3");
		getAllAddressConstant = versionAddress + "MyaccountgetMyAccountAllAddresses";
		Log.e(tag, getAllAddressConstant);
		String userAgent = "USER_AGENT_SALT" + getAllAddressConstant + getAllAddressRequest;
		signature = AppUtils.md5(userAgent);
		String userAgentValue = "Store_AndroidDevice|" + signature;
		String md5String = "POST_SIGNATURE_SECRET" + getAllAddressConstant + getAllAddressRequest;
		postSignature = AppUtils.md5(md5String);
		// Request code 1027 matches the code AllAddressCallback writes into the state.
		apiInterface = getApiServiceForCode(1027);
		if (apiInterface != null) {
			apiInterface.getMyAccountAllAddress(userAgentValue, versionAddress, "Myaccount", "getMyAccountAllAddresses", getAllAddressRequest, postSignature).enqueue(new AllAddressCallback(this));
		}
		signature = null;
		postSignature = null;

	}

	public final void fetchShippingMethods(TreeMap<String, String> queryData, String shipCode) {
		ArrayList result = new ArrayList<String>();
		for (Map.Entry entry : queryData.entrySet()) {
			result.add("\"" + entry.getKey() + "\":\"" + entry.getValue() + "\"");
		}
		String shipConstant = result.toString().replace("[", "{");
		shipConstant = shipConstant.replace("]", "}");
		Log.e(tag, shipConstant);
		String getshippingRequest = shipConstant.replaceAll(",\\s+", ",");
		Log.e(tag, getshippingRequest);

		AppPreferences pref = AppPreferences.getInstance();
		String versionShipping = pref.getString("ORDER_VERSION", "v5.2");
		shipConstant = versionShipping + "OrdershippingMethods";
		Log.e(tag, shipConstant);
		String userAgent = "USER_AGENT_SALT" + shipConstant + getshippingRequest;
		signature = AppUtils.md5(userAgent);
		String userAgentValue = "Store_AndroidDevice|" + signature;
		String md5String = "POST_SIGNATURE_SECRET" + shipConstant + getshippingRequest;
		postSignature = AppUtils.md5(md5String);
		apiInterface = getApiServiceForCode(1028);
		if (apiInterface != null) {
			// shipCode is sent as a separate argument and is not part of either hash.
			apiInterface.getShippingMethod(userAgentValue, versionShipping, "Order", "shippingMethods", getshippingRequest, postSignature, shipCode).enqueue(new ShippingMethodCallback(this));
		}
		signature = null;
		postSignature = null;
	}
}
