/*
 * Builds, signs and enqueues the catalog getRefinements and getBrands calls, and turns their
 * parsed results into RequestState updates for the screen's ApiCallback. Each fetch method
 * serialises a sorted map into a JSON string and enqueues the call with a callback object that
 * holds this repository. Those callbacks either come back through onResult or write the inherited
 * state and call onServiceError directly. Both requests share the inherited state object and
 * resultBundle, so every report overwrites the state fields before the callback runs.
 */
package com.bravatec.brands;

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

import okhttp3.ResponseBody;

import retrofit2.Call;

public class BrandsRepository extends BaseApiService implements ResultCallback {

    private final String TAG = BrandsRepository.class.getSimpleName();
    /**
     * Created once and reused for every result, so keys written for one response are still present
     * when a later one is reported. The same instance is attached as the state's extras each time.
     */
    private Bundle resultBundle = null;

    final Context context;

    public BrandsRepository(final Context context, final ApiCallback callback) {
        super(context, callback);
        resultBundle = new Bundle();
        this.context = context;
    }

    /**
     * Dispatches a parsed response by its RESPONSE_DATA tag, which both parsers always set. Code 1
     * means the payload was walked. A success goes out through callback.onConnectionError with
     * error code 0. A server error value goes out through onServiceError with error code 4, with
     * the value stored under the key the data would have used. A null bundle is ignored.
     */
    @Override
    public void onResult(int code, Bundle resultData) {

        if (code == 1 && resultData != null) {
            if (resultData.getString("RESPONSE_DATA").
                    equalsIgnoreCase("SUB_BRANDS")) {
                // A sub-brand list wins even when a selected brand is also present. For example, a
                // Part with two links reports that two-item list under get_refinements_data.
                if (resultData.getString("error_code") == null && resultData.
                        getSerializable("SUB_BRAND_BEAN") != null) {
                    resultBundle.putSerializable("get_refinements_data",
                            resultData.getSerializable("SUB_BRAND_BEAN"));
                    state.setCode(1010);
                    state.setErrorCode(0);
                    state.setExtras(resultBundle);
                    callback.onConnectionError(state);
                } else if (resultData.getString("error_code") == null &&
                        resultData.getString("selectedRefinement") != null) {
                    // With no Part block but a selected brand, the brand text is reported as error
                    // 4 of request 1010 under get_top_brands_data.
                    resultBundle.putSerializable("get_top_brands_data",
                            resultData.getSerializable("selectedRefinement"));
                    state.setCode(1010);
                    state.setErrorCode(4);
                    state.setExtras(resultBundle);
                    callback.onServiceError(state);
                } else {
                    // This branch is reached when error_code is set, or when neither a list nor a
                    // selected brand arrived. In the second case the stored value is null.
                    resultBundle.putSerializable("get_refinements_data",
                            resultData.getSerializable("error_code"));
                    state.setCode(1010);
                    state.setErrorCode(4);
                    state.setExtras(resultBundle);
                    callback.onServiceError(state);
                }
            }
            if (resultData.getString("RESPONSE_DATA").
                    equalsIgnoreCase("ALL_BRANDS")) {
                // The brands list exists only when the parser saw an object value. Otherwise
                // errorcode holds the plain value text, which is reported as error 4.
                if (resultData.getString("errorcode") == null &&
                        resultData.getSerializable("brands") != null) {
                    resultBundle.putSerializable("get_brands_data",
                            resultData.getSerializable("brands"));
                    state.setCode(1047);
                    state.setErrorCode(0);
                    state.setExtras(resultBundle);
                    callback.onConnectionError(state);
                } else {
                    resultBundle.putSerializable("get_brands_data",
                            resultData.getSerializable("errorcode"));
                    state.setCode(1047);
                    state.setErrorCode(4);
                    state.setExtras(resultBundle);
                    callback.onServiceError(state);
                }
            }

        } else if (resultData != null) {
            // Code 0 (a status that is not ok, or a failed parse) is reported as error 2 of its request
            state.setCode("SUB_BRANDS".equalsIgnoreCase(resultData.getString("RESPONSE_DATA")) ? 1010 : 1047);
            state.setErrorCode(2);
            callback.onServiceError(state);
        }
    }

