/*
 * Reads a delete-card response into a bundle tagged DELETECARD. It calls back with status 1, or
 * with status 0 when the text fails to parse.
 */
package com.bravatec.checkout.cardupdate;

import android.os.Bundle;

import com.bravatec.framework.cartcount.ResultBase;
import com.bravatec.framework.common.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeleteCardParser extends ResultBase {

	private Bundle bundle;

	public final void parse(String response, ResultCallback resultCallback) {

		try {
			JSONObject toplevelobject = new JSONObject(response);
			String errorcode = null;
			bundle = new Bundle();
			bundle.putString("RESPONSE_DATA", "DELETECARD");

			JSONObject payload = toplevelobject.getJSONObject("_payload");
			if (payload.opt("error_code") != null) {
				errorcode = payload.getString("error_code");
				bundle.putString("errorcode", errorcode);

			}

			// Runs for every parsed response, so errorcode is always a key in the status-1 bundle,
			// holding null when no error_code came back.
			bundle.putString("errorcode", errorcode);
			resultCallback.onResult(1, bundle);
			return;

		} catch (JSONException e) {
			e.printStackTrace();
			// The exception can come from the JSONObject constructor before the first bundle is
			// made, so the field is set here.
			bundle = new Bundle();
			bundle.putString("RESPONSE_DATA", "DELETECARD");
		}
		// A fresh bundle is passed here when the response failed to parse.
		resultCallback.onResult(0, bundle);
	}
}
