/*
 * Handles the server reply to an insert-item request and reports it to the owning
 * ProductDetailRequestHelper. A network failure or an unexpected exception becomes a service error
 * on the host's shared state object, with code 1016 and error code 3 or 2. A parsed reply goes
 * back through the host's onResult as a Bundle: code 1 when the JSON could be read, code 0 when it
 * could not. Success flags "Inserted" or "Updated" are added only when the payload reports a count
 * of "1".
 */
package com.bravatec.productdetail.helper;

import android.os.Bundle;

import com.bravatec.framework.common.AppLog;
import com.bravatec.framework.common.ResultCallback;
import com.bravatec.productdetail.parser.InsertItemParser;
import com.bravatec.ui.R;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit callback bound to one host; it changes the host's state and callback fields rather than
 * keeping its own.
 */
final class InsertItemCallback implements Callback<ResponseBody> {
    final ProductDetailRequestHelper host;

    InsertItemCallback(ProductDetailRequestHelper productDetailRequestHelper) {
        this.host = productDetailRequestHelper;
    }

    @Override
    public final void onFailure(Call<ResponseBody> call, Throwable throwable) {
        // The try guards the host lookups and string resources; if any of them throws, the error
        // is only logged and no callback fires.
        try {
            this.host.state.setCode(1016);
            // The cause is preferred because Retrofit often wraps the underlying socket exception;
            // its toString is matched against text stored in string resources.
            String causeString = (throwable.getCause() != null ? throwable.getCause() : throwable).toString();
            if (causeString.contains(this.host.context.getString(R.string.conncet_exception)) || causeString.contains(this.host.context.getString(R.string.interrupted_io_exception))) {
                this.host.state.setErrorCode(3);
            } else {
                this.host.state.setErrorCode(2);
            }
            this.host.callback.onServiceError(this.host.state);
        } catch (Exception e) {
            AppLog.logInfo(this.host.context.getString(R.string.retrofit_error));
        }
    }

    @Override
    public final void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        try {
            InsertItemParser insertItemParser = new InsertItemParser();
            // string() reads the whole body in one go; a null body throws here and lands in the
            // outer catch as a service error.
            String string = response.body().string();
            ResultCallback resultCallback = this.host;
            Bundle bundle = new Bundle();
            // The marker is put before parsing, so the bundle carries it on every path, including
            // the JSONException one.
            bundle.putString("URL_RESPONSE_DATA", "INSERTITEMDATA");
            try {
                JSONObject jSONObject = new JSONObject(string);
                // Any status not containing "ok" still reports code 1, but with no success flag,
                // so the caller sees a readable reply that did nothing.
                if (!jSONObject.getJSONObject("_callstatus").getString("status").contains("ok")) {
                    resultCallback.onResult(1, bundle);
                    return;
                }
                JSONObject result = jSONObject.getJSONObject("_payload").getJSONObject("result");
                // optJSONObject returns null when "insertItem" is missing or is not an object, and
                // that case is reported like a failed status.
                jSONObject = result.optJSONObject("insertItem");
                if (jSONObject == null) {
                    resultCallback.onResult(1, bundle);
                    return;
                } else if (!jSONObject.has("insertItem") || jSONObject.getString("insertItem") == null || !jSONObject.getString("insertItem").equalsIgnoreCase("1")) {
                    if (jSONObject.has("updatedItemCount")) {
                        if (jSONObject.getString("updatedItemCount") != null && jSONObject.getString("updatedItemCount").equalsIgnoreCase("1")) {
                            bundle.putString("Updated", "Success");
                        }
                    }
                    resultCallback.onResult(1, bundle);
                    return;
                } else {
                    bundle.putString("Inserted", "Success");
                    resultCallback.onResult(1, bundle);
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Code 0 marks a reply that was not valid JSON or lacked the _callstatus, _payload
                // or result objects.
                resultCallback.onResult(0, bundle);
                return;
            }
        } catch (Exception e) {
            AppLog.logInfo(this.host.context.getString(R.string.retrofit_error));
            this.host.state.setCode(1016);
            // Error code 3 is chosen only when the exception message contains the text of the
            // null_pointer_exception resource; every other exception gives 2.
            if (e.getMessage() != null && e.getMessage().contains(this.host.context.getString(R.string.null_pointer_exception))) {
                this.host.state.setErrorCode(3);
            } else {
                this.host.state.setErrorCode(2);
            }
            this.host.callback.onServiceError(this.host.state);
        }
    }
}