    /**
     * Values under navParams and refinements are inserted unquoted and unescaped, so they must
     * already be JSON text; every other value is escaped and quoted. Because the map is a TreeMap,
     * key order is sorted, and that fixes the text the checksums cover. Example:
     * {refinements={"brand":"X"}, site=s} becomes {"refinements":{"brand":"X"},"site":"s"}.
     */
    public void fetchRefinements(TreeMap<String, String> map) {
        String strRequestData = null;

        List<String> mapAsString = new ArrayList<String>();
        for (Map.Entry<String, String> ty : map.entrySet()) {
            if (ty.getKey().equals("navParams")) {
                mapAsString.add("\"" + ty.getKey() + "\":" + ty.getValue());
            } else if (ty.getKey().equals("refinements")) {
                mapAsString.add("\"" + ty.getKey() + "\":" + ty.getValue());
            } else {
                mapAsString.add("\"" + ty.getKey() + "\":\"" + AppUtils.escapeJson(ty.getValue()) + "\"");
            }
        }
        strRequestData = "{" + TextUtils.join(",", mapAsString) + "}";
        AppLog.logInfo(TAG + "final data");
        ApiInterface apiInterface;
        StringBuilder callBuilder = new StringBuilder();
        StringBuilder strTempUserName = new StringBuilder();
        String strRequestMethod = "getRefinements";
        String strRequestNodeName = "Catalog";
        // A missing preference falls back to v4.0. The version is both sent as a parameter and
        // folded into the signed method name, which with the default is v4.0CataloggetRefinements.
        String catalogVersion = AppPreferences.getInstance().getString(
                "CATALOG_VERSION", "v4.0");
        String strLoginUserName = "APP_ID_PLACEHOLDER|";
        String loginPwd = "LOGIN_PWD_PLACEHOLDER";
        String tempLoginPwd = "TEMP_LOGIN_PWD_PLACEHOLDER";
        String strMethodName = catalogVersion + "Catalog" + strRequestMethod;
        // Signed user name and request checksum
        strTempUserName.append(tempLoginPwd);
        strTempUserName.append(strMethodName);
        strTempUserName.append(strRequestData);
        // The user-name parameter is the fixed prefix plus the MD5 of temp password, method name
        // and request data, so any change to the data string changes it.
        strTempUserName = new StringBuilder(
                strLoginUserName + AppUtils.md5(strTempUserName.toString()));
        // The final argument is a second MD5 over the same method name and data, but starting with
        // loginPwd instead of tempLoginPwd.
        callBuilder.append(loginPwd);
        callBuilder.append(strMethodName);
        callBuilder.append(strRequestData);
        // A null service skips the request, so neither callback runs and nothing is reported to
        // the screen.
        if ((apiInterface = getApiServiceForCode(1010)) != null) {
            Call<ResponseBody> responseBodyCall = apiInterface.getRefinements(
                    strTempUserName.toString(),
                    catalogVersion,
                    strRequestNodeName,
                    strRequestMethod,
                    strRequestData,
                    AppUtils.md5(callBuilder.toString()));

            responseBodyCall.enqueue(new RefinementsCallback(this));
        }
    }

    /**
     * Sends getBrands with the same signing scheme as fetchRefinements, but every value is quoted
     * without escaping and the object text is built from List.toString.
     */
    public void fetchBrands(TreeMap<String, String> map) {
        final String strRequestMethod;
        String strRequestData = null;

        List<String> mapAsString = new ArrayList<String>();
        for (Map.Entry<String, String> ty : map.entrySet()) {

            mapAsString.add("\"" + ty.getKey() + "\":\"" + ty.getValue() + "\"");

        }
        // List.toString gives ["a":"1", "b":"2"]. Swapping the brackets and then collapsing
        // comma-plus-whitespace yields {"a":"1","b":"2"}, the exact string that is signed and
        // sent.
        strRequestData = mapAsString.toString().replace("[", "{").replace("]", "}");

        strRequestData = strRequestData.replaceAll(",\\s+", ",");
        AppLog.logInfo(TAG + "final data");
        strRequestMethod = "getBrands";
        ApiInterface apiInterface;
        StringBuilder callBuilder = new StringBuilder();
        StringBuilder strTempUserName = new StringBuilder();
        final String strRequestNodeName = "Catalog";
        String catalogVersion = AppPreferences.getInstance().getString(
                "CATALOG_VERSION", "v4.0");
        String strLoginUserName = "APP_ID_PLACEHOLDER|";
        String loginPwd = "LOGIN_PWD_PLACEHOLDER";
        String tempLoginPwd = "TEMP_LOGIN_PWD_PLACEHOLDER";
        String strMethodName = catalogVersion + "Catalog" + strRequestMethod;
        // Signed user name and request checksum
        strTempUserName.append(tempLoginPwd);
        strTempUserName.append(strMethodName);
        strTempUserName.append(strRequestData);
        strTempUserName = new StringBuilder(
                strLoginUserName + AppUtils.md5(strTempUserName.toString()));
        callBuilder.append(loginPwd);
        callBuilder.append(strMethodName);
        callBuilder.append(strRequestData);
        // Code 1047 picks the service and is also the code BrandsCallback and onResult put on the
        // state for this request.
        if ((apiInterface = getApiServiceForCode(1047)) != null) {
            Call<ResponseBody> responseBodyCall = apiInterface.getBrands(
                    strTempUserName.toString(),
                    catalogVersion,
                    strRequestNodeName,
                    strRequestMethod,
                    strRequestData,
                    AppUtils.md5(callBuilder.toString()));

            responseBodyCall.enqueue(new BrandsCallback(this));
        }
    }
}
