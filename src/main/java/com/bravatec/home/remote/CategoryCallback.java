/*
 * Parses the getCategories response that HomeDataLoader.loadCategories enqueues into
 * CategoryLevel0Bean records. The outcome goes back to the loader through ResultCallback.onResult
 * as a Bundle tagged RESPONSE_DATA = HOME_ALL_CATEGORY, so the loader can route it. That bundle
 * carries either CATEGORY_BEAN with the list or an errorcode string. Transport failures and
 * unexpected exceptions instead set code 1008 on the loader's state and go to onServiceError.
 */
package com.bravatec.home.remote;

import android.os.Bundle;
import android.util.Log;

import com.bravatec.framework.common.AppLog;
import com.bravatec.framework.common.ResultCallback;
import com.bravatec.home.model.CategoryLevel0Bean;
import com.bravatec.home.section.HomeCategoriesRequest;
import com.bravatec.ui.R;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final class CategoryCallback implements Callback<ResponseBody> {
    final HomeDataLoader loader;

    CategoryCallback(HomeDataLoader loader) {
        this.loader = loader;
    }

    @Override
    public final void onFailure(Call<ResponseBody> call, Throwable t) {
        try {
            loader.state.setCode(1008);
            String msg = t.toString();
            // A throwable whose text contains either resource string maps to error code 3;
            // anything else maps to 2.
            if (msg.contains(loader.context.getString(R.string.conncet_exception)) ||
                    msg.contains(loader.context.getString(R.string.interrupted_io_exception))) {
                loader.state.setErrorCode(3);
            } else {
                loader.state.setErrorCode(2);
            }
            loader.callback.onServiceError(loader.state);
        } catch (Exception e) {
            AppLog.logInfo(loader.context.getString(R.string.retrofit_error));
        }
    }

    @Override
    public final void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        try {
            new HomeCategoriesRequest();
            String responseString = response.body().string();
            ResultCallback resultCallback = loader;
            ArrayList<CategoryLevel0Bean> categoryList = new ArrayList<>();
            Bundle bundle = new Bundle();
            bundle.putString("RESPONSE_DATA", "HOME_ALL_CATEGORY");
            try {
                JSONObject responseJson = new JSONObject(responseString);
                Log.e("Get Category Parser", "Response=" + responseJson);
                // A missing _payload throws JSONException, but a missing result only yields null
                // and takes the error_code branch below.
                JSONObject result = responseJson.getJSONObject("_payload").optJSONObject("result");
                if (result != null) {
                    // When getCategories is not an object, its plain value becomes the error code.
                    if (result.optJSONObject("getCategories") == null) {
                        bundle.putString("errorcode", result.getString("getCategories"));
                    } else if (!result.getString("getCategories").equalsIgnoreCase("SUCC6000")) {
                        JSONArray records = result.optJSONObject("getCategories").getJSONObject("value")
                                .getJSONArray("records");
                        // Every record needs tlc_id, tlc_name and image_url; one missing field
                        // throws JSONException, the partial list is dropped and onResult gets 0.
                        for (int i = 0; i < records.length(); i++) {
                            JSONObject record = records.getJSONObject(i);
                            CategoryLevel0Bean category = new CategoryLevel0Bean();
                            category.setTlcId(record.getInt("tlc_id"));
                            category.setTlcName(record.getString("tlc_name"));
                            category.setImageUrl(record.getString("image_url"));
                            categoryList.add(category);
                        }
                        bundle.putSerializable("CATEGORY_BEAN", categoryList);
                    } else {
                        bundle.putInt("errorintcode", 6000);
                        bundle.putString("errorcode", "SUCC6000");
                    }
                } else {
                    bundle.putString("errorcode", responseJson.getJSONObject("_payload").getString("error_code"));
                }
                // Code 1 is sent for every parsed outcome, success or error;
                // HomeDataLoader.onResult tells them apart by the errorcode and CATEGORY_BEAN
                // keys.
                resultCallback.onResult(1, bundle);
            } catch (JSONException e) {
                e.printStackTrace();
                // HomeDataLoader.onResult acts only on code 1, so this path produces no callback
                // to the ApiCallback.
                resultCallback.onResult(0, bundle);
            }
        } catch (Exception e) {
            AppLog.logInfo(loader.context.getString(R.string.retrofit_error));
            // Other exceptions, such as a null body on an unsuccessful HTTP status, go through
            // onFailure, which sets code 1008 and error code 2 or 3.
            onFailure(call, e);
        }
    }
}
