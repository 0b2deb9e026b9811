/*
 * Handles the reply to the add-address request. A response body is parsed into a Bundle tagged
 * ADDADDRESS and handed to the AddressManager's onResult. A transport failure or unexpected
 * exception instead sets code 1029 on the manager's state and calls onServiceError directly. The
 * manager's state and callback fields are shared by every callback it creates, so this class
 * changes them in place before each report.
 */
package com.bravatec.checkout.order;

import android.os.Bundle;

import com.bravatec.checkout.cardupdate.BlankResponseParser;
import com.bravatec.framework.common.AppLog;
import com.bravatec.framework.common.ResultCallback;
import com.bravatec.ui.R;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final class AddAddressCallback implements Callback<ResponseBody> {
    final AddressManager manager;

    AddAddressCallback(AddressManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onFailure(Call<ResponseBody> call, Throwable e) {
        try {
            manager.state.setCode(1029);
            // The cause is classified when present, otherwise the throwable itself.
            String responseErrorData = String.valueOf(e.getCause() != null ? e.getCause() : e);
            // Error code 3 marks a failure whose text contains either the connection or the
            // interrupted-IO resource string; every other failure gets 2.
            if (responseErrorData
                    .contains(manager.context.getString(R.string.conncet_exception))
                    || responseErrorData
                    .contains(manager.context.getString(R.string.interrupted_io_exception))) {
                manager.state.setErrorCode(3);
            } else {
                manager.state.setErrorCode(2);
            }
            manager.callback.onServiceError(manager.state);
        } catch (Exception ex) {
            // Any exception raised while classifying or dispatching is only logged, so the
            // listener receives no report for this call.
            String retrofitError = manager.context.getString(R.string.retrofit_error);
            AppLog.logInfo(retrofitError);
        }

    }

    @Override
    public final void onResponse(Call<ResponseBody> call,
                           Response<ResponseBody> response) {
        try {
            BlankResponseParser parser = new BlankResponseParser();
            // Reading the body consumes it. A null body, which Retrofit gives for an unsuccessful
            // response, throws here and lands in the outer catch.
            String strResult = response.body().string();

            ResultCallback callback = manager;
            Bundle bundle = new Bundle();
            int stat;
            JSONObject jsonObj;

            try {
                jsonObj = new JSONObject(strResult);
                // Only an "ok" call status fills the bundle. Otherwise it carries just the tag,
                // and onResult, finding neither ADDRESSID nor errorcode, reports error code 4.
                if (jsonObj.getJSONObject("_callstatus").getString("status")
                        .contains("ok")) {
                    JSONObject object = jsonObj.getJSONObject("_payload");
                    // A payload error_code takes priority over any result, so ADDRESSID is set
                    // only when the server sent no error_code.
                    if (object.has("error_code")) {
                        String errorCode = object.getString("error_code");
                        bundle.putString("errorcode", errorCode);
                    } else {
                        JSONObject featuredObj = object.getJSONObject("result");
                        String addresid = featuredObj.getString("address_id");
                        bundle.putString("ADDRESSID", addresid);
                    }
                }
                // Status 1 is sent even for a non-ok call status, because onResult acts only on id
                // 1.
                bundle.putString("RESPONSE_DATA", "ADDADDRESS");
                stat = 1;
                callback.onResult(stat, bundle);
            } catch (JSONException e) {
                e.printStackTrace();
                stat = 0;
                // Status 0 is ignored by onResult, so a malformed body is also reported as a
                // service error.
                callback.onResult(stat, bundle);
                manager.state.setCode(1029);
                manager.state.setErrorCode(2);
                manager.callback.onServiceError(manager.state);
            }

        } catch (Exception e) {
            String retrofitError = manager.context.getString(R.string.retrofit_error);
            AppLog.logInfo(retrofitError);
            manager.state.setCode(1029);
            // An exception without a message is reported with error code 2.
            if (e.getMessage() != null && e.getMessage().contains(manager.context.getString(R.string.null_pointer_exception))) {
                manager.state.setErrorCode(3);
            } else {
                manager.state.setErrorCode(2);
            }
            manager.callback.onServiceError(manager.state);
        }
    }
}
