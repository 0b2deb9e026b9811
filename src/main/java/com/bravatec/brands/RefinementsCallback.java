/*
 * Handles the getRefinements HTTP result for BrandsRepository, parsing the JSON here rather than
 * in a parser class. The result is a Bundle tagged SUB_BRANDS that goes to the repository's
 * onResult. It is sent with code 1 once the JSON has been walked, or with code 0 if a
 * JSONException stops parsing, carrying whatever keys were already added. Transport failures and
 * other exceptions bypass onResult and instead set request code 1010 with error 2 or 3 for
 * callback.onServiceError.
 */
package com.bravatec.brands;

import android.os.Bundle;

import com.bravatec.brands.model.RefinementBean;
import com.bravatec.brands.parser.ResponseParser;
import com.bravatec.framework.cartcount.ResultBase;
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

final class RefinementsCallback implements Callback<ResponseBody> {

    final BrandsRepository presenter;

    RefinementsCallback(BrandsRepository brandsRepository) {
        presenter = brandsRepository;
    }

    @Override
    public final void onFailure(Call<ResponseBody> call, Throwable t) {

        try {
            presenter.state.setCode(1010);
            // String.valueOf gives the toString text of the cause, or of t itself, to match
            // against the two resource strings.
            String message = String.valueOf(t.getCause() != null ? t.getCause() : t);
            if (message.contains(presenter.context.getString(R.string.conncet_exception))
                    || message.contains(presenter.context.
                    getString(R.string.interrupted_io_exception))) {
                presenter.state.setErrorCode(3);
                presenter.callback.onServiceError(presenter.state);
            } else {
                presenter.state.setErrorCode(2);
                presenter.callback.onServiceError(presenter.state);
            }
        } catch (Exception e) {
            AppLog.logInfo(presenter.context.getString(R.string.retrofit_error));
        }

    }

    @Override
    public final void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

        try {
            final ResultBase mResultBase = new ResponseParser();

            ResponseBody responseBody = response.body();
            String result = responseBody.string();
            ResultCallback mCallback = presenter;
            ArrayList<RefinementBean> subBrandList = new ArrayList<RefinementBean>();
            Bundle mResultBundle = null;
            // Stays 0 unless parsing reaches the end, so a JSONException reports code 0, which
            // onResult turns into error 2 of request 1010.
            int mResultCode = 0;
            mResultBundle = new Bundle();
            mResultBundle.putString("RESPONSE_DATA", "SUB_BRANDS");

            try {
                RefinementBean refinement;
                JSONArray mJsonArrayOfRecords;
                JSONObject jSonObject;
                int count;
                AppLog.logWarning("GET SUB BRANDS RESPONSE");
                JSONObject mJsonObject = new JSONObject(result);
                JSONObject payload = mJsonObject.getJSONObject("_payload");
                JSONObject mGetRefinements = payload.optJSONObject("result");
                JSONObject refinements;
                if (mGetRefinements != null) {
                    // getRefinements is either an object holding value or a plain string, and the
                    // string is taken as the error code. For example, {"getRefinements":"E1"} puts
                    // E1 under error_code.
                    if (mGetRefinements.optJSONObject("getRefinements") == null) {
                        mResultBundle.putString("error_code", mGetRefinements.getString("getRefinements"));
                    } else {
                        refinements = mGetRefinements.
                                optJSONObject("getRefinements");
                        JSONObject refinementsValue = refinements.getJSONObject("value");
                        if (refinementsValue.optJSONObject("Part") != null) {
                            JSONObject mNavigationObject = refinementsValue.getJSONObject("Part");
                            JSONObject mLinkObject = mNavigationObject.getJSONObject("link");
                            // link maps names to records, and toJSONArray collects their values in
                            // the order names() returns. Each record must be an object with
                            // ref_name, type and an integer NumRecs, or the loop throws.
                            mJsonArrayOfRecords = mLinkObject.toJSONArray(mLinkObject.names());
                            for (count = 0; count < mJsonArrayOfRecords.length(); count++) {
                                jSonObject = mJsonArrayOfRecords.getJSONObject(count);
                                refinement = new RefinementBean();
                                refinement.setRefName(jSonObject.getString("ref_name"));
                                refinement.setType(jSonObject.getString("type"));
                                refinement.setNumRecs(jSonObject.getInt("NumRecs"));
                                subBrandList.add(refinement);
                            }
                            mResultBundle.putSerializable("SUB_BRAND_BEAN", subBrandList);
                        }
                        // selectedRefinements.brand is required even after a list was built. If it
                        // is missing, the JSONException path reports code 0 and the stored list is
                        // dropped as error 2.
                        JSONObject selectedRefinements = refinementsValue.getJSONObject("selectedRefinements");
                        String brand = selectedRefinements.getString("brand");
                        mResultBundle.putString("selectedRefinement", brand);
                    }
                } else {
                    // Without a result object, a non-empty top-level error_code is copied. If
                    // there is none, the bundle holds only the tag, and onResult reports error 4
                    // with a null value.
                    if (payload.optString("error_code").length() != 0) {
                        mResultBundle.putString("error_code", payload.
                                optString("error_code"));
                    }
                }
                mResultCode = 1;
                mCallback.onResult(mResultCode, mResultBundle);
            } catch (JSONException e) {
                e.printStackTrace();
                mCallback.onResult(mResultCode, mResultBundle);
            }
        } catch (Exception e) {
            // Reached by non-JSON failures such as a null body, and by runtime exceptions thrown
            // from onResult or the screen methods it calls.
            AppLog.logInfo(presenter.context.getString(R.string.retrofit_error));
            presenter.state.setCode(1010);
            presenter.state.setErrorCode(2);
            presenter.callback.onServiceError(presenter.state);
        }


    }

}
