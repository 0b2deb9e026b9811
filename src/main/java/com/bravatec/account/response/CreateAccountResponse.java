/*
 * Reads the sign-up reply. When "result" carries "CustomerId", the id and "Hash" are put in the
 * Bundle; otherwise the payload's error code goes under "error_code", spelled with an underscore
 * unlike the "errorcode" key used by the other parsers. The Bundle is tagged "CREATE_ACCOUNT", and
 * the callback receives 1 after parsing or 0 on a JSONException.
 */
package com.bravatec.account.response;

import android.os.Bundle;

import com.bravatec.framework.cartcount.ResultBase;
import com.bravatec.framework.common.AppLog;
import com.bravatec.framework.common.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateAccountResponse extends ResultBase {

	private static final String TAG = "c";
	private Bundle b;

	public final void parse(final String strResponse,
			final ResultCallback resultCallback) {
		try {

			JSONObject jsonObjResp = new JSONObject(strResponse);
			AppLog.logInfo(TAG + " " + "RESPONSE");
			JSONObject jsonObjResult = jsonObjResp.getJSONObject("_payload");
			JSONObject jsonResult = jsonObjResult.optJSONObject("result");
			String strId = "";
			String strHash = "";

			// Hash is read only when CustomerId is present, and a missing Hash then throws and
			// reports 0.
			if (jsonResult != null && jsonResult.has("CustomerId")) {
				strId = jsonResult.getString("CustomerId");
				strHash = jsonResult.getString("Hash");
			}

			b = new Bundle();

			// An empty CustomerId takes the error branch just as a missing one does; optString
			// yields "" if error_code is absent too.
			if (strId.length() != 0) {
				b.putString("ID", strId);
				b.putString("HASH",strHash);
			} else {
				String strError = jsonObjResult.optString("error_code");
				AppLog.logInfo(TAG + "Error Code");
				b.putString("error_code", strError);
			}
			b.putString("RESPONSE_DATA",
					"CREATE_ACCOUNT");
			resultCallback.onResult(1, b);
		} catch (JSONException osExp) {
			osExp.printStackTrace();
			// b is assigned only after the payload is read, so an early failure sends null or the
			// previous call's bundle.
			resultCallback.onResult(0, b);
		}
	}

}
