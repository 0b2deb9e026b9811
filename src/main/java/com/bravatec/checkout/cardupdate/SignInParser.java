package com.bravatec.checkout.cardupdate;

import android.os.Bundle;

import com.bravatec.framework.cartcount.ResultBase;
import com.bravatec.framework.common.AppLog;
import com.bravatec.framework.common.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <code><pre>
 * CLASS:
 *  SignInParser     
 *
 * DESCRIPTION:
 * Handles Login's response body processing
 * </pre></code>
 *
 */
public class SignInParser extends ResultBase {

	private static final String logTag = "o";

	/**
	 * <pre>
	 * 	Parses the response received from the Login service.
	 * 
	 * PARAM:
	 * buf - Entire JSON response data, received from known service
	 * </pre>
	 */
	public static void parse(String buf, ResultCallback resultCallback) {
		Bundle fBundle = new Bundle();
		fBundle.putString("RESPONSE_DATA", "SIGN_IN");
		try {
			// the response carries the session token, so its body is not logged
			AppLog.logError(logTag + " Response:", "received");
			JSONObject o = new JSONObject(buf);
			JSONObject oPayload = o.getJSONObject("_payload");
			String customer_id = null;
			String token_number = null;
			if (oPayload.opt("error_code") != null) {
				// Every login error code is given the same errorintcode, 5001.
				fBundle.putString("errorcode", oPayload.getString("error_code"));
				fBundle.putInt("errorintcode", 5001);

			} else {
				// A bare result of 1050 marks an inactive account, so it is stored under
				// "INACTIVE" rather than as a token.
				if (oPayload.opt("result") != null && oPayload.opt("result").equals(1050)) {
					/*
					 * 1050: account inactive
					 */
					token_number = oPayload.opt("result").toString();
					fBundle.putString("INACTIVE", token_number);

				} else {
					// Any other non-object "result" throws here and ends with status 0.
					JSONObject oResult = oPayload.getJSONObject("result");
					customer_id = oResult.getString("customer_id");
					token_number = oResult.getString("token_number");
					fBundle.putString("ID", customer_id);
					fBundle.putString("TOKEN", token_number);

				}
			}
			resultCallback.onResult(1, fBundle);
			return;
		} catch (JSONException e) {
			e.printStackTrace();
			resultCallback.onResult(0, fBundle);
			return;
		}

	}

}
