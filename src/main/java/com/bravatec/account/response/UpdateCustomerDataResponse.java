/*
 * Reads the profile-update reply and copies the payload's "error_code" into a Bundle tagged
 * "UPDATE_CUSTOMER_DATA" under "UPDATE_ACCOUNT_RESPONSE". The callback receives 1 after parsing
 * and 0 on a JSONException.
 */
package com.bravatec.account.response;

import android.os.Bundle;

import com.bravatec.framework.cartcount.ResultBase;
import com.bravatec.framework.common.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

public final class UpdateCustomerDataResponse extends ResultBase {

	private JSONObject root;

	private Bundle bundle;
	private int success;

	public final void parse(final String strResponse, final ResultCallback resultCallback) {

		try {

			bundle = new Bundle();
			bundle.putString("RESPONSE_DATA",
					"UPDATE_CUSTOMER_DATA");
			root = new JSONObject(strResponse);
			JSONObject jsonObjectPayload = root.getJSONObject("_payload");
			// getString requires the key, so a reply without error_code throws and sends 0 with a
			// bundle holding only RESPONSE_DATA.
			String mResult = jsonObjectPayload.getString("error_code");
			bundle.putString("UPDATE_ACCOUNT_RESPONSE",
					mResult);
			success = 1;
			resultCallback.onResult(success, bundle);

		} catch (JSONException osExp) {
			osExp.printStackTrace();
			success = 0;
			resultCallback.onResult(success, bundle);
		}
	}

}
