/*
 * Reads the PayPal express checkout block at _payload.result.paypalExpressCheckout and reports its
 * ACK through the callback. A Success ACK is copied under expressPayPalCode. A missing, empty or
 * other ACK copies errorNo and errorMsg under errorcode and expressPayPalMsg. The key names are
 * kept in final fields so every lookup uses the same strings.
 */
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

	/**
	 * Holds the status of the latest call; each parse sets it just before calling back.
	 */
	private int status;
	private Bundle bundle;

	/**
	 * The callback fires with status 1 when paypalExpressCheckout is present. If it is missing,
	 * the callback fires with status 0.
	 */
	public final void parse(String response, ResultCallback resultCallback) {
		// Made before the try, so every callback carries RESPONSE_DATA, even one for unparsable
		// text.
		bundle = new Bundle();
		bundle.putString("RESPONSE_DATA",
				"EXPRESS_PAYPAL");
		try {
			// _payload and result are both required; if either is missing, the lookup throws and
			// the parse ends with status 0.
			JSONObject JObj = new JSONObject(response).getJSONObject(payloadKey)
					.getJSONObject(resultKey);
			// optJSONObject is null when the key is missing or its value is not an object, and
			// both cases report status 0.
			if (JObj.optJSONObject(paypalKey) != null) {
				JSONObject paypalObj = JObj.getJSONObject(paypalKey);
				String errorNo, errorMsg;
				// A non-empty ACK other than "Success" stores the error keys and reports status 1.
				if (!paypalObj.optString(ackKey).equalsIgnoreCase("")) {
					// The match ignores case, so an ACK of "SUCCESS" is accepted and stored
					// exactly as sent.
					if (paypalObj.getString(ackKey).equalsIgnoreCase(successKey)) {
						bundle.putString("expressPayPalCode",
								paypalObj.getString(ackKey));
					} else {
						bundle.putString("errorcode", paypalObj.optString(errorNoKey));
						bundle.putString("expressPayPalMsg", paypalObj.optString(errorMsgKey));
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
			} else {
				status = 0;
				resultCallback.onResult(status, bundle);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			status = 0;
			resultCallback.onResult(status, bundle);
		}
	}
}
