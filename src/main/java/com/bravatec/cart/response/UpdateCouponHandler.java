/*
 * Parses a coupon-update reply and reports 1 or 0 to the callback. When _callstatus.status
 * contains "ok", the code reads _payload.result.update into update_coupan_code and reports 1. Any
 * other status, or any JSON error such as a missing _payload, reports 0. The Bundle carries
 * RESPONSE_DATA set to UPDATEORDER_COUPANCODE whatever the outcome.
 */
package com.bravatec.cart.response;

import android.os.Bundle;

import com.bravatec.framework.cartcount.ResultBase;
import com.bravatec.framework.common.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

public final class UpdateCouponHandler extends ResultBase {
  public static void handleResponse(String response, ResultCallback callback) {
    Bundle cartResult = new Bundle();
    cartResult.putString("RESPONSE_DATA", "UPDATEORDER_COUPANCODE");
    try {
      JSONObject jsonRoot = new JSONObject(response);
      JSONObject callStatus = jsonRoot.getJSONObject("_callstatus");
      String status = callStatus.getString("status");
      // A status other than one containing "ok" is reported to the caller as a failure.
      if (status.contains("ok")) {
        JSONObject payload = jsonRoot.getJSONObject("_payload");
        JSONObject resultJSON = payload.getJSONObject("result");
        // optString gives an empty string when update is absent, so the key is left out of the
        // Bundle rather than stored empty.
        String updateCouponCode = resultJSON.optString("update");
        if (updateCouponCode != null && updateCouponCode.length() != 0) {
          cartResult.putString("update_coupan_code", updateCouponCode);
        }
        callback.onResult(1, cartResult);
      } else {
        callback.onResult(0, cartResult);
      }
    } catch (JSONException e) {
      e.printStackTrace();
      callback.onResult(0, cartResult);
    }
  }
}
