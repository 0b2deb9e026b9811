/*
 * Handles the year lookup's HTTP outcome and parses the reply itself. It reads the pipe-separated
 * year list from _payload.result.getYears.value and keeps the years at or after the START_YEAR
 * preference. It passes them, or the server's error text, to the loader's onResult under the
 * YEAR_RESPONSE tag. Exceptions outside the JSON parsing, and transport failures, bypass onResult.
 * They write code 1003 and an error code straight into the loader's shared state and report it
 * through onServiceError.
 */
package com.bravatec.garage.catalog;

import android.os.Bundle;

import com.bravatec.framework.common.AppPreferences;
import com.bravatec.framework.common.ResultCallback;
import com.bravatec.garage.parser.EmptyResponseParser;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final class YearCallback implements Callback<ResponseBody> {

    final CatalogLoader loader;

    YearCallback(com.bravatec.garage.catalog.CatalogLoader aload) {
        loader = aload;
    }

    @Override
    public final void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

        try {
            ArrayList<String> list;
            JSONObject jsonObject, result;
            Bundle bundle = null;
            String responseObject = null;
            new EmptyResponseParser();

            ResponseBody responseBody = response.body();
            responseObject = responseBody.string();

            // The loader is used through its ResultCallback side, so year results go through
            // CatalogLoader.onResult rather than straight to the ApiCallback.
            ResultCallback aResultCallback = loader;

            list = new ArrayList<>();
            bundle = new Bundle();

            // This tag is what makes onResult take its year branch.
            bundle.putString("RESPONSE_DATA", "YEAR_RESPONSE");

            if (responseObject != null) {

                try {
                    jsonObject = new JSONObject(responseObject);
                    // Expects the shape {"_payload":{"result":{...}}}. A missing _payload or
                    // result throws JSONException, which is handled below.
                    JSONObject mJSon = jsonObject.getJSONObject("_payload");
                    result = mJSon.getJSONObject("result");


                    // optJSONObject gives null when getYears is absent or is not an object. The
                    // else branch then reads getYears as the error text, and getString throws
                    // JSONException if the key is missing entirely.
                    if (result.optJSONObject("getYears") != null) {

                        JSONObject jobject = result.getJSONObject("getYears");
                        String values = jobject.getString("value");

                        //keep only the years from the configured start year on.
                        final String[] split = values.split("\\|");
                        AppPreferences.getInstance();
                        // START_YEAR defaults to "1942". A non-numeric setting throws
                        // NumberFormatException, which the outer catch reports as a service error.
                        String current_year = AppPreferences.getString("START_YEAR", "1942");

                        for (String aSplit : split) {

                            // Example: value "1940|1995|2021" with START_YEAR 1942 keeps ["1995",
                            // "2021"], still as strings and in the server's order. An empty value
                            // splits into one empty piece, whose parse throws into the outer
                            // catch.
                            int year_val = Integer.parseInt(aSplit);
                            int cur_year = Integer.parseInt(current_year);

                            if (year_val >= cur_year) {
                                list.add(aSplit);
                            }
                        }

                        // The ArrayList is stored as a Serializable under YEAR_BEAN, the key that
                        // onResult checks for success.
                        bundle.putSerializable("YEAR_BEAN", list);

                    } else {
                        bundle.putString("error_code", result.getString("getYears"));
                    }
                    // Result code 1 is sent both for a year list and for an error text. onResult
                    // chooses its branch from the error_code entry.
                    aResultCallback.onResult(1, bundle);
                } catch (JSONException e) {

                    e.printStackTrace();
                    // CatalogLoader.onResult acts only on result code 1, so a malformed JSON reply
                    // reaches neither onConnectionError nor onServiceError.
                    aResultCallback.onResult(0, bundle);
                }

            } else {
                aResultCallback.onResult(0, bundle);
            }


        } catch (Exception e) {
            com.bravatec.framework.common.AppLog.logInfo(loader.context.getString(com.bravatec.ui.R.string.retrofit_error));
            loader.state.setCode(1003);
            // Error code 3 only when the message contains the null_pointer_exception resource
            // text; any other exception, such as a bad year number, gives 2.
            if (e.getMessage() != null && e.getMessage().contains(loader.context.getString(com.bravatec.ui.R.string.null_pointer_exception)))
                loader.state.setErrorCode(3);
            else
                loader.state.setErrorCode(2);

            loader.callback.onServiceError(loader.state);
        }
    }

    @Override
    public final void onFailure(Call<ResponseBody> call, Throwable t) {

        try {
            loader.state.setCode(1003);
            // The cause is preferred when present. Its toString text, class name and message, is
            // what the resource strings are compared with.
            String exceptionDetails = (t.getCause() != null ? t.getCause() : t).toString();

            // A match on the connection or the interrupted-IO resource text gives error code 3;
            // everything else gives 2.
            if (exceptionDetails.contains(loader.context.getString(com.bravatec.ui.R.string.conncet_exception)) ||
                    exceptionDetails.contains(loader.context.getString(com.bravatec.ui.R.string.interrupted_io_exception))) {
                loader.state.setErrorCode(3);
            } else {
                loader.state.setErrorCode(2);
            }

        /*
         * The error would be sent to the caller.
         */
            loader.callback.onServiceError(loader.state);

        } catch (Exception e) {
            // Reached only if reporting the failure throws, so the caller receives no callback.
            com.bravatec.framework.common.AppLog.logInfo(loader.context.getString(com.bravatec.ui.R.string.retrofit_error));
        }
    }
}
