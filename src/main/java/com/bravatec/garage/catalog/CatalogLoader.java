/*
 * Builds signed requests for five catalog lookups (years, makes, models, sub-models and engines)
 * and turns their results into status updates for the ApiCallback. Each request method turns its
 * TreeMap into JSON text and signs it twice with MD5. It then picks a service by a numeric code
 * and enqueues the call with a Retrofit callback for that lookup. YearCallback parses the years
 * itself and reports to onResult, while the other callbacks hand the body and this loader to a
 * parser. onResult maps the response tag back to the same numeric code, stores the payload in the
 * reused bundle and notifies the caller through the inherited state and callback.
 */
package com.bravatec.garage.catalog;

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
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The <b>CatalogLoader</b> class is responsible to
 * manage the communication between Android and Cloud Service.
 * <p/>
 * It handles following web services
 * 1. GetYear
 * 2. GetMakes
 * 3. GetModels
 * 4. GetSubModels
 * 5. GetEngines
 */
public class CatalogLoader extends BaseApiService implements ResultCallback {

    private final String tag = CatalogLoader.class.getSimpleName();
    private ApiInterface api;
    /**
     * Every request method overwrites this with the MD5 signature of its own request just before
     * enqueuing, so it only ever holds the latest request's value.
     */
    private String signature;
    /**
     * Created once in the constructor and reused for every result. Keys written by an earlier
     * lookup, such as select_year_data, are still present when a later lookup's state is delivered
     * with this same bundle as extras.
     */
    private Bundle bundle = null;
    /**
     * The callback classes read this to fetch the string resources they use for logging and for
     * matching exception text.
     */
    final Context context;

    public CatalogLoader(Context aContext, ApiCallback aCallback) {
        super(aContext, aCallback);

        bundle = new Bundle();
        context = aContext;
    }

    /**
     * Returns a fixed prefix, a pipe, then the MD5 of salt + action + JSON in that order. Callers
     * pass the version already joined to the action, for example "v4.0" + "CataloggetYears". Any
     * change to the JSON text, the version or the action therefore changes the hash.
     */
    private static String makeAuthHeader(String json, String anAction) {
        final String salt2 = "SALT_PLACEHOLDER";
        String enc = AppUtils.md5(salt2 + anAction + json);
        return "APW_AndroidDevice|" + enc;
    }

