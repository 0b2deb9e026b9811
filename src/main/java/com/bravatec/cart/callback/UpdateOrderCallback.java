/*
 * Retrofit callback for an order update request issued by CartRequest. A readable body is parsed
 * as JSON and the outcome goes to the owner as a ResultCallback: onResult(1, bundle) when
 * _callstatus.status contains "ok", and onResult(0, bundle) otherwise or when parsing fails.
 * Network failures and other exceptions instead set code 1020 on the owner's shared state, pick
 * error code 3 or 2 from the exception text, and call callback.onServiceError.
 */
package com.bravatec.cart.callback;

import android.os.Bundle;

import com.bravatec.cart.response.PartialQtyResponse;
import com.bravatec.framework.common.AppLog;
import com.bravatec.framework.common.ResultCallback;
import com.bravatec.ui.R;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final class UpdateOrderCallback implements Callback<ResponseBody> {
    final CartRequest owner;

    UpdateOrderCallback(CartRequest cartRequest) {
        this.owner = cartRequest;
    }

    @Override
    public final void onFailure(Call<ResponseBody> call, Throwable throwable) {
        try {
            this.owner.state.setCode(1020);
            // If the throwable has no cause, the throwable itself is checked instead.
            String cause = throwable.getCause() != null ? throwable.getCause().toString() : throwable.toString();
            // Only a cause whose text contains the conncet_exception or interrupted_io_exception
            // resource string gives error code 3.
            if (cause.contains(this.owner.context.getString(R.string.conncet_exception)) || cause.contains(this.owner.context.getString(R.string.interrupted_io_exception))) {
                this.owner.state.setErrorCode(3);
            } else {
                this.owner.state.setErrorCode(2);
            }
            this.owner.callback.onServiceError(this.owner.state);
        } catch (Exception e) {
            AppLog.logInfo(this.owner.context.getString(R.string.retrofit_error));
        }
    }

    @Override
    public final void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        try {
            new PartialQtyResponse();
            String responseString = response.body().string();
            ResultCallback resultCallback = this.owner;
            Bundle bundle = new Bundle();
            // The RESPONSE_DATA marker is put in before parsing, so every bundle handed to
            // onResult carries it, even for status 0.
            bundle.putString("RESPONSE_DATA", "UPDATEDORDER");
            try {
                JSONObject object = new JSONObject(responseString);
                // When the status does not contain "ok", status 0 is reported with only the
                // marker in the bundle.
                if (object.getJSONObject("_callstatus").getString("status").contains("ok")) {
                    JSONObject result = object.getJSONObject("_payload").getJSONObject("result");
                    String update = result.optString("update");
                    String updateQty = result.optString("updateQty");
                    // Prefer the "update" value, fall back to "updateQty"
                    if (update != null && !update.isEmpty()) {
                        bundle.putString("updatedorder", update);
                    } else if (updateQty != null && !updateQty.isEmpty()) {
                        bundle.putString("updatedorder", updateQty);
                    }
                    // Status 1 is sent even when both values are empty, and then the bundle has no
                    // updatedorder key; optString returns an empty string for a missing key.
                    resultCallback.onResult(1, bundle);
                } else {
                    resultCallback.onResult(0, bundle);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                resultCallback.onResult(0, bundle);
            }
        } catch (Exception e) {
            AppLog.logInfo(this.owner.context.getString(R.string.retrofit_error));
            this.owner.state.setCode(1020);
            // A null exception message is treated as the text "null".
            if (String.valueOf(e.getMessage()).contains(this.owner.context.getString(R.string.null_pointer_exception))) {
                this.owner.state.setErrorCode(3);
            } else {
                this.owner.state.setErrorCode(2);
            }
            this.owner.callback.onServiceError(this.owner.state);
        }
    }
}
