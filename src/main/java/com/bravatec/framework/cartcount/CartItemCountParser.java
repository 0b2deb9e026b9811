/*
 * Parses a JSON reply string into a Bundle tagged RESPONSE_DATA=CARTITEM_COUNT. It hands the
 * Bundle to the ResultCallback with status 1 when the text parses as JSON with a _payload object,
 * and with status 0 otherwise.
 */
package com.bravatec.framework.cartcount;

import android.os.Bundle;

import com.bravatec.framework.common.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the cart item count reply (code 1023): _payload.result.getItemCount, or the error code of
 * the payload.
 */
public final class CartItemCountParser extends ResultBase {

    public final void parseItemCount(String response, ResultCallback resultCallback) {
        Bundle bundle = new Bundle();
        bundle.putString("RESPONSE_DATA", "CARTITEM_COUNT");
        try {
            JSONObject payload = new JSONObject(response).getJSONObject("_payload");
            JSONObject result = payload.optJSONObject("result");
            if (result != null && result.has("getItemCount")) {
                bundle.putString("COUNT", result.getString("getItemCount"));
            } else {
                bundle.putString("errorcode", payload.optString("error_code"));
            }
            resultCallback.onResult(1, bundle);
        } catch (JSONException e) {
            e.printStackTrace();
            // Reached when the text is not JSON or has no _payload object, so the Bundle carries
            // only the RESPONSE_DATA tag.
            resultCallback.onResult(0, bundle);
        }
    }
}
