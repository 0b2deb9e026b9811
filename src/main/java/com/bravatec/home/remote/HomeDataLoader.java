/*
 * Builds signed requests for the home screen's promo banner, categories, top brands, cart item
 * count and device registration, and enqueues them through Retrofit. Each load method turns its
 * parameters into a JSON-like data string and derives two MD5 digests from fixed prefixes, a
 * content version and that string. It then enqueues the call with a callback class bound to this
 * loader. Those callbacks and onResult write into the inherited state and the shared resultBundle.
 * They then call callback.onConnectionError for success (error code 0) or onServiceError for
 * failures.
 */
package com.bravatec.home.remote;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.bravatec.framework.api.ApiCallback;
import com.bravatec.framework.api.BaseApiService;
import com.bravatec.framework.common.AppPreferences;
import com.bravatec.framework.common.AppUtils;
import com.bravatec.framework.common.ResultCallback;
import com.bravatec.framework.network.ApiInterface;
import com.bravatec.home.model.PromoBannerPayload;
import com.bravatec.ui.R;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * A controller class for sending and receiving data from server for home module.
 */
public class HomeDataLoader extends BaseApiService implements ResultCallback {
    final Context context;
    private final String logTag = HomeDataLoader.class.getSimpleName();
    /**
     * Shared by every response: entries are only added or overwritten, never cleared, so keys from
     * earlier responses remain in the extras of later reports.
     */
    Bundle resultBundle = null;
    /**
     * Overwritten by each load method except insertDevice, which uses a local instead.
     */
    private ApiInterface apiInterface;

    public HomeDataLoader(Context context,
                          ApiCallback callback) {
        super(context, callback);
        resultBundle = new Bundle();
        this.context = context;
    }

    @Override
    public final void onResult(int resultCode, Bundle resultBundle) {
        // Results with code 0 (JSON parse failures) or a null bundle are ignored, and no callback
        // is made for them.
        if (resultCode == 1 && resultBundle != null) {
            // RESPONSE_DATA selects the endpoint; each block copies the payload or the error into
            // resultBundle under its own key and sets the matching request code.
            if (resultBundle.getString("RESPONSE_DATA").equalsIgnoreCase("HOME_ALL_CATEGORY")) {
                // Success needs no errorcode and a category list; a bundle carrying SUCC6000 or a
                // server error code takes the else branch with error code 4.
                if (resultBundle.getString("errorcode") == null && resultBundle.getSerializable("CATEGORY_BEAN") != null) {
                    this.resultBundle.putSerializable("get_categories_data", resultBundle
                            .getSerializable("CATEGORY_BEAN"));
                    state.setCode(1008);
                    state.setErrorCode(0);
                    state.setExtras(this.resultBundle);
                    // Success is delivered through onConnectionError with error code 0, the same
                    // convention PromoBannerCallback uses.
                    callback.onConnectionError(state);

                } else {
                    this.resultBundle.putSerializable("get_categories_data", resultBundle
                            .getSerializable("errorcode"));
                    state.setCode(1008);
                    state.setErrorCode(4);
                    state.setExtras(this.resultBundle);
                    callback.onServiceError(state);
                }
            }
            // An empty brand list still counts as success here, since only its presence is
            // checked.
            if (resultBundle.getString("RESPONSE_DATA").equalsIgnoreCase("HOME_TOP_BRANDS")) {
                if (resultBundle.getString("errorcode") == null && resultBundle.getSerializable("TOP_BRANDS_BEAN") != null) {
                    this.resultBundle.putSerializable("get_top_brands_data", resultBundle
                            .getSerializable("TOP_BRANDS_BEAN"));
                    state.setCode(1009);
                    state.setErrorCode(0);
                    state.setExtras(this.resultBundle);
                    callback.onConnectionError(state);
                } else {
                    this.resultBundle.putSerializable("get_top_brands_data", resultBundle
                            .getSerializable("errorcode"));
                    state.setCode(1009);
                    state.setErrorCode(4);
                    state.setExtras(this.resultBundle);
                    callback.onServiceError(state);
                }
            }

            if (resultBundle.getString("RESPONSE_DATA").equalsIgnoreCase("CARTITEM_COUNT")) {
                // Only the COUNT string decides success; when it is missing, the errorcode value,
                // possibly null, is stored instead.
                if (resultBundle.getString("COUNT") != null) {
                    this.resultBundle.putSerializable("cart_item_count", resultBundle.getString("COUNT"));
                    state.setCode(1023);
                    state.setErrorCode(0);
                    state.setExtras(this.resultBundle);
                    callback.onConnectionError(state);
                } else {
                    this.resultBundle.putSerializable("cart_item_count", resultBundle.getSerializable("errorcode"));
                    state.setCode(1023);
                    state.setErrorCode(4);
                    state.setExtras(this.resultBundle);
                    callback.onServiceError(state);
                }
            }

            if (resultBundle.getString("RESPONSE_DATA").equalsIgnoreCase("GET_NOTIFICATION")) {
                // Only the success case is handled: without insertDevice nothing is reported for
                // this request.
                if (resultBundle.getString("insertDevice") != null) {
                    this.resultBundle.putSerializable("GET_INSERT_DEVICE_DATA", resultBundle.getString("insertDevice"));
                    state.setCode(1063);
                    state.setErrorCode(0);
                    state.setExtras(this.resultBundle);
                    callback.onConnectionError(state);
                }


            }


        }


    }


