/*
 * Parses a save-quote server reply into a Bundle tagged SAVE_QUOTE and hands it to the callback,
 * with 1 when the JSON parses and 0 on a JSONException. The reply's _payload object decides the
 * content: an error_code becomes errorcode with the int 5001; otherwise a result becomes
 * Quote_number.
 */
package com.bravatec.cart.response;

import android.os.Bundle;

import com.bravatec.framework.cartcount.ResultBase;
import com.bravatec.framework.common.AppLog;
import com.bravatec.framework.common.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class SaveQuoteHandler extends ResultBase {

  private static final String logTag = "c";

  public static void handleResponse(String response, ResultCallback callback) {
    Bundle cartResult = new Bundle();
    cartResult.putString("RESPONSE_DATA", "SAVE_QUOTE");
    try {
      AppLog.logError(logTag + " Response:", response);
      JSONObject jsonRoot = new JSONObject(response).getJSONObject("_payload");
      if (jsonRoot.opt("error_code") != null) {
        String errorMesage = jsonRoot.getString("error_code");
        cartResult.putString("errorcode", errorMesage);
        cartResult.putInt("errorintcode", 5001);
      } else if (jsonRoot.opt("result") != null) {
        String result = jsonRoot.opt("result").toString();
        cartResult.putString("Quote_number", result);
      }
      // Also reached when _payload has neither key, so a 1 can come with a Bundle holding only
      // RESPONSE_DATA.
      callback.onResult(1, cartResult);
    } catch (JSONException e) {
      e.printStackTrace();
      callback.onResult(0, cartResult);
    }
  }
}
