/*
 * Reads the reply to a vehicle delete and passes a Bundle tagged "DELETE_ACCOUNT_VEHICLE" to the
 * callback. The bundle contains "errorcode" only when the payload has that key, so the receiver
 * treats the absence of that key as success. The callback gets 1 after parsing and 0 on a
 * JSONException.
 */
package com.bravatec.account.response;

import android.os.Bundle;

import com.bravatec.framework.cartcount.ResultBase;
import com.bravatec.framework.common.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeleteAccountVehicleResponse extends ResultBase {
	private Bundle bundle;

	public final void parse(String strResponse, ResultCallback resultCallback) {

		try {
			JSONObject rootObject = new JSONObject(strResponse);
			bundle = new Bundle();

			bundle.putString("RESPONSE_DATA",
					"DELETE_ACCOUNT_VEHICLE");
			String strID;
			JSONObject jsonObjectPayload = rootObject.getJSONObject("_payload");
			if (jsonObjectPayload.has("error_code")) {
				strID = jsonObjectPayload.getString("error_code");
				bundle.putString("errorcode", strID);
			}
			resultCallback.onResult(1, bundle);
		} catch (JSONException osExp) {
			osExp.printStackTrace();
			// The bundle is assigned only after the root parses, so invalid JSON sends null or the
			// previous bundle.
			resultCallback.onResult(0, bundle);
		}
	}
}