    /**
     * Loads promoBanner data from server
     *
     * @param site site id(platform type)
     **/
    public final void loadPromoBanner(final String site) {
        // Example: a single entry k=v makes the list print as ["k":"v"], and the bracket swap
        // gives {"k":"v"}; with one site entry there is no comma to normalise.
        ArrayList<String> payloadArrayList = new ArrayList<>();
        // TreeMap iterates keys in sorted order, so the data string and its digests depend only on
        // the entries, not on insertion order.
        TreeMap<String, String> map = new TreeMap<>();
        map.put(context.getString(R.string.site), site);

        for (Map.Entry mapVar : map.entrySet()) {
            payloadArrayList.add("\"" + mapVar.getKey() + "\":\"" + mapVar.getValue() + "\"");
        }
        String data = payloadArrayList.toString();
        data = data.replace("[", "{");
        data = data.replace("]", "}");

        // Both digests cover the exact data string that is sent, so data must not be altered after
        // this point.
        String payloadmd5 = "PAYLOAD_SALTv1.4ContentpromoBanner" + data;
        payloadmd5 = AppUtils.md5(payloadmd5);
        // The separator between the device label and the digest comes from R.string.partition
        // here, while the catalog and order requests use a literal |.
        String auth = "APW_AndroidDevice" + context.getString(R.string.partition) + payloadmd5;
        String authmd5 = "AUTH_SALTv1.4ContentpromoBanner" + data;
        authmd5 = AppUtils.md5(authmd5);
        apiInterface = getApiServiceForCode(1002);
        // If no service is available for the code, nothing is sent and no callback fires.
        if (apiInterface != null) {
            Call<PromoBannerPayload> call = apiInterface.getPromoBanner(auth,
                    data, authmd5);
            call.enqueue(new PromoBannerCallback(this));
        }
    }

    /**
     * Loads categories data from server
     *
     * @param requestMap map for sending category  request
     */
    public final void loadCategories(final TreeMap<String, String> requestMap) {
        ArrayList<String> payloadArrayList = new ArrayList<>();

        for (Map.Entry mapVar : requestMap.entrySet()) {
            // Unlike the other builders, keys and values go through AppUtils.escapeJson and are
            // joined with a bare comma, e.g. {"a":"1","b":"2"}.
            payloadArrayList.add("\"" + AppUtils.escapeJson(mapVar.getKey()) + "\":\"" + AppUtils.escapeJson(mapVar.getValue()) + "\"");
        }
        String data = "{" + TextUtils.join(",", payloadArrayList) + "}";


        AppPreferences appPreferences = AppPreferences.getInstance();
        // The content version comes from preferences, defaulting to v4.0, and appears both in the
        // hashed text and in the request.
        String version = appPreferences.getString("CATALOG_VERSION", "v4.0");

        String contentVersion = version;
        String contentType = "Catalog";
        String authTobeEnc = "CataloggetCategories";
        // Example: with v4.0 the hashed text is the fixed prefix, then v4.0CataloggetCategories,
        // then data.
        String payload = contentVersion + authTobeEnc;

        String payloadmd5 = "PAYLOAD_SALT" + payload + data;
        payloadmd5 = AppUtils.md5(payloadmd5);
        String auth = "APW_AndroidDevice|" + payloadmd5;


        String authmd5 = "AUTH_SALT" + payload + data;
        authmd5 = AppUtils.md5(authmd5);

        apiInterface = getApiServiceForCode(1008);
        if (apiInterface != null) {
            Call<ResponseBody> call = apiInterface.getAllCategories(auth,
                    contentVersion, contentType, "getCategories", data, authmd5);
            call.enqueue(new CategoryCallback(this));
        }

    }

