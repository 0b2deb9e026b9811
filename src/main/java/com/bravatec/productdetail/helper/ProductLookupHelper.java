/*
 * Builds a signed getReviews request and turns its parsed reply into a state update for the
 * ApiCallback passed in. fetchReviews decodes the query, signs it with two MD5 digests and
 * enqueues the call with a ReviewsCallback. That callback parses the body and calls back into
 * onResult here. onResult sets code 1014 and moves either the review list or the server's error
 * code into the shared result Bundle.
 */
package com.bravatec.productdetail.helper;

import android.content.Context;
import android.os.Bundle;

import com.bravatec.framework.api.ApiCallback;
import com.bravatec.framework.api.BaseApiService;
import com.bravatec.framework.common.AppPreferences;
import com.bravatec.framework.common.AppUtils;
import com.bravatec.framework.common.ResultCallback;
import com.bravatec.framework.network.ApiInterface;

public final class ProductLookupHelper extends BaseApiService implements ResultCallback {
    final Context context;

    /**
     * One Bundle reused for every reply; each outcome overwrites the single "get_reviews_data" key
     * before it is attached to the state.
     */
    private Bundle result = null;

    public ProductLookupHelper(Context context, ApiCallback callback) {
        super(context, callback);
        this.result = new Bundle();
        this.context = context;
    }

    @Override
    public final void onResult(int resultCode, Bundle urlCallbackData) {
        // Only a result carrying the "GETREVIEWS" marker is handled. A code-0 result carries no
        // review list, so it is reported as a service error.
        if (urlCallbackData != null) {
            String reviews = urlCallbackData.getString("REVIEWS_DATA");
            if (reviews.equalsIgnoreCase("GETREVIEWS")) {
                if (urlCallbackData.getString("errorcode") == null && urlCallbackData.getSerializable("REVIEWS_BEAN") != null) {
                    result.putSerializable("get_reviews_data", urlCallbackData.getSerializable("REVIEWS_BEAN"));
                    state.setCode(1014);
                    state.setErrorCode(0);
                    state.setExtras(result);
                    callback.onConnectionError(state);
                    return;
                } else {
                    // The server's error code string goes under the same key as the review list,
                    // so receivers must check the error code to know which they got.
                    result.putSerializable("get_reviews_data", urlCallbackData.getSerializable("errorcode"));
                    state.setCode(1014);
                    state.setErrorCode(4);
                    state.setExtras(result);
                    callback.onServiceError(state);
                    return;
                }
            }
        }
        return;
    }

    public final void fetchReviews(String queryParam) {
        // Only these three escapes are decoded; for example "a%20b%26c" becomes "a b&c", while any
        // other percent sequence stays as it is.
        String replace = queryParam.replace("%22", "\"").replace("%20", " ").replace("%26", "&");
        AppPreferences.getInstance();
        // Catalog version falls back to "v4.0" when no preference is stored; it is both part of
        // the signed method name and a request parameter.
        String catalogVersion = AppPreferences.getString("CATALOG_VERSION", "v4.0");
        String method = catalogVersion + "CataloggetReviews";
        // The digest input is a fixed prefix plus method plus decoded query, e.g. prefix +
        // "v4.0CataloggetReviews" + "a b&c"; the Authorization value is the fixed device tag
        // followed by this hex digest.
        String md5 = AppUtils.md5("<SIGNATURE_SALT_1>" + method + replace);
        String authorization = "Example_AndroidDevice|".concat(String.valueOf(md5));
        // A second digest with a different prefix over the same method and query is sent as the
        // checksum parameter.
        String checksum = AppUtils.md5("<SIGNATURE_SALT_2>" + method + replace);
        ApiInterface apiServiceForCode = getApiServiceForCode(1021);
        // When no service exists for code 1021, nothing is sent and no callback of any kind fires.
        if (apiServiceForCode != null) {
            apiServiceForCode.getReviews(authorization, catalogVersion, "Catalog", "getReviews", replace, checksum).enqueue(new ReviewsCallback(this));
        }
    }
}