    /**
     * Maps the response type of the result to the matching data
     * and forwards it to the callback.
     */
    @Override
    public final void onResult(int resultCode, Bundle data) {

        //result code.
        if (resultCode == 1 && data != null) {

            // Falls back to the key name itself when no RESPONSE_DATA entry exists. That text
            // matches no case below, so index stays -1 and nothing is forwarded.
            String action = "RESPONSE_DATA";
            if (data.getString(action) != null) {
                action = data.getString(action);
            }
            int index = -1;
            // Turns the response tag into a branch index. YearCallback always tags its bundle
            // YEAR_RESPONSE.
            switch (action) {
                case "YEAR_RESPONSE":
                    index = 0;
                    break;
                case "MAKE_RESPONSE":
                    index = 1;
                    break;
                case "MODEL_RESPONSE":
                    index = 2;
                    break;
                case "SUBMODEL_RESPONSE":
                    index = 3;
                    break;
                case "ENGINE_RESPONSE":
                    index = 4;
                    break;

            }
            //switch case for response type.
            switch (index) {

                // Every branch follows one pattern with its own keys and code: years 1003, makes
                // 1004, models 1005, sub-models 1006, engines 1007. These are the same codes the
                // request methods pass to getApiServiceForCode and the callbacks write into state.
                case 0:
                    // Success needs both conditions: no error_code string and a non-null bean. If
                    // the bean is merely absent, the else branch runs and stores whatever
                    // error_code holds, which may be null.
                    if (data.getString("error_code") == null && data.getSerializable("YEAR_BEAN") != null) {

                        bundle.putSerializable("select_year_data", data.getSerializable("YEAR_BEAN"));
                        state.setCode(1003);
                        state.setErrorCode(0);
                        state.setExtras(bundle);
                        // Success goes out through onConnectionError with error code 0 and the
                        // bundle as extras. The else branch instead uses error code 4 and
                        // onServiceError.
                        callback.onConnectionError(state);

                    } else {

                        // The error entry goes under the same select_year_data key, so that key
                        // holds either the year list or the error value, depending on the branch
                        // taken.
                        bundle.putSerializable("select_year_data", data.getSerializable("error_code"));
                        state.setCode(1003);
                        state.setErrorCode(4);
                        state.setExtras(bundle);
                        callback.onServiceError(state);
                    }

                    break;

                case 1:

                    if (data.getString("error_code") == null && data.getSerializable("MAKE_BEAN") != null) {

                        bundle.putSerializable("select_make_data", data.getSerializable("MAKE_BEAN"));
                        state.setCode(1004);
                        state.setErrorCode(0);
                        state.setExtras(bundle);
                        callback.onConnectionError(state);

                    } else {
                        bundle.putSerializable("select_make_data", data.getSerializable("error_code"));
                        state.setCode(1004);
                        state.setErrorCode(4);
                        state.setExtras(bundle);
                        callback.onServiceError(state);
                    }
                    break;

                case 2:

                    if (data.getString("error_code") == null && data.getSerializable("MODEL_BEAN") != null) {

                        bundle.putSerializable("select_model_data", data.getSerializable("MODEL_BEAN"));
                        state.setCode(1005);
                        state.setErrorCode(0);
                        state.setExtras(bundle);
                        callback.onConnectionError(state);

                    } else {
                        bundle.putSerializable("select_model_data", data.getSerializable("error_code"));
                        state.setCode(1005);
                        state.setErrorCode(4);
                        state.setExtras(bundle);
                        callback.onServiceError(state);
                    }
                    break;

                case 3:

                    if (data.getString("error_code") == null && data.getSerializable("SUBMODEL_BEAN") != null) {

                        bundle.putSerializable("select_sub_model_data", data.getSerializable("SUBMODEL_BEAN"));
                        state.setCode(1006);
                        state.setErrorCode(0);
                        state.setExtras(bundle);
                        callback.onConnectionError(state);

                    } else {
                        bundle.putSerializable("select_sub_model_data", data.getString("error_code"));
                        state.setCode(1006);
                        state.setErrorCode(4);
                        state.setExtras(bundle);
                        callback.onServiceError(state);
                    }
                    break;
                case 4:

                    if (data.getString("error_code") == null && data.getSerializable("ENGINE_BEAN") != null) {

                        bundle.putSerializable("select_engine_data", data.getSerializable("ENGINE_BEAN"));
                        state.setCode(1007);
                        state.setErrorCode(0);
                        state.setExtras(bundle);
                        callback.onConnectionError(state);

                    } else {

                        bundle.putSerializable("select_engine_data", data.getString("error_code"));
                        state.setCode(1007);
                        state.setErrorCode(4);
                        state.setExtras(bundle);
                        callback.onServiceError(state);
                    }
                    break;
            }
        }

    }


    /**
     * Sends the getYears lookup. TreeMap iteration order fixes the JSON text that both hashes
     * cover, so the same entries always give the same header and signature. The version comes from
     * the CATALOG_VERSION preference and is "v4.0" when that preference is unset.
     */
    public final void requestYears(TreeMap<String, String> aRequestData) {

        String finalData = mapToJson(aRequestData);

        new StringBuilder().append(tag).append("final data");

        AppPreferences.getInstance();
        String Version = AppPreferences.getString("CATALOG_VERSION", "v4.0");
        final String GetYearAction = "CataloggetYears";
        final String CLIENT_ID = "CLIENT_SECRET_PLACEHOLDER";

        // Both hashes cover version + action + JSON in the same order but start from different
        // constants. The header and the signature travel as separate arguments of the call.
        String xAuthToken = makeAuthHeader(finalData, Version + GetYearAction);
        signature = AppUtils.md5(CLIENT_ID + Version + GetYearAction + finalData);

        //request for years
        this.api = getApiServiceForCode(1003);

        // If no service is returned for code 1003, nothing is enqueued and the caller gets no
        // callback of any kind for this request.
        if (api != null) {
            // The call runs asynchronously. YearCallback gets this loader so it can reach state,
            // callback and onResult.
            this.api.getYears(xAuthToken, Version, "Catalog", "getYears", finalData, signature).enqueue(new YearCallback(this));
        }
    }

