/*
 * Reads the update-vehicle reply into a Bundle tagged "UPDATE_ACCOUNT_VEHICLE", adding "errorcode"
 * only when the payload contains that key. The callback receives 1 after parsing and 0 on a
 * JSONException.
 */
package com.bravatec.account.response;

import android.os.Bundle;

import com.bravatec.framework.cartcount.ResultBase;
import com.bravatec.framework.common.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

final public class UpdateAccountVehicleResponse extends ResultBase {
	private Bundle bundle;

	public final void parse(String strResponse, ResultCallback resultCallback) {

		try {
			JSONObject rootObject = new JSONObject(strResponse);
			bundle = new Bundle();

			bundle.putString("RESPONSE_DATA",
					"UPDATE_ACCOUNT_VEHICLE");

			JSONObject jsonObjectPayload = rootObject.getJSONObject("_payload");
			// The presence of the key decides the branch; its value is copied as a string.
			if (jsonObjectPayload.has("error_code")) {
				String strError = jsonObjectPayload.getString("error_code");

				bundle.putString("errorcode", strError);

			}
			resultCallback.onResult(1, bundle);
		} catch (JSONException osExp) {
			osExp.printStackTrace();
			// The bundle is created after the root parses, so invalid JSON sends null or the
			// previous call's bundle.
			resultCallback.onResult(0, bundle);
		}
	}
}
