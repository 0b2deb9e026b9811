/*
 * Sends the signed Catalog getParts request for a set of parameters and relays the parsed parts
 * list to the ApiCallback inherited from BaseApiService. fetchParts serializes the parameters and
 * enqueues the call with a FavoritePartsCallback. That callback parses the reply and calls back
 * into onResult on this same object. onResult stores the list in partsBundle under get_parts_data
 * and hands the shared state to the callback, so one fetcher reuses its state and partsBundle
 * across requests.
 */
package com.bravatec.favorite;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.bravatec.framework.api.ApiCallback;
import com.bravatec.framework.api.BaseApiService;
import com.bravatec.framework.common.AppPreferences;
import com.bravatec.framework.common.AppLog;
import com.bravatec.framework.common.AppUtils;
import com.bravatec.framework.common.ResultCallback;
import com.bravatec.framework.network.ApiInterface;
import com.bravatec.productdetail.helper.ProductDetailRequestHelper;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

public final class FavoritePartsFetcher extends BaseApiService implements ResultCallback
{

    private final String tag = ProductDetailRequestHelper.class.getSimpleName();
    private Bundle partsBundle = null;
    final Context context;

    public FavoritePartsFetcher(Context context, ApiCallback apicallback)
    {
        super(context, apicallback);
        partsBundle = new Bundle();
        this.context = context;
    }


    @Override
    public final void onResult(int resultCode, Bundle bundle)
    {
        // Only results with code 1 that are marked FAVORITE_PRODUCT are handled. Code 0 from a
        // JSON parse failure is dropped without any callback.
        if(resultCode == 1 && null != bundle && bundle.getString("URL_RESPONSE_DATA").equalsIgnoreCase("FAVORITE_PRODUCT"))
        {
            if(bundle.getSerializable("favorite_product_info_arr") != null)
            {
                partsBundle.putSerializable("get_parts_data", bundle.getSerializable("favorite_product_info_arr"));
                Log.e("GET PARTS DATA######", bundle.getSerializable("favorite_product_info_arr").toString());
                state.setCode(1022);
                state.setErrorCode(0);
                state.setExtras(partsBundle);
                // Success is delivered through onConnectionError with error code 0, and the list
                // sits in the extras under get_parts_data.
                callback.onConnectionError(state);
            } else
            {
                // Reached when the status was not ok, because the callback then parses no list.
                String message = AppUtils.getErrorMessageFromCode(bundle.getString("error_code"));
                AppUtils.showAlert(context, message);
            }
        }
    }

    // Builds the JSON request body by hand from the given parameters and sends a signed getParts request.
    public final void fetchParts(TreeMap<String, Object> treemap)
    {
        ArrayList<String> list;
        list = new ArrayList<>();
        // TreeMap iteration gives the keys in sorted order, so the same parameters always produce
        // the same body text and therefore the same hashes.
        for (Map.Entry<String, Object> entry : treemap.entrySet()) {
            String navParamsJson;
            String pair;
            // uid is written without quotes; for example, uid=42 becomes "uid":42.
            if (entry.getKey().equals("uid")) {
                StringBuilder builder = new StringBuilder("\"");
                builder.append(entry.getKey()).append("\":").append(entry.getValue());
                pair = builder.toString();

            } else if (entry.getKey().equals("navparams")) {
                // navparams must hold a TreeMap. Each of its pairs becomes a quoted string, so
                // {a=1} gives {"a":"1"}, and any square brackets in the joined pairs are turned
                // into braces.
                TreeMap<?, ?> navParams = (TreeMap<?, ?>) entry.getValue();
                ArrayList<String> arraylist = new ArrayList<>();
                for (Map.Entry<?, ?> navEntry : navParams.entrySet()) {
                    arraylist.add((new StringBuilder("\"")).append(navEntry.getKey()).append("\":\"").append(navEntry.getValue()).append("\"").toString());
                }

                navParamsJson = "{" + TextUtils.join(",", arraylist).replace("[", "{").replace("]", "}") + "}";
                StringBuilder builder = new StringBuilder("\"");
                builder.append(entry.getKey()).append("\":").append(navParamsJson);
                pair = builder.toString();
            } else {
                // Other values are quoted as strings using their toString text; for example,
                // sku=A1 becomes "sku":"A1".
                StringBuilder builder = new StringBuilder("\"");
                builder.append(entry.getKey()).append("\":\"").append(entry.getValue()).append("\"");
                pair = builder.toString();
            }
            list.add(pair);
        }

        // The pairs are wrapped in brackets and then stripped back to the inner text before braces
        // are added. For pairs p1 and p2 the body is {p1,p2}, and an empty map yields {}.
        String joined = "[" + TextUtils.join(",", list) + "]";
        AppLog.logError("MID STRING###", joined);
        String inner = joined.substring(1, -1 + joined.length());
        AppLog.logError("Final params###", inner);
        String json = "{" + inner + "}";
        AppLog.logError(tag, json);
        String params = json;
        AppLog.logError("FINAL PARAMS", params);
        AppPreferences.getInstance();
        // The catalog version, which defaults to v4.0, is passed to getParts. It is also prefixed
        // to CataloggetParts to form the method key hashed below.
        String catalogVersion = AppPreferences.getString("CATALOG_VERSION", "v4.0");
        String methodKey = catalogVersion + "CataloggetParts";
        Log.e(tag, methodKey);
        // The auth header and the signature are both MD5 hashes of a salt followed by the method
        // key and the exact body text. Any change to the body formatting therefore changes both.
        String authHeader = "APW_AndroidDevice|".concat(String.valueOf(AppUtils.md5("YOUR_HEADER_SALT" + methodKey + params)));
        String signature = AppUtils.md5("YOUR_SIGNATURE_SALT" + methodKey + params);
        // If no service is available for code 1022, the request is not sent and no callback fires.
        ApiInterface apiinterface = getApiServiceForCode(1022);
        if(apiinterface != null)
        {
            apiinterface.getParts(authHeader, catalogVersion, "Catalog", "getParts", params, signature).enqueue(new FavoritePartsCallback(this));
        }


    }
}
