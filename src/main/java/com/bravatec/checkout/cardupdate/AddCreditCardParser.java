/*
 * Reads an add-card service response and reports it through the callback. It calls back with
 * status 1, copying any error_code under errorcode, or with status 0 when the text is not JSON or
 * has no _payload object.
 */
package com.bravatec.checkout.cardupdate;

import android.os.Bundle;

import com.bravatec.framework.cartcount.ResultBase;
import com.bravatec.framework.common.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

public final class AddCreditCardParser extends ResultBase {

	private Bundle bundle;

	public final void parse(String response, ResultCallback resultCallback) {

		try {
			JSONObject toplevelobject = new JSONObject(response);
			String errorcode = null;
			bundle = new Bundle();
			bundle.putString("RESPONSE_DATA", "ADD_CREDIT_CARD");

			JSONObject payload = toplevelobject.getJSONObject("_payload");
			// opt returns Java null only when the key is missing, so an error_code holding JSON
			// null still counts as present.
			if (payload.opt("error_code") != null) {
				errorcode = payload.getString("error_code");
				bundle.putString("errorcode", errorcode);

			}

			resultCallback.onResult(1, bundle);
			return;

		} catch (JSONException e) {
			e.printStackTrace();
		}
		resultCallback.onResult(0, bundle);
	}

}
