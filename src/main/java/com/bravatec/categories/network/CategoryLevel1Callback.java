/*
 * Handles the reply to a top-level category request and passes the outcome back to
 * CategoryFetcher. A transport failure is classed as a connection problem or another failure and
 * sent straight to the caller. A received body is parsed from
 * _payload.result.getCategories.value.records into CategoryLevel1Bean objects, which go to the
 * fetcher's onResult in a Bundle tagged "CATEGORY_LEVEL1".
 */
package com.bravatec.categories.network;

import android.os.Bundle;

import com.bravatec.categories.model.CategoryLevel1Bean;
import com.bravatec.categories.request.CategoryLevel1Request;
import com.bravatec.framework.common.AppLog;
import com.bravatec.framework.common.ResultCallback;
import com.bravatec.ui.R;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final class CategoryLevel1Callback implements Callback<ResponseBody> {
    final CategoryFetcher parent;

    /**
     * CategoryLevel1Callback with parent context
     *
     * @param parent context
     */
    CategoryLevel1Callback(CategoryFetcher parent) {
        this.parent = parent;
    }

    /**
     * Error code 3 is used when the cause's text, or the throwable's own text if it has no cause,
     * contains either the connection or the interrupted-I/O resource string; anything else gets 2.
     */
    @Override
    public final void onFailure(Call<ResponseBody> call, Throwable throwableObject) {

        try {
            parent.state
                    .setCode(1008);
            String error_message = (throwableObject.getCause() != null
                    ? throwableObject.getCause() : throwableObject).toString();
            if (error_message.contains(parent.context
                    .getString(R.string.conncet_exception)) || error_message
                    .contains(parent.context.getString(R.string.interrupted_io_exception))) {
                parent.state.setErrorCode(3);
            } else {
                parent.state.setErrorCode(2);
            }
            parent.callback.onServiceError(parent.state);
        } catch (Exception e) {
            AppLog.logInfo(parent.context
                    .getString(R.string.retrofit_error));
        }

    }

    @Override
    public final void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

        // Any failure outside JSON parsing, such as a null body, is logged and reported to the
        // caller with code 0.
        try {
            new CategoryLevel1Request();
            // Reads the whole body into memory in one go; a null body throws here.
            String responseBody = response
                    .body().string();

            ResultCallback resultReciever = parent;
            ArrayList<CategoryLevel1Bean> categoryWrapper = null;
            categoryWrapper = new ArrayList<CategoryLevel1Bean>();

            JSONObject getCategories = null;

            Bundle bundle = new Bundle();
            // The tag is set before parsing, so a bundle passed on after a parse failure still
            // names its level.
            bundle.putString("RESPONSE_DATA", "CATEGORY_LEVEL1");
            try {
                AppLog
                        .logWarning("GET CATEGORIES LEVEL 1 RESPONSE");
                JSONObject jsonObject = new JSONObject(
                        responseBody);

                getCategories = jsonObject.getJSONObject(
                        "_payload").getJSONObject("result");

                // When "getCategories" is not an object, its value is taken as the server's error
                // text. getString throws a JSONException when the key is missing, which leads to
                // code 0.
                if (getCategories
                        .optJSONObject("getCategories") == null) {
                    bundle.putString("error_code", getCategories
                            .getString("getCategories"));
                } else {

                    getCategories = getCategories
                            .optJSONObject("getCategories");
                    getCategories = getCategories
                            .getJSONObject("value");
                    JSONArray records = getCategories
                            .getJSONArray("records");

                    // An empty records array or a JSON null in the first slot is reported as NULL.
                    if (records.length() == 0 || records.isNull(0)) {
                        bundle.putString("error_code", "NULL");
                    } else {
                        // Every record needs "tlc_id", "image_url", "cat_name" and "cat_id". One
                        // missing or badly typed field throws a JSONException and drops the whole
                        // list.
                        for (int pos = 0; pos < records.length(); pos++) {
                            jsonObject = records.getJSONObject(pos);
                            final CategoryLevel1Bean catWrapper = new CategoryLevel1Bean();
                            catWrapper.setTlcId(jsonObject.getInt("tlc_id"));
                            catWrapper
                                    .setImageUrl(jsonObject.getString("image_url"));
                            catWrapper.setCategoryName(jsonObject.getString("cat_name"));
                            catWrapper.setCategoryId(jsonObject.getInt("cat_id"));
                            categoryWrapper.add(catWrapper);

                        }
                        // The list is stored only when it has at least one record; the empty case
                        // is handled above.
                        bundle.putSerializable("CATEGORY_BEAN", categoryWrapper);
                    }
                }
                // Code 1 is sent even when only an error text was found; the fetcher then reports
                // it as a service error.
                resultReciever
                        .onResult(1, bundle);
            } catch (JSONException exception) {
                exception.printStackTrace();
                resultReciever.onResult(0, bundle);
            }
        } catch (Exception e) {
            AppLog.logInfo(parent.context
                    .getString(R.string.retrofit_error));
            Bundle errorBundle = new Bundle();
            errorBundle.putString("RESPONSE_DATA", "CATEGORY_LEVEL1");
            parent.onResult(0, errorBundle);
        }
    }
}
