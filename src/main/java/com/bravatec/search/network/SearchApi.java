package com.bravatec.search.network;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.bravatec.framework.api.ApiCallback;
import com.bravatec.framework.api.BaseApiService;
import com.bravatec.framework.common.AppLog;
import com.bravatec.framework.common.AppPreferences;
import com.bravatec.framework.common.AppUtils;
import com.bravatec.framework.common.ResultCallback;
import com.bravatec.framework.network.ApiInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

/**
 * <h>Search API</h>
 */
public class SearchApi extends BaseApiService implements ResultCallback {

    /**
     * Api Interface class object
     */
    private ApiInterface apiInterface;

    /**
     * @param context input all activity context pass to BaseApiService
     * @param apiCallback input apicallback pass to BaseApiService
     */
    public SearchApi(Context context, ApiCallback apiCallback) {
        // A fresh bundle is created for every result in onResult, so keys from an earlier
        // search, type-ahead or refinement call do not reach later callbacks.
        super(context, apiCallback);
        bundle = new Bundle();
        this.context = context;
    }

    final Context context;
    private final String tag = SearchApi.class.getSimpleName();

    /**
     * Result data handed to the api callback
     */
    private Bundle bundle = null;


    /**
     * This method get response of search, type ahead and refinement
     *
     * @param resultCode 0= failure , 1 =success
     * @param data       is a bundle, have response
     */
    @Override
    public final void onResult(int resultCode, Bundle data) {
        // api codes: 1011 search, 1012 type ahead, 1010 refinements
        bundle = new Bundle();
        // A code-0 result carries no bean, so it takes the service-error branch of its type.
        if (resultCode == 0 || resultCode == 1) {

            if (data != null) {

                // RESPONSE_DATA is read without a null check; every callback here sets it, so a
                // bundle from elsewhere without it would throw.
                if (data.getString("RESPONSE_DATA").equalsIgnoreCase("SEARCH")) {
                    // Search failures are keyed "error_code", while type-ahead and refinement use
                    // "errorcode"; the keys must match what each callback writes.
                    if (data.getString("error_code") == null && data.getSerializable("SEARCH_BEAN") != null) {
                        bundle.putSerializable("search_data", data.getSerializable("SEARCH_BEAN"));
                        bundle.putInt("search_records", data.getInt("TotalRecords"));
                        state.setCode(1011);
                        state.setErrorCode(0);
                        state.setExtras(bundle);
                        // Success is reported through onConnectionError with status 0 and failure
                        // through onServiceError with status 4, so listeners tell them apart by
                        // status and api code, not by method name.
                        callback.onConnectionError(state);
                    } else {
                        bundle.putSerializable("search_data", data.getSerializable("error_code"));
                        state.setCode(1011);
                        state.setErrorCode(4);
                        state.setExtras(bundle);
                        callback.onServiceError(state);
                    }


                }

                if (data.getString("RESPONSE_DATA").equalsIgnoreCase("TYPE_AHEAD")) {
                    if (data.getString("errorcode") == null && data.getSerializable("TYPE_AHEAD_BEAN") != null) {
                        bundle.putSerializable("type_ahead_search_data", data.getSerializable("TYPE_AHEAD_BEAN"));
                        state.setCode(1012);
                        state.setErrorCode(0);
                        state.setExtras(bundle);
                        callback.onConnectionError(state);
                    } else {
                        bundle.putSerializable("type_ahead_search_data", data.getSerializable("errorcode"));
                        state.setCode(1012);
                        state.setErrorCode(4);
                        state.setExtras(bundle);
                        callback.onServiceError(state);
                    }

                }

                // A refinement result carries either a filter map or a category list, never both,
                // so REFINE_BEAN is tried before CATEGORY_BEAN.
                if (data.getString("RESPONSE_DATA").equalsIgnoreCase("REFINEMENT")) {


                    if (data.getString("errorcode") == null && data.getSerializable("REFINE_BEAN") != null) {
                        bundle.putSerializable("get_refinements_data", data.getSerializable("REFINE_BEAN"));
                    } else if (data.getString("errorcode") == null && data.getSerializable("CATEGORY_BEAN") != null) {
                        bundle.putSerializable("get_refinements_data", data.getSerializable("CATEGORY_BEAN"));
                    } else {
                        bundle.putSerializable("get_refinements_data", data.getSerializable("errorcode"));
                        state.setCode(1010);
                        state.setErrorCode(4);
                        state.setExtras(bundle);
                        callback.onServiceError(state);
                        // Return here so the success status below does not overwrite the error
                        // already reported.
                        return;
                    }
                    // CATEGORY_FLAG is "SINGLE" for a filter map and "MULTIPLE" for a category
                    // list, as set by RefinementCallback.
                    bundle.putSerializable("get_refinements_category_flag", data.getSerializable("CATEGORY_FLAG"));

                    state.setCode(1010);
                    state.setErrorCode(0);
                    state.setExtras(bundle);
                    callback.onConnectionError(state);

                }
            }

        }
    }

