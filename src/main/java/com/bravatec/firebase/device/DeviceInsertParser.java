/*
 * Parses the server's reply to a device insert and reports it through a ResultCallback. The reply
 * must nest a string at _payload.result.insertDevice. That string goes into a fresh Bundle under
 * insertDevice, beside RESPONSE_DATA, and the status is 1.
 */
package com.bravatec.firebase.device;

import android.os.Bundle;

import com.bravatec.framework.cartcount.ResultBase;
import com.bravatec.framework.common.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceInsertParser extends ResultBase {
    private Bundle mBundle;
    private JSONObject mObjectMain;
    private int status;

    public final void fetchInsertDevice(String response, ResultCallback resultCallback) {
        try {
            // The bundle is made before parsing, so on a JSON error the callback still gets a
            // bundle holding only RESPONSE_DATA, with status 0.
            mBundle = new Bundle();
            mBundle.putString("RESPONSE_DATA", "GET_NOTIFICATION");

            JSONObject result;
            mObjectMain = new JSONObject(response);
            result = mObjectMain.getJSONObject("_payload");
            result = result.getJSONObject("result");
            mBundle.putString("insertDevice", result.getString("insertDevice"));
            status = 1;
            resultCallback.onResult(status, mBundle);
        } catch (JSONException e) {
            e.printStackTrace();
            status = 0;
            resultCallback.onResult(status, mBundle);
        }
    }
}