    /**
     * Loads cart item count from server
     **/
    public final void loadCartItemCount(final String payloadString) {


        AppPreferences appPreferences = AppPreferences.getInstance();
        // Defaults to v5.2 when no ORDER_VERSION preference is set.
        String version = appPreferences.getString("ORDER_VERSION", "v5.2");


        // payloadString is sent but not hashed: both digests cover only the version and operation
        // name, so they are the same for any payload at a given version.
        String payload = version + "OrdergetItemCount";

        String payloadmd5 = "PAYLOAD_SALT" + payload;
        payloadmd5 = AppUtils.md5(payloadmd5);
        String auth = "APW_AndroidDevice|" + payloadmd5;


        String authmd5 = "AUTH_SALT" + payload;
        authmd5 = AppUtils.md5(authmd5);


        apiInterface = getApiServiceForCode(1023);
        if (apiInterface != null) {
            Call<ResponseBody> call = apiInterface.getCartItemCount(auth,
                    version, "Order", "getItemCount", payloadString, authmd5);
            call.enqueue(new CartCountCallback(this));
        }
    }

    /**
     * Loads top Brands data from server
     *
     * @param requestMap map for sending top brands request
     */
    public final void loadTopBrands(final TreeMap<String, String> requestMap) {
        ArrayList<String> payloadArrayList = new ArrayList<>();

        for (Map.Entry mapVar : requestMap.entrySet()) {
            payloadArrayList.add("\"" + mapVar.getKey() + "\":\"" + mapVar.getValue() + "\"");
        }
        String data = payloadArrayList.toString();
        data = data.replace("[", "{");
        data = data.replace("]", "}");

        // List.toString separates entries with a comma and a space; this strips that whitespace,
        // so {"a":"1", "b":"2"} becomes {"a":"1","b":"2"} before hashing.
        data = data.replaceAll(",\\s+", ",");


        AppPreferences appPreferences = AppPreferences.getInstance();
        String version = appPreferences.getString("CATALOG_VERSION", "v4.0");
        String contentVersion = version;
        String contentType = "Catalog";
        String authTobeEnc = "CataloggetTopBrands";
        String payload = contentVersion + authTobeEnc;

        String payloadmd5 = "PAYLOAD_SALT" + payload + data;
        payloadmd5 = AppUtils.md5(payloadmd5);
        String auth = "APW_AndroidDevice|" + payloadmd5;


        String authmd5 = "AUTH_SALT" + payload + data;
        authmd5 = AppUtils.md5(authmd5);
        apiInterface = getApiServiceForCode(1009);
        if (apiInterface != null) {
            Call<ResponseBody> call = apiInterface.getTopBrands(auth,
                    contentVersion, contentType, "getTopBrands", data, authmd5);
            call.enqueue(new TopBrandsCallback(this));
        }
    }


    /**
     * Registers the device with the server
     *
     * @param requestMap map for sending insert device request
     */
    public final void insertDevice(final TreeMap<String, String> requestMap) {

        ArrayList<String> payloadArrayList = new ArrayList<>();

        for (Map.Entry mapVar : requestMap.entrySet()) {
            payloadArrayList.add("\"" + mapVar.getKey() + "\":\"" + mapVar.getValue() + "\"");
        }
        String data = payloadArrayList.toString();
        data = data.replace("[", "{");
        data = data.replace("]", "}");


        data = data.replaceAll(",\\s+", ",");

        // Device registration uses a fixed v1.4 version instead of a preference, and its hashed
        // text also includes the content type.
        String contentVersion = "v1.4";
        String contentType = "Content";
        String authTobeEnc = "insertDevice";
        String payload = contentVersion + contentType + authTobeEnc;

        String payloadmd5 = "PAYLOAD_SALT" + payload + data;
        payloadmd5 = AppUtils.md5(payloadmd5);
        String auth = "APW_AndroidDevice" + context.getString(R.string.partition) + payloadmd5;

        String authmd5 = "AUTH_SALT" + payload + data;
        authmd5 = AppUtils.md5(authmd5);
        // A local is used here, so the apiInterface field keeps the service from the last other
        // load call.
        ApiInterface deviceApi = getApiServiceForCode(1063);
        if (deviceApi != null) {
            Call<ResponseBody> call = deviceApi.insertDevice(auth,
                    contentVersion, contentType, authTobeEnc, data, authmd5);
            call.enqueue(new InsertDeviceCallback(this));
        }

    }

}