    /**
     * This method for api call of FETCHTYPEAHEAD
     *
     * @param typedString text typed by the user
     */


    public final void fetchTypeAhead(String typedString) {

        // The service is fetched again on each call; when it is null the request is dropped and no
        // callback fires.
        apiInterface = getApiService();

        if (apiInterface != null) {

            apiInterface.getTypeAhead(typedString, AppUtils.getCurrentTimestamp()).enqueue(new TypeAheadCallback(this));
        }

    }

    /**
     * This method for api  call search
     *
     * @param mapSearch search parameters, sorted by key
     */

    public final void search(TreeMap<String, String> mapSearch) {

        List<String> values = new ArrayList<>();
        StringBuilder proposedData = new StringBuilder();
        // TreeMap iteration is ordered by key, so the built string, and with it both hashes, is
        // the same for the same parameters.
        for (Map.Entry<String, String> entry : mapSearch.entrySet()) {
            // navParams and refinements values are inserted raw, without quotes, so they must
            // already be JSON text; every other value is quoted and escaped.
            if (entry.getKey().equals("navParams")) {
                proposedData.append("\"")
                        .append(entry.getKey())
                        .append("\":")
                        .append(entry.getValue());
            } else if (!entry.getKey().equals("refinements")) {
                proposedData.append("\"")
                        .append(entry.getKey())
                        .append("\"")
                        .append(":")
                        .append("\"")
                        .append(AppUtils.escapeJson(entry.getValue()))
                        .append("\"");
            } else {
                proposedData.append("\"")
                        .append(entry.getKey())
                        .append("\"")
                        .append(":")
                        .append(entry.getValue());
            }
            values.add(proposedData.toString());
            proposedData = new StringBuilder();
        }

        // The entries are joined with commas inside braces to form a JSON object, e.g.
        // ["\"q\":\"oil\"", "\"page\":\"1\""] becomes {"q":"oil","page":"1"}.
        String data = "{" + TextUtils.join(",", values) + "}";

        AppLog.logError(tag, "final data");
        String apiName = "";
        String md5 = "";


        String version = AppPreferences.getInstance().getString("CATALOG_VERSION", "v4.0");


        apiName = version + "Catalogsearch";

        // The hashed text is key, api name and body joined in this order; changing any part or the
        // order changes the signature.
        md5 = "<CATALOG_API_KEY>" + apiName + data;

        String secStep = "<CLIENT_KEY>|" + AppUtils.md5(md5);

        String secondStep = AppUtils.md5("<GLOBAL_API_KEY>" + apiName + data);

        // Code 1011 selects the service used for search; getRefinements uses 1010.
        apiInterface = getApiServiceForCode(1011);
        if (apiInterface != null) {
            apiInterface.search(secStep, version, "Catalog", "search", data, secondStep).enqueue(new SearchCallback(this));
        }

    }

    /**
     * This method for api  call Refinement
     *
     * @param mapFilterCat refinement parameters, sorted by key
     */

    public final void getRefinements(TreeMap<String, String> mapFilterCat) {
        String md5 = "";
        List<String> values = new ArrayList<>();

        StringBuilder proposedData = new StringBuilder();

        // Same building rules as search, except only refinements is inserted raw here.
        for (Map.Entry<String, String> entry : mapFilterCat.entrySet()) {

            if (entry.getKey().equals("refinements")) {
                proposedData.append("\"")
                        .append(entry.getKey())
                        .append("\":")
                        .append(entry.getValue());
            } else {
                proposedData.append("\"")
                        .append(entry.getKey())
                        .append("\"")
                        .append(":")
                        .append("\"")
                        .append(AppUtils.escapeJson(entry.getValue()))
                        .append("\"");
            }
            values.add(proposedData.toString());
            proposedData = new StringBuilder();

        }

        String data = "{" + TextUtils.join(",", values) + "}";

        AppLog.logError(tag, "final data");

        String apiName = "";

        String version = AppPreferences.getInstance().getString("CATALOG_VERSION", "v4.0");

        apiName = version + "CataloggetRefinements";

        // The first header is the client key, a pipe, then the MD5 of catalog key, api name and
        // data.
        md5 = "<CLIENT_KEY>|" + AppUtils.md5("<CATALOG_API_KEY>" + apiName + data);

        // Second hash over the same api name and data, with the global key.
        String authKey = AppUtils.md5("<GLOBAL_API_KEY>" + apiName + data);

        apiInterface = getApiServiceForCode(1010);
        if (apiInterface != null) {
            apiInterface.getRefinements(md5, version, "Catalog", "getRefinements", data, authKey).enqueue(new RefinementCallback(this));
        }

    }

}
