/*
 * Turns the pre-auth JSON reply into a Bundle tagged VALIDATE_CC_PREAUTH and passes it to the
 * given ResultCallback. The status is 1 once the needed keys are read and 0 when a JSONException
 * occurs. Each call replaces the bundle, so the fields hold only the latest parse.
 */
package com.bravatec.checkout.order;

import android.os.Bundle;

import com.bravatec.framework.cartcount.ResultBase;
import com.bravatec.framework.common.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

public final class PreAuthParser extends ResultBase {
    private JSONObject jsonObj;
    private Bundle bundle;
    private int status;

    public final void parse(String response, ResultCallback callback) {

        bundle = new Bundle();
        bundle.putString("RESPONSE_DATA", "VALIDATE_CC_PREAUTH");

        try {
            jsonObj = new JSONObject(response);
            // A status without "ok" reports the tag-only bundle, which callers read as not approved.
            if (jsonObj.getJSONObject("_callstatus").getString("status").contains("ok")) {
                // An ok status requires _payload.result.validateCCPreAuth; a missing level throws
                // and reports status 0 with the tag-only bundle.
                JSONObject featuredObj = jsonObj.getJSONObject("_payload")
                        .getJSONObject("result");
                JSONObject result = featuredObj
                        .getJSONObject("validateCCPreAuth");
                // optString returns an empty string for a missing key, so the emptiness check
                // decides. For example, {"authAction":"A","respmsg":""} yields only authAction.
                if (result.optString("authAction") != null) {
                    String authAction = result.optString("authAction");
                    if (!authAction.isEmpty()) {
                        bundle.putString("authAction", authAction);
                    }
                }
                if (result.optString("respmsg") != null) {
                    String respMsg = result.optString("respmsg");
                    if (!respMsg.isEmpty()) {
                        bundle.putString("respmsg", respMsg);
                    }
                }

                status = 1;
                callback.onResult(status, bundle);

            } else {
                status = 1;
                callback.onResult(status, bundle);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            status = 0;
            callback.onResult(status, bundle);
            return;
        }
    }
}
