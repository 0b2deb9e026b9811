/*
 * Parses the reply to a catalog search made by SearchApi into SearchResponseBean records, a total
 * count and an optional part refinement. These are returned in a SEARCH-tagged bundle through the
 * owner's onResult. Code 1 is sent after parsing, with either SEARCH_BEAN or error_code set; code
 * 0 is sent when a required JSON key is missing. HTTP errors, body read failures and network
 * failures skip onResult. They report through the owner's shared state and callback under code
 * 1011, with the error code chosen from the kind of failure.
 */
package com.bravatec.search.network;

import android.os.Bundle;

import com.bravatec.framework.common.AppLog;
import com.bravatec.framework.common.ResultCallback;
import com.bravatec.search.bean.SearchResponseBean;
import com.bravatec.search.request.CategorySearchRequest;
import com.bravatec.ui.R;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final class SearchCallback implements Callback<ResponseBody> {


    /**
     * Owning SearchApi. Its state object is shared with every other callback it creates, so the
     * code and error code are set again before each report.
     */
    final SearchApi owner;

    /**
     * @param searchApi api object that receives the parsed result
     */

    SearchCallback(SearchApi searchApi) {
        this.owner = searchApi;
    }

    /**
     * This Method Handle Response
     *
     * @param call     Send Request Method
     * @param response Get Response Method
     */

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {


        try {
            if (response.isSuccessful()) {


                CategorySearchRequest categorySearchRequest = new CategorySearchRequest();
                String loginData = null;

                // The body can be read only once; a null body throws and lands in the outer catch,
                // which reports a service error.
                loginData = response.body().string();

                ResultCallback resultCallback = owner;
                ArrayList<SearchResponseBean> list = new ArrayList<>();
                Bundle bundle = new Bundle();
                // onResult routes on this tag, so it is put first, before any parse that might
                // throw.
                bundle.putString("RESPONSE_DATA", "SEARCH");
                try {
                    AppLog.logDebug("SEARCH RESPONSE");
                    // _payload and result are required; if either is absent the parse throws and
                    // takes the code-0 path.
                    JSONObject result = new JSONObject(loginData).getJSONObject("_payload").getJSONObject("result");
                    String.valueOf(result);
                    AppLog.logDebug("SEARCH_RESULT");
                    if (result.optJSONObject("search") != null) {
                        JSONObject value = result.optJSONObject("search").getJSONObject("value");
                        JSONArray records = value.getJSONArray("records");
                        for (int i = 0; i < records.length(); i++) {
                            JSONObject record = records.getJSONObject(i);
                            SearchResponseBean bean = new SearchResponseBean();
                            bean.setId(record.getString("id"));
                            bean.setProductId(record.getString("productId"));
                            bean.setManufacturing(record.getString("mfr_number"));
                            bean.setName(record.getString("name"));
                            // category and image are optional and become empty strings when
                            // absent. Every other field, including all pricing fields, is
                            // required, and one missing field fails the whole reply.
                            bean.setCategoryName(record.optString("category"));
                            bean.setRating(record.getString("review_rating"));
                            bean.setReviewCount(record.getString("review_count"));
                            bean.setBrand(record.getString("brand"));
                            bean.setLabel(record.optString("image"));
                            bean.setSku(record.getString("sku"));
                            JSONObject pricing = record.getJSONObject("pricing");
                            bean.setCore(pricing.getString("core"));
                            bean.setHandling(pricing.getString("handling"));
                            bean.setShipping(pricing.getString("shipping"));
                            bean.setSpecialPrice(pricing.getString("special_price"));
                            bean.setListPrice(pricing.getString("list_price"));
                            bean.setRegularPrice(pricing.getString("regular_price"));
                            bean.setYousavePrice(pricing.getString("save_amount"));
                            // Loyalty points are optional; a missing second msg entry is left
                            // empty.
                            if (record.optJSONObject("loyaltypoints") != null) {
                                if (!record.optJSONObject("loyaltypoints").has("error")) {
                                    JSONArray messages = record.getJSONObject("loyaltypoints")
                                            .getJSONArray("msg");
                                    // An empty msg array throws here and fails the whole reply
                                    // with code 0.
                                    bean.setApwRewardsMsg0(messages.getString(0));
                                    bean.setApwRewardsMsg1(messages.optString(1));
                                } else {
                                    // When loyaltypoints has an error key, its message is kept
                                    // instead of the reward messages.
                                    bean.setApwRewardsErrorMsg(record.getJSONObject("loyaltypoints").getString("error"));
                                }
                            }
                            list.add(bean);
                        }
                        JSONObject selectedRefinements = value.optJSONObject("selectedRefinements");
                        if (selectedRefinements != null) {
                            // optString gives an empty string rather than null for a missing key.
                            // So part is put whenever selectedRefinements exists, possibly as an
                            // empty string.
                            String part = selectedRefinements.optString("part");
                            if (part != null) {
                                bundle.putString("part", part);
                            }
                        }
                        // A missing MetaInfo object leaves the total at 0.
                        JSONObject metaInfo = value.optJSONObject("MetaInfo");
                        // A MetaInfo without that exact key, or with a non-numeric value there,
                        // also gives 0.
                        int totalRecords = metaInfo != null ? metaInfo.optInt("Total Number of Matching Records") : 0;
                        String.valueOf(totalRecords);
                        AppLog.logDebug("totalRecords:Parser");
                        bundle.putInt("TotalRecords", totalRecords);
                        // The list is empty when records is an empty array; onResult still treats
                        // a non-null SEARCH_BEAN as success.
                        bundle.putSerializable("SEARCH_BEAN", list);
                    } else {
                        // A non-object search value, such as an error string, is stored under
                        // error_code, the key that onResult's SEARCH branch checks. A missing
                        // search key throws and takes the code-0 path.
                        bundle.putString("error_code", result.getString("search"));
                    }
                    resultCallback.onResult(1, bundle);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Code 0 carries no bean, so onResult reports it as a service error.
                    resultCallback.onResult(0, bundle);
                }

            } else {

                // An unsuccessful HTTP status sets state and reports it as a service error.
                owner.state.setCode(1011);
                owner.state.setErrorCode(3);
                owner.callback.onServiceError(owner.state);
            }
        } catch (Exception exception) {
            // Read failures and any runtime exception end here as error code 3, including one
            // raised by onResult or the listener.
            AppLog.logError(owner.context.getString(R.string.retrofit_error), exception.toString());
            owner.state.setCode(1011);
            owner.state.setErrorCode(3);
            owner.callback.onServiceError(owner.state);
        }
    }

    /**
     * This Method Handle Failure Response
     *
     * @param call Send Request Method
     * @param t    Get Exception
     */

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        try {
            owner.state.setCode(1011);
            // A Throwable without a cause is matched by its own text.
            Throwable source = t.getCause() != null ? t.getCause() : t;
            String cause = source.toString();

            // The error code is 3 when the text contains the conncet_exception or the
            // interrupted_io_exception resource string; otherwise it is 2.
            if (cause.contains(owner.context.getString(R.string.conncet_exception)) || cause.contains(owner.context.getString(R.string.interrupted_io_exception))) {
                owner.state.setErrorCode(3);
            } else {
                owner.state.setErrorCode(2);
            }
            owner.callback.onServiceError(owner.state);
        } catch (Exception e) {
            // A failure while reporting is only logged; the listener gets no notice.
            AppLog.logError(owner.context.getString(R.string.retrofit_error), e.toString());
        }
    }

}
