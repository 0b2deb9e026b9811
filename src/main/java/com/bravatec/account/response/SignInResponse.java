/*
 * Parses the sign-in reply into a Bundle tagged "SIGN_IN" with one of three outcomes: "errorcode"
 * plus int 5001, "INACTIVE" when result equals 1050, or "ID" and "TOKEN" read from the result
 * object. The callback receives 1 after parsing and 0 on a JSONException.
 */
package com.bravatec.account.response;

import android.os.Bundle;

import com.bravatec.framework.cartcount.ResultBase;
import com.bravatec.framework.common.AppLog;
import com.bravatec.framework.common.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class SignInResponse extends ResultBase {

    private static final String TAG = "j";

    public static void parse(final String strResponse, final ResultCallback resultCallback) {

        Bundle b = new Bundle();
        b.putString("RESPONSE_DATA", "SIGN_IN");
        try {
            // Logs only the word "received", not the response body.
            AppLog.logError(TAG + " Response:", "received");
            JSONObject jsonObjResp = new JSONObject(strResponse);
            JSONObject jsonObjResult = jsonObjResp.getJSONObject("_payload");

            if (jsonObjResult.opt("error_code") != null) {
                String strError = jsonObjResult.getString("error_code");
                b.putString("errorcode", strError);
                b.putInt("errorintcode", 5001);

            } else {
                // equals(1050) compares against an Integer. A result stored as the string "1050"
                // or as a Double does not match, falls through to getJSONObject, throws, and the
                // call reports 0.
                if (jsonObjResult.opt("result") != null && jsonObjResult.opt("result").equals(1050)) {

                    String strError = jsonObjResult.opt("result").toString();

                    // INACTIVE holds the text of the result value, for example "1050".
                    b.putString("INACTIVE", strError);
                } else {
                    JSONObject result = jsonObjResult.getJSONObject("result");

                    // customer_id and token_number are both required, and either one missing
                    // reports 0.
                    String strID = result.getString("customer_id");
                    String strToken = result.getString("token_number");

                    b.putString("ID", strID);
                    b.putString("TOKEN", strToken);
                }

            }
            resultCallback.onResult(1, b);
        } catch (JSONException osExp) {
            osExp.printStackTrace();
            resultCallback.onResult(0, b);
        }
    }
}