    /**
     * Same steps as requestYears, but with action CataloggetMakes, service code 1004 and
     * MakeCallback.
     */
    public final void requestMakes(TreeMap<String, String> aRequestData) {

        String finalData = mapToJson(aRequestData);

        new StringBuilder().append(tag).append("final data");

        AppPreferences.getInstance();
        String Version = AppPreferences.getString("CATALOG_VERSION", "v4.0");
        final String GetMakesAction = "CataloggetMakes";
        final String CLIENT_ID = "CLIENT_SECRET_PLACEHOLDER";

        String xAuthToken = makeAuthHeader(finalData, Version + GetMakesAction);
        signature = AppUtils.md5(CLIENT_ID + Version + GetMakesAction + finalData);

        //request for makes.
        this.api = getApiServiceForCode(1004);

        if (api != null) {
            this.api.getMakes(xAuthToken, Version, "Catalog", "getMakes", finalData, signature).enqueue(new MakeCallback(this));
        }
    }

    /**
     * Same steps as requestYears, but with action CataloggetModels, service code 1005 and
     * ModelCallback.
     */
    public final void requestModels(TreeMap<String, String> aRequestData) {

        String finalData = mapToJson(aRequestData);

        new StringBuilder().append(tag).append("final data");

        AppPreferences.getInstance();
        String Version = AppPreferences.getString("CATALOG_VERSION", "v4.0");
        final String GetModelsAction = "CataloggetModels";
        final String CLIENT_ID = "CLIENT_SECRET_PLACEHOLDER";

        String xAuthToken = makeAuthHeader(finalData, Version + GetModelsAction);
        signature = AppUtils.md5(CLIENT_ID + Version + GetModelsAction + finalData);

        //request for models.
        this.api = getApiServiceForCode(1005);

        if (api != null) {
            this.api.getModels(xAuthToken, Version, "Catalog", "getModels", finalData, signature).enqueue(new ModelCallback(this));

        }
    }

    /**
     * Same steps as requestYears, but with action CataloggetSubModels, service code 1006 and
     * SubModelCallback.
     */
    public final void requestSubModels(TreeMap<String, String> aRequestData) {

        String finalData = mapToJson(aRequestData);

        new StringBuilder().append(tag).append("final data");

        AppPreferences.getInstance();
        String Version = AppPreferences.getString("CATALOG_VERSION", "v4.0");
        final String GetSubModelsAction = "CataloggetSubModels";
        final String CLIENT_ID = "CLIENT_SECRET_PLACEHOLDER";

        String xAuthToken = makeAuthHeader(finalData, Version + GetSubModelsAction);
        signature = AppUtils.md5(CLIENT_ID + Version + GetSubModelsAction + finalData);

        //request for sub models.
        this.api = getApiServiceForCode(1006);

        if (api != null) {
            this.api.getSubModels(xAuthToken, Version, "Catalog", "getSubModels", finalData, signature).enqueue(new SubModelCallback(this));
        }
    }

    /**
     * Same steps as requestYears, but with action CataloggetEngines, service code 1007 and
     * EngineCallback.
     */
    public final void requestEngines(TreeMap<String, String> aRequestData) {

        String finalData = mapToJson(aRequestData);

        new StringBuilder().append(tag).append("final data");

        AppPreferences.getInstance();
        String Version = AppPreferences.getString("CATALOG_VERSION", "v4.0");
        final String GetEnginesAction = "CataloggetEngines";
        final String CLIENT_ID = "CLIENT_SECRET_PLACEHOLDER";

        String xAuthToken = makeAuthHeader(finalData, Version + GetEnginesAction);
        signature = AppUtils.md5(CLIENT_ID + Version + GetEnginesAction + finalData);

        //request for engines.
        this.api = getApiServiceForCode(1007);

        if (api != null) {
            this.api.getEngines(xAuthToken, Version, "Catalog", "getEngines", finalData, signature).enqueue(new EngineCallback(this));
        }
    }


    /**
     * Builds a flat JSON object by hand. Each entry becomes "key":"value", with both parts passed
     * through escapeJson and the entries joined by commas in ascending key order. For example,
     * {year=2010, make=Ford} gives {"make":"Ford","year":"2010"} and an empty map gives {}. Values
     * are always quoted, so numbers are sent as strings.
     */
    private static String mapToJson(TreeMap<String, String> aRequestData) {
        List<String> t = new ArrayList<>();

        for (Map.Entry<String, String> item : aRequestData.entrySet()) {
            t.add("\"" + AppUtils.escapeJson(item.getKey()) + "\":\"" + AppUtils.escapeJson(item.getValue()) + "\"");
        }
        return "{" + TextUtils.join(",", t) + "}";
    }


}
