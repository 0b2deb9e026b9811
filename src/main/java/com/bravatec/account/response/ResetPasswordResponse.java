/*
 * Parses the password-reset reply into a Bundle tagged "RESET_PASSWORD", adding "errorcode" only
 * when the payload has that key. The bundle is built before the try block, so even the 0 path
 * sends a non-null bundle carrying the tag.
 */
package com.bravatec.account.response;

import android.os.Bundle;

import com.bravatec.framework.cartcount.ResultBase;
import com.bravatec.framework.common.AppLog;
import com.bravatec.framework.common.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPasswordResponse extends ResultBase {

    private static final String TAG = "h";

    /**
     * parse is static here, so callers invoke it on the class without an instance.
     */
    public static void parse(final String strResponse, final ResultCallback resultCallback) {

        Bundle b = new Bundle();
        b.putString("RESPONSE_DATA", "RESET_PASSWORD");
        try {
            // Writes the whole raw response through the error-level log with the TAG prefix.
            AppLog.logError(TAG + " Response:", strResponse);
            JSONObject jsonObjResp = new JSONObject(strResponse);
            JSONObject jsonObjResult = jsonObjResp.getJSONObject("_payload");

            if (jsonObjResult.opt("error_code") != null) {
                String strError = jsonObjResult.optString("error_code");
                b.putString("errorcode", strError);
            }
            resultCallback.onResult(1, b);
        } catch (JSONException osExp) {
            osExp.printStackTrace();
            resultCallback.onResult(0, b);
        }
    }
}
