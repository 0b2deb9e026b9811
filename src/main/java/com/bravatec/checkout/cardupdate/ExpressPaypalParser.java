package com.bravatec.checkout.cardupdate;

import android.os.Bundle;

import com.bravatec.framework.cartcount.ResultBase;
import com.bravatec.framework.common.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

public final class ExpressPaypalParser extends ResultBase {
	private final String payloadKey = "_payload";
	private final String resultKey = "result";
	private final String paypalKey = "paypalExpressCheckout";
	private final String ackKey = "ACK";
	private final String errorMsgKey = "errorMsg";
	private final String errorNoKey = "errorNo";
	private final String successKey = "Success";
	private final String failedKey = "FAILED";

	private int status;
	private Bundle bundle;

	/**
	 * The callback fires only when paypalExpressCheckout is present. If it is missing, no callback
	 * is made at all, which can leave callers waiting.
	 */
	public final void parse(String response, ResultCallback resultCallback) {
		bundle = new Bundle();
		bundle.putString("RESPONSE_DATA",
				"EXPRESS_PAYPAL");
		try {
			JSONObject JObj = new JSONObject(response).getJSONObject(payloadKey)
					.getJSONObject(resultKey);
			if (JObj.optJSONObject(paypalKey) != null) {
				JSONObject paypalObj = JObj.getJSONObject(paypalKey);
				String errorNo, errorMsg;
				// A non-empty ACK other than "Success" sets neither the code nor the error keys,
				// but still reports status 1.
				if (!paypalObj.optString(ackKey).equalsIgnoreCase("")) {
					if (paypalObj.getString(ackKey).equalsIgnoreCase(successKey)) {
						bundle.putString("expressPayPalCode",
								paypalObj.getString(ackKey));
					}
				} else {
					errorNo = paypalObj.optString(errorNoKey);
					errorMsg = paypalObj.optString(errorMsgKey);
					bundle.putString("errorcode", errorNo);
					bundle.putString("expressPayPalMsg",
							errorMsg);
				}
				status = 1;
				resultCallback.onResult(status, bundle);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			status = 0;
			resultCallback.onResult(status, bundle);
		}
	}
}
