/*
 * Sends category and subcategory requests to the catalog service and turns the parsed replies into
 * calls on the caller's ApiCallback. Each fetch method serialises a sorted request map into a JSON
 * string, signs it with two MD5 hashes and enqueues an asynchronous Retrofit call. The matching
 * level callback parses the body into a Bundle and calls back into onResult. onResult then fills
 * the inherited state with code 1008 and an error code, and sends it to the callback.
 */
package com.bravatec.categories.network;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.bravatec.framework.api.ApiCallback;
import com.bravatec.framework.api.BaseApiService;
import com.bravatec.framework.common.AppPreferences;
import com.bravatec.framework.common.AppUtils;
import com.bravatec.framework.common.ResultCallback;
import com.bravatec.framework.network.ApiInterface;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class CategoryFetcher extends BaseApiService implements ResultCallback {

    private final String tag = CategoryFetcher.class.getSimpleName();
    /**
     * Shared by every onResult call and never cleared, so entries from an earlier result stay in
     * it; each path overwrites only "get_categories_data".
     */
    private Bundle bundle = null;
    private ApiInterface apiService;

    /**
     * initialise object of CategoryFetcher with calling super class
     *
     * @param context  context
     * @param callback callback
     */
    public CategoryFetcher(Context context, ApiCallback callback) {
        super(context, callback);
        bundle = new Bundle();
        this.context = context;
    }

    /**
     * Read by the level callbacks to look up string resources when classifying failures and
     * logging.
     */
    final Context context;

    /**
     * Both response levels share one routing rule. A bundle with no "error_code" and a non-null
     * "CATEGORY_BEAN" gets error code 0 and its bean list under "get_categories_data". Any other
     * bundle gets error code 4 and its error text.
     */
    @Override
    public final void onResult(int resultCode, Bundle resultData) {


        // Code 1 carries a response; code 0, sent after a JSON parse failure, is reported to the
        // caller as a service error.
        if (resultCode == 1) {
            if (resultData != null) {
                // "RESPONSE_DATA" is always set by the level callbacks, and its value picks the
                // branch. A code-1 bundle with any other tag reaches no callback.
                if (resultData.getString("RESPONSE_DATA").equalsIgnoreCase("CATEGORY_LEVEL1")) {
                    if (resultData.getString("error_code") == null && resultData.getSerializable("CATEGORY_BEAN") != null) {

                        bundle.putSerializable("get_categories_data", resultData.getSerializable("CATEGORY_BEAN"));
                        state.setCode(1008);
                        state.setErrorCode(0);
                        state.setExtras(bundle);
                        callback.onConnectionError(state);
                    } else {
                        // The server's error text, or "NULL" for an empty level-1 list, is passed
                        // to the caller in the same key that carries the list on success.
                        bundle.putSerializable("get_categories_data", resultData.getSerializable("error_code"));
                        state.setCode(1008);
                        state.setErrorCode(4);
                        state.setExtras(bundle);
                        callback.onServiceError(state);
                    }
                } else if (resultData.getString("RESPONSE_DATA").equalsIgnoreCase("CATEGORY_LEVEL2")) {
                    if (resultData.getString("error_code") == null && resultData.getSerializable("CATEGORY_BEAN") != null) {
                        bundle.putSerializable("get_categories_data", resultData.getSerializable("CATEGORY_BEAN"));
                        state.setCode(1008);
                        state.setErrorCode(0);
                        state.setExtras(bundle);

                        callback.onConnectionError(state);
                    } else {
                        bundle.putSerializable("get_categories_data", resultData.getSerializable("error_code"));
                        state.setCode(1008);
                        state.setErrorCode(4);
                        state.setExtras(bundle);

                        callback.onServiceError(state);
                    }
                }
            }
        } else {
            // resultData can be null on this path, and the extra is then null.
            bundle.putSerializable("get_categories_data", resultData != null ? resultData.getSerializable("error_code") : null);
            state.setCode(1008);
            state.setErrorCode(4);
            state.setExtras(bundle);
            callback.onServiceError(state);
        }
    }

    /**
     * fetch list of categories from server
     *
     * @param category request map
     */
    public final void fetchLevel1Categories(TreeMap<String, String> category) {
        // A TreeMap iterates in ascending key order, so the same map always gives the same JSON
        // string and the same hashes; for example {b=2, a=1} becomes {"a":"1","b":"2"}.
        ArrayList<String> strParams = new ArrayList<>();
        java.util.Iterator iterator = category.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry mapEntry = (Map.Entry) iterator.next();
            strParams.add("\"" + mapEntry.getKey() + "\":\"" + AppUtils.escapeJson(mapEntry.getValue()) + "\"");
        }
        // The "k":"v" entries, values escaped, are joined into {"k":"v","k2":"v2"}.
        String strParams_String = "{" + TextUtils.join(",", strParams) + "}";
        new StringBuilder().append(tag).append("final data");
        AppPreferences appPreferences = AppPreferences
                .getInstance();

        // Falls back to "v4.0" when no version is stored, so the method string becomes
        // "v4.0CataloggetCategories".
        String strVersion = appPreferences.getString("CATALOG_VERSION", "v4.0");
        String catalog = strVersion + "CataloggetCategories";
        String strSecKey = "SECRET_KEY_PLACEHOLDER" + catalog;
        String strHashAppId = "APP_ID_KEY_PLACEHOLDER" + catalog;
        // The auth value is the fixed device label, a pipe, then the MD5 of a constant prefix, the
        // method string and the exact parameter JSON. Any change in how the JSON is built changes
        // this hash.
        String auth = "Shop_AndroidDevice|"
                + AppUtils.md5(strSecKey + strParams_String);
        // The app id is an MD5 built the same way from a different constant prefix.
        String appId = AppUtils.md5(strHashAppId
                + strParams_String);
        // When no service is returned for code 1008, nothing is sent and the caller never hears
        // back.
        apiService = getApiServiceForCode(1008);
        if (apiService != null) {
            Call<ResponseBody> call = apiService.getAllCategories(
                    auth,
                    strVersion,
                    "Catalog",
                    "getCategories",
                    strParams_String,
                    appId);

            // The request runs asynchronously, and CategoryLevel1Callback reports back through
            // onResult.
            call.enqueue(new CategoryLevel1Callback(this));

        }
    }

    /**
     * get list of sub-categories for specific category
     *
     * @param category request map
     */
    public final void fetchLevel2Categories(TreeMap<String, String> category) {
        // The request is built exactly as in fetchLevel1Categories, with the same method and
        // signing. Only the callback that parses the reply differs.
        ArrayList<String> strParams = new ArrayList<>();
        java.util.Iterator iterator = category.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry mapEntry = (Map.Entry) iterator.next();
            strParams.add("\"" + mapEntry.getKey() + "\":\"" + AppUtils.escapeJson(mapEntry.getValue()) + "\"");
        }
        String strParams_String = "{" + TextUtils.join(",", strParams) + "}";
        new StringBuilder().append(tag).append("final data");
        AppPreferences appPreferences = AppPreferences
                .getInstance();

        String strVersion = appPreferences.getString("CATALOG_VERSION", "v4.0");
        String catalog = strVersion + "CataloggetCategories";
        String strSecKey = "SECRET_KEY_PLACEHOLDER" + catalog;
        String strHashAppId = "APP_ID_KEY_PLACEHOLDER" + catalog;
        String auth = "Shop_AndroidDevice|"
                + AppUtils.md5(strSecKey + strParams_String);
        String appId = AppUtils.md5(strHashAppId
                + strParams_String);
        apiService = getApiServiceForCode(1008);
        if (apiService != null) {
            Call<ResponseBody> call = apiService.getAllCategories(
                    auth,
                    strVersion,
                    "Catalog",
                    "getCategories",
                    strParams_String,
                    appId);

            // CategoryLevel2Callback parses the reply and tags its bundle "CATEGORY_LEVEL2".
            call.enqueue(new CategoryLevel2Callback(this));

        }
    }
}
