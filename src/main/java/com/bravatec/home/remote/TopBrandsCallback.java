/*
 * Parses the getTopBrands response that HomeDataLoader.loadTopBrands enqueues into NamedItem
 * entries. The outcome goes to the loader's ResultCallback.onResult as a Bundle tagged
 * RESPONSE_DATA = HOME_TOP_BRANDS. That bundle holds either TOP_BRANDS_BEAN with the list or an
 * errorcode. Transport failures and exceptions outside the JSON parsing set code 1009 on the
 * loader's state and are reported through onServiceError.
 */
package com.bravatec.home.remote;

import android.os.Bundle;

import com.bravatec.framework.common.AppLog;
import com.bravatec.framework.common.ResultCallback;
import com.bravatec.home.model.NamedItem;
import com.bravatec.home.section.TopBrandsRequest;
import com.bravatec.ui.R;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final class TopBrandsCallback implements Callback<ResponseBody> {
    final HomeDataLoader loader;

    TopBrandsCallback(HomeDataLoader loader) {
        this.loader = loader;
    }

    @Override
    public final void onFailure(Call<ResponseBody> call, Throwable t) {
        try {
            loader.state.setCode(1009);
            String msg = t.toString();
            // Error code 3 when the throwable's text contains either resource string, 2 otherwise.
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
            new TopBrandsRequest();
            String responseString = response.body().string();
            ResultCallback resultCallback = loader;
            ArrayList<NamedItem> brandList = new ArrayList<>();
            Bundle bundle = new Bundle();
            bundle.putString("RESPONSE_DATA", "HOME_TOP_BRANDS");
            try {
                JSONObject responseJson = new JSONObject(responseString);
                // A substring test: any status text containing ok passes; a missing _callstatus or
                // status throws JSONException.
                if (responseJson.getJSONObject("_callstatus").getString("status").contains("ok")) {
                    JSONObject result = responseJson.getJSONObject("_payload").getJSONObject("result");
                    if (result.optJSONObject("getTopBrands") != null) {
                        // A missing value array leaves the list empty, and that empty list is
                        // still stored, which HomeDataLoader treats as success.
                        JSONArray brands = result.optJSONObject("getTopBrands").optJSONArray("value");
                        if (brands != null) {
                            for (int i = 0; i < brands.length(); i++) {
                                JSONObject brandJson = brands.getJSONObject(i);
                                NamedItem brand = new NamedItem();
                                // Each entry needs brandName, image_link and an integer Rank; the
                                // image link is kept as the label and the rank as the sort order,
                                // and any missing field ends in onResult(0, ...).
                                brand.setName(brandJson.getString("brandName"));
                                brand.setLabel(brandJson.getString("image_link"));
                                brand.setSortOrder(brandJson.getInt("Rank"));
                                brandList.add(brand);
                            }
                        }
                        bundle.putSerializable("TOP_BRANDS_BEAN", brandList);
                    } else {
                        bundle.putInt("errorintcode", 6000);
                        // optJSONObject is null on this branch, so String.valueOf stores the text
                        // null as the error code.
                        bundle.putString("errorcode", String.valueOf(result.optJSONObject("getTopBrands")));
                    }
                } else {
                    // Any other status is passed on as the error code, so the caller gets an error.
                    bundle.putString("errorcode", responseJson.getJSONObject("_callstatus").getString("status"));
                }
                // Code 1 is used for both outcomes; the loader separates them by errorcode and
                // TOP_BRANDS_BEAN.
                resultCallback.onResult(1, bundle);
            } catch (JSONException e) {
                e.printStackTrace();
                // HomeDataLoader.onResult ignores code 0, so a malformed response produces no
                // callback.
                resultCallback.onResult(0, bundle);
            }
        } catch (Exception e) {
            AppLog.logInfo(loader.context.getString(R.string.retrofit_error));
            loader.state.setCode(1009);
            // A failure to read the body, such as a null body on an unsuccessful HTTP status,
            // lands here; error code 3 when the message contains the
            // R.string.null_pointer_exception text, else 2.
            if (e.getMessage() != null && e.getMessage().contains(loader.context.getString(R.string.null_pointer_exception)))
                loader.state.setErrorCode(3);
            else
                loader.state.setErrorCode(2);
            loader.callback.onServiceError(loader.state);
        }
    }
}
