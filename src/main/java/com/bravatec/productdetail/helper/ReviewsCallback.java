/*
 * Parses a getReviews reply into a list of DetailedReviewBean objects and hands it back to the
 * owning ProductLookupHelper through onResult. Every bundle carries the "GETREVIEWS" marker that
 * onResult looks for. A list comes back under "REVIEWS_BEAN", or a server error code under
 * "errorcode". Transport failures and unexpected exceptions skip onResult and go straight to the
 * owner's callback as service errors with code 1021.
 */
package com.bravatec.productdetail.helper;

import android.os.Bundle;

import com.bravatec.framework.common.AppLog;
import com.bravatec.framework.common.ResultCallback;
import com.bravatec.productdetail.model.DetailedReviewBean;
import com.bravatec.productdetail.parser.ReviewsParser;
import com.bravatec.ui.R;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Works only through the owner's state, context and callback fields; it keeps no state of its own.
 */
final class ReviewsCallback implements Callback<ResponseBody> {
    final ProductLookupHelper owner;

    ReviewsCallback(ProductLookupHelper productLookupHelper) {
        this.owner = productLookupHelper;
    }

    @Override
    public final void onFailure(Call<ResponseBody> call, Throwable throwable) {
        try {
            this.owner.state.setCode(1021);
            // String.valueOf gives "null" instead of throwing if the chosen throwable were null,
            // so the resource comparison below still runs.
            String causeString = String.valueOf(throwable.getCause() != null ? throwable.getCause() : throwable);
            if (causeString.contains(this.owner.context.getString(R.string.conncet_exception)) || causeString.contains(this.owner.context.getString(R.string.interrupted_io_exception))) {
                this.owner.state.setErrorCode(3);
            } else {
                this.owner.state.setErrorCode(2);
            }
            this.owner.callback.onServiceError(this.owner.state);
        } catch (Exception e) {
            // Logged only; if setting the state or looking up resources fails, the caller gets no
            // notification.
            AppLog.logInfo(this.owner.context.getString(R.string.retrofit_error));
        }
    }

    @Override
    public final void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        try {
            ReviewsParser reviewsParser = new ReviewsParser();
            String string = response.body().string();
            ResultCallback resultCallback = this.owner;
            ArrayList arrayList = new ArrayList();
            Bundle bundle = new Bundle();
            // The marker is put first, so onResult recognises the bundle on every path, including
            // parse failures with result code 0.
            bundle.putString("REVIEWS_DATA", "GETREVIEWS");
            if (string != null) {
                JSONArray jSONArray;
                JSONObject jSONObject;
                try {
                    String errorCode;
                    JSONObject result = new JSONObject(string).getJSONObject("_payload").getJSONObject("result");
                    // An object here means reviews were returned; any other value, such as a plain
                    // string, is read in the else branch as an error code.
                    jSONObject = result.optJSONObject("getReviews");
                    if (jSONObject != null) {
                        jSONObject = jSONObject.getJSONObject("value");
                        // Only the entry under the first name that names() returns is used; any
                        // further entries in "value" are ignored. An empty "value" leaves names()
                        // null, so that failure lands in the outer catch and not in the
                        // JSONException branch.
                        JSONObject firstEntry = jSONObject.getJSONObject(jSONObject.names().getString(0));
                        jSONArray = firstEntry.getJSONArray("reviews");
                        // Each review must have all nine fields; a single missing one throws
                        // JSONException, discards the beans built so far and reports code 0.
                        for (int i = 0; i < jSONArray.length(); i++) {
                            JSONObject review = jSONArray.getJSONObject(i);
                            DetailedReviewBean detailedReviewBean = new DetailedReviewBean();
                            detailedReviewBean.setTitle(review.getString("Review Title"));
                            detailedReviewBean.setName(review.getString("Reviewer_Nickname"));
                            detailedReviewBean.setDate(review.getString("Submission Date"));
                            detailedReviewBean.setAppearance(review.getString("Appearance"));
                            detailedReviewBean.setEaseOfUse(review.getString("Ease of Use/Installation"));
                            detailedReviewBean.setQuality(review.getString("Quality"));
                            detailedReviewBean.setPerformance(review.getString("Performance"));
                            detailedReviewBean.setOverallRating(review.getString("Overall_Rating"));
                            detailedReviewBean.setDescription(review.getString("Review Text"));
                            arrayList.add(detailedReviewBean);
                        }
                        bundle.putSerializable("REVIEWS_BEAN", arrayList);
                    } else {
                        // getString also accepts a number, so a numeric code is returned as its
                        // text.
                        errorCode = result.getString("getReviews");
                        System.out.println("Error Code:".concat(String.valueOf(errorCode)));
                        bundle.putString("errorcode", errorCode);
                    }
                    // Code 1 is sent both for a review list and for an error code; onResult tells
                    // them apart by which key is present.
                    resultCallback.onResult(1, bundle);
                } catch (JSONException e) {
                    e.printStackTrace();
                    resultCallback.onResult(0, bundle);
                }

            } else {
                resultCallback.onResult(0, bundle);
            }
        } catch (Exception e) {
            AppLog.logInfo(this.owner.context.getString(R.string.retrofit_error));
            this.owner.state.setCode(1021);
            // Error code 3 only when the exception message contains the null_pointer_exception
            // resource text; otherwise 2.
            if (e.getMessage() != null && e.getMessage().contains(this.owner.context.getString(R.string.null_pointer_exception))) {
                this.owner.state.setErrorCode(3);
            } else {
                this.owner.state.setErrorCode(2);
            }
            this.owner.callback.onServiceError(this.owner.state);
        }
    }
}
