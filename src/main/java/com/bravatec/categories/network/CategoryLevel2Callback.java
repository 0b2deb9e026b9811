/*
 * Handles the reply to a subcategory request in the same way as the level-1 handler, and tags its
 * bundle "CATEGORY_LEVEL2". It first requires _callstatus.status to contain "ok". Records from
 * _payload.result.getCategories.value.records become CategoryLevel2Bean objects. When
 * getCategories is not an object, its text, or else the "search" text, is passed on as the error.
 */
package com.bravatec.categories.network;

import android.os.Bundle;

import com.bravatec.categories.model.CategoryLevel2Bean;
import com.bravatec.categories.request.CategoryLevel2Request;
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

final class CategoryLevel2Callback implements Callback<ResponseBody> {
    final CategoryFetcher parent;

    /**
     * CategoryLevel2Callback with parent context
     *
     * @param parent context
     */
    CategoryLevel2Callback(CategoryFetcher parent) {
        this.parent = parent;
    }

    /**
     * Same classification as the level-1 handler. String.valueOf turns the chosen throwable into
     * its text form.
     */
    @Override
    public final void onFailure(Call<ResponseBody> call, Throwable throwableObject) {

        try {
            parent.state
                    .setCode(1008);
            String error_message = String.valueOf(throwableObject.getCause() != null
                    ? throwableObject.getCause() : throwableObject);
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

        try {
            new CategoryLevel2Request();
            String responseBody = response
                    .body().string();
            JSONObject getCategories = null;
            ResultCallback resultReciever = parent;
            ArrayList<CategoryLevel2Bean> categoryWrapper = null;
            categoryWrapper = new ArrayList<CategoryLevel2Bean>();
            Bundle bundle = new Bundle();
            try {
                AppLog.logWarning("GET CATEGORIES LEVEL 2 RESPONSE");
                // Set inside the inner try, before any parsing, so every bundle from this block
                // carries the tag.
                bundle.putString("RESPONSE_DATA", "CATEGORY_LEVEL2");
                JSONObject jsonObject = new JSONObject(responseBody);
                JSONObject callstatus = jsonObject.getJSONObject("_callstatus");
                String userstatus = callstatus.getString("status");
                // When the status is not ok, onResult is called with 0.
                if (userstatus.contains("ok")) {
                    getCategories = jsonObject.getJSONObject("_payload");
                    getCategories = getCategories.getJSONObject("result");
                    if (getCategories
                            .optJSONObject("getCategories") != null) {

                        getCategories = getCategories
                                .optJSONObject("getCategories");
                        getCategories = getCategories
                                .getJSONObject("value");
                        JSONArray records = getCategories
                                .getJSONArray("records");
                        // Unlike level 1, an empty records array still produces an empty list
                        // under "CATEGORY_BEAN", and the fetcher reports that as success.
                        for (int pos = 0; pos < records.length(); pos++) {
                            jsonObject = records.getJSONObject(pos);
                            final CategoryLevel2Bean catWrapper = new CategoryLevel2Bean();
                            // All four text fields are required, and a missing one throws a
                            // JSONException that drops the whole list.
                            catWrapper.setSubCategoryName(jsonObject.getString("wpn_scat_name"));
                            catWrapper.setCategoryName(jsonObject.getString("wpn_cat_name"));
                            catWrapper.setImageUrl(jsonObject.getString("image_url"));
                            catWrapper.setTlcName(jsonObject.getString("wpn_tl_name"));
                            categoryWrapper.add(catWrapper);

                        }
                        bundle.putSerializable("CATEGORY_BEAN", categoryWrapper);
                    } else {
                        // optString returns an empty string for a missing key, so "search" is
                        // tried next. The error text can end up empty, which the fetcher still
                        // treats as an error, because only a null value counts as no error.
                        String errString = getCategories.optString("getCategories");
                        if (errString.length() == 0)
                            errString = getCategories.optString("search");
                        bundle.putString("error_code", errString);
                    }
                    resultReciever
                            .onResult(1, bundle);
                } else {
                    // The bundle holds only the level tag here, so the caller gets a service error
                    // with a null error extra.
                    resultReciever.onResult(0, bundle);
                }
            } catch (JSONException exception) {
                exception.printStackTrace();
                resultReciever.onResult(0, bundle);
            }
        } catch (Exception e) {
            AppLog.logInfo(parent.context
                    .getString(R.string.retrofit_error));
            // A new bundle is used because the failure may have happened before the other one was
            // created.
            Bundle errorBundle = new Bundle();
            errorBundle.putString("RESPONSE_DATA", "CATEGORY_LEVEL2");
            ((ResultCallback) parent).onResult(0, errorBundle);
        }

    }
}
