/*
 * Turns the reply to the insert-order request into a Bundle tagged INSERTORDERDATA and passes it
 * to the owning ProductDetailRequestHelper through onResult. An order id is stored under OrderId,
 * and a payload error under error_code. Malformed JSON reports result 0. A failure to read the
 * body, or a transport failure, sets the helper's state to code 1015 and calls
 * helper.callback.onServiceError with error code 3 or 2.
 */
package com.bravatec.productdetail.helper;

import android.os.Bundle;
import android.util.Log;

import com.bravatec.framework.common.AppLog;
import com.bravatec.framework.common.ResultCallback;
import com.bravatec.productdetail.parser.InsertOrderParser;
import com.bravatec.ui.R;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final class InsertOrderCallback implements Callback<ResponseBody> {

    final ProductDetailRequestHelper helper;

    InsertOrderCallback(ProductDetailRequestHelper product) {
        helper = product;
    }

    @Override
    public final void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

        try {
            InsertOrderParser orderParser = new InsertOrderParser();
            // A null body throws here and is handled by the outer catch.
            String orderResponseStr = response.body().string();
            ResultCallback resultCallback = helper;
            Bundle bundle = new Bundle();

            bundle.putString("URL_RESPONSE_DATA","INSERTORDERDATA");
            try {
                JSONObject checkOut = new JSONObject(orderResponseStr);
                // The result is read only when _callstatus.status contains "ok"; otherwise the
                // bundle goes back with code 1 and neither key, and the helper then makes no
                // callback.
                if (checkOut.getJSONObject("_callstatus").getString("status").contains("ok")) {
                    JSONObject payLoadJSONObject = checkOut.getJSONObject("_payload");
                    if (payLoadJSONObject.has("result")) {
                        JSONObject resultJSONObject = payLoadJSONObject.getJSONObject("result");
                        if (resultJSONObject.has("insertOrder")) {
                            String orderId = resultJSONObject.optString("insertOrder");
                            // optString gives "" for a missing or empty insertOrder, so no OrderId
                            // is stored.
                            if (orderId.length() != 0) {
                                bundle.putString("OrderId", orderId);
                                Log.e("ORDERID IN PARDER", orderId);
                            }
                        }
                    } else if (payLoadJSONObject.has("error_code")) {
                        // This error_code sits directly on _payload, not inside result.
                        bundle.putString("error_code", payLoadJSONObject.optString("error_code"));
                    }
                }
                resultCallback.onResult(1,bundle);

            } catch (JSONException e) {
                e.printStackTrace();
                resultCallback.onResult(0,bundle);
            }
        } catch (Exception e) {
            AppLog.logInfo(helper.context.getString(R.string.retrofit_error));
            // 1015 is the code the helper used to pick the insert-order service.
            helper.state.setCode(1015);
            if (e.getMessage() != null && e.getMessage().contains(helper.context.getString(R.string.null_pointer_exception))) {
                helper.state.setErrorCode(3);
            } else {
                helper.state.setErrorCode(2);
            }
            helper.callback.onServiceError(helper.state);
        }
    }

    @Override
    public final void onFailure(Call<ResponseBody> call, Throwable t) {

        try {
            helper.state.setCode(1015);
            // The cause is preferred so that a wrapped exception is still matched against the
            // connection and interrupted-I/O resource strings.
            String message = (t.getCause() != null ? t.getCause() : t).toString();
            if (message.contains(helper.context.getString(R.string.conncet_exception)) || message.contains(helper.context.getString(R.string.interrupted_io_exception))) {
                helper.state.setErrorCode(3);
            } else {
                helper.state.setErrorCode(2);
            }
            helper.callback.onServiceError(helper.state);
        } catch (Exception ex) {
            AppLog.logInfo(helper.context.getString(R.string.retrofit_error));
        }

    }
}
