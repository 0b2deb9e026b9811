/*
 * Builds, signs and sends the product-detail, inventory-check, insert-order and insert-item
 * requests, and turns each parsed reply back into a call on the ApiCallback given at construction.
 * Each request method writes its parameters as JSON text and derives an MD5 signature and checksum
 * from a salt, the endpoint path and that text. It then picks the Retrofit service by a request
 * code (1013, 1064, 1015 or 1016) and enqueues a callback object that holds this helper. Those
 * callbacks report through onResult. That method routes on URL_RESPONSE_DATA and writes the
 * payload into the one resultBundle kept across calls. It passes the shared state to
 * callback.onConnectionError with error code 0, or to onServiceError with error code 4.
 */
package com.bravatec.productdetail.helper;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.bravatec.framework.api.ApiCallback;
import com.bravatec.framework.api.BaseApiService;
import com.bravatec.framework.common.AppPreferences;
import com.bravatec.framework.common.AppUtils;
import com.bravatec.framework.common.ResultCallback;
import com.bravatec.framework.network.ApiInterface;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class ProductDetailRequestHelper extends BaseApiService implements ResultCallback {

    private final String tag = ProductDetailRequestHelper.class.getSimpleName();
    private ApiInterface apiInterface;
    /**
     * Both hashes hold values only while a request is being built and are set to null after
     * enqueueing.
     */
    private String checksum;
    private String signature;
    /**
     * Created once and reused for every result, so keys from an earlier response stay until
     * overwritten.
     */
    private Bundle resultBundle = null;
    /**
     * Package-visible so the callback classes can read resource strings from it.
     */
    final Context context;

    public ProductDetailRequestHelper(Context context, ApiCallback callback) {
        super(context, callback);
        resultBundle = new Bundle();
        this.context = context;
    }

    /**
     * Parameters are written in the TreeMap's sorted key order as quoted strings, e.g. {sku=A1,
     * id=5} gives {"id":"5","sku":"A1"} when neither value needs escaping.
     */
    public final void requestProductDetails(TreeMap<String, String> mTreeMap) {
        ArrayList<String> arrlist = new ArrayList<String>();
        for (Map.Entry<String, String> m : mTreeMap.entrySet()) {
            arrlist.add("\"" + m.getKey() + "\":\"" + AppUtils.escapeJson(m.getValue()) + "\"");
        }
        String data = "{" + TextUtils.join(",", arrlist) + "}";
        Log.e(tag, data);
        // The catalog version comes from preferences, v4.0 by default, and is used both in the
        // hashed path and in the call.
        String catalogVersion = AppPreferences.getInstance().getString("CATALOG_VERSION", "v4.0");
        // The parts are joined without separators, e.g. v4.0CataloggetProductDetails; the hashes
        // use this exact text.
        String string_url = catalogVersion + "Catalog" + "getProductDetails";
        Log.e(tag, string_url);
        // the request is signed with MD5 hashes of a salt, the endpoint and the parameters
        signature = AppUtils.md5("SIGNATURE_SALT_PLACEHOLDER" + string_url + data);
        // The authorization header is a fixed device name, a pipe and the signature.
        String authorization = "Example_AndroidDevice" + "|" + signature;
        checksum = AppUtils.md5("CHECKSUM_SALT_PLACEHOLDER" + string_url + data);
        // When no service is returned, the call is skipped and no callback ever fires.
        this.apiInterface = this.getApiServiceForCode(1013);
        if (apiInterface != null) {
            Call<ResponseBody> call = apiInterface.getProductDetail(authorization, catalogVersion, "Catalog", "getProductDetails", data, checksum);
            call.enqueue(new ProductDetailCallback(this));
        }
        signature = null;
        checksum = null;
    }

    /**
     * All ids become one value through ArrayList.toString, e.g. [12, 34].
     */
    public final void requestCheckInventory(ArrayList<String> orderArrayListBean) {
        TreeMap<String, String> mTreeMap = new TreeMap<>();
        mTreeMap.put("product_id",orderArrayListBean.toString());
        sendCheckInventory(mTreeMap);
    }

    private void sendCheckInventory(TreeMap<String, String> mTreeMap) {
        ArrayList<String> arrlist = new ArrayList<String>();
        for (Map.Entry<String, String> m : mTreeMap.entrySet()) {
            // Values are written unquoted, so the list text ends up as a JSON array.
            arrlist.add("\"" + m.getKey() + "\":"+m.getValue());
        }
        Log.e(tag, arrlist.toString());
        // For ids [12, 34], arrlist.toString() is ["product_id":[12, 34]]. The first [ becomes {,
        // and ]] becomes ]}. The next line removes spaces after commas, giving
        // {"product_id":[12,34]}.
        String data = arrlist.toString().replaceFirst(Pattern.quote("["), "{").replace("]]", "]}");
        data = data.replaceAll(",\\s+", ",");
        Log.e(tag, data);
        AppPreferences.getInstance();
        // Inventory uses a fixed v5.0 version rather than a stored preference.
        String string_url = "v5.0" + "Checkinventory" + "checkInventory";
        Log.e(tag, string_url);
        signature = AppUtils.md5("SIGNATURE_SALT_PLACEHOLDER" + string_url + data);
        String authorization = "Example_AndroidDevice" + "|" + signature;
        checksum = AppUtils.md5("CHECKSUM_SALT_PLACEHOLDER" + string_url + data);
        this.apiInterface = this.getApiServiceForCode(1064);
        if (apiInterface != null) {
            Call<ResponseBody> call = apiInterface.checkInventory(authorization, "v5.0", "Checkinventory", "checkInventory", data, checksum);
            call.enqueue(new CheckInventoryCallback(this));
        }
        signature = null;
        checksum = null;
    }

    /**
     * Each outer key maps to a nested object of quoted, escaped string fields in sorted key order.
     * A null insertItemBeans sends insertOrder; otherwise insertItem is sent with that text as an
     * extra argument.
     */
    public final void submitOrder(TreeMap<String, TreeMap> orderTreeMap,String insertItemBeans) {
        ArrayList<String> arrlist = new ArrayList<String>();
        for (Map.Entry<String, TreeMap> m : orderTreeMap.entrySet()) {
            TreeMap<String, String> insertTreeMap=m.getValue();
            ArrayList<String> arrlist1 = new ArrayList<String>();
            for (Map.Entry<String, String> m1 : insertTreeMap.entrySet()) {
                arrlist1.add("\"" + m1.getKey() + "\":\"" + AppUtils.escapeJson(m1.getValue()) + "\"");
            }
            String itemData="{" + TextUtils.join(",", arrlist1) + "}";
            arrlist.add("\"" + m.getKey() + "\":"+itemData);
        }
        String data = "{" + TextUtils.join(",", arrlist) + "}";
        Log.e(tag, data);
        // The order version comes from preferences, v5.2 by default.
        String orderVersion = AppPreferences.getInstance().getString("ORDER_VERSION", "v5.2");
        String string_url=null;
        String authorization=null;
        if (insertItemBeans==null) {
            string_url = orderVersion + "OrderinsertOrder";
            Log.e(tag, string_url);
            signature = AppUtils.md5("SIGNATURE_SALT_PLACEHOLDER" + string_url + data);
            authorization = "Example_AndroidDevice" + "|" + signature;
            checksum = AppUtils.md5("CHECKSUM_SALT_PLACEHOLDER" + string_url + data);
            this.apiInterface = this.getApiServiceForCode(1015);
            if (apiInterface != null) {
                Call<ResponseBody> call = apiInterface.addToCart(authorization, orderVersion, "Order", "insertOrder", data, checksum);
                call.enqueue(new InsertOrderCallback(this));
            }
        }else {
            string_url = orderVersion + "OrderinsertItem";
            Log.e(tag, string_url);
            signature = AppUtils.md5("SIGNATURE_SALT_PLACEHOLDER" + string_url + data);
            authorization = "Example_AndroidDevice" + "|" + signature;
            checksum = AppUtils.md5("CHECKSUM_SALT_PLACEHOLDER" + string_url + data);
            this.apiInterface = this.getApiServiceForCode(1016);
            if (apiInterface != null) {
                Call<ResponseBody> call = apiInterface.insertItemTOCart(authorization, orderVersion, "Order", "insertItem", data, checksum, insertItemBeans);
                call.enqueue(new InsertItemCallback(this));
            }
        }
        signature = null;
        checksum = null;
    }

    @Override
    public final void onResult(int resultCode, Bundle resultData) {
        if (resultCode == 1 && resultData != null) {
            if (resultData.getString("URL_RESPONSE_DATA").equalsIgnoreCase("PRODUCTDETAIL_DATA")) {

                // The success path needs no error_code and a PRODUCT_DETAIL_BEAN; otherwise the
                // errorcode value is stored and reported with error code 4.
                if (resultData.getString("error_code") == null && resultData.getSerializable("PRODUCT_DETAIL_BEAN") != null) {
                    resultBundle.putSerializable("product_detail_data", resultData.getSerializable("PRODUCT_DETAIL_BEAN"));
                    state.setCode(1013);
                    state.setErrorCode(0);
                    state.setExtras(resultBundle);
                    callback.onConnectionError(state);
                } else {
                    resultBundle.putSerializable("product_detail_data", resultData.getSerializable("errorcode"));
                    state.setCode(1013);
                    state.setErrorCode(4);
                    state.setExtras(resultBundle);
                    callback.onServiceError(state);
                }
            } else if (resultData.getString("URL_RESPONSE_DATA").equalsIgnoreCase("INSERTORDERDATA")) {
                // When the bundle has neither OrderId nor error_code, no callback is made.
                if (resultData.getString("OrderId") != null) {
                    resultBundle.putString("insert_order_data", resultData.getString("OrderId"));
                    state.setCode(1015);
                    state.setErrorCode(0);
                    state.setExtras(resultBundle);
                    callback.onConnectionError(state);
                } else if(resultData.getString("error_code") != null){
                    resultBundle.putSerializable("insert_order_data", resultData.getString("error_code"));
                    state.setCode(1015);
                    state.setErrorCode(4);
                    state.setExtras(resultBundle);
                    callback.onServiceError(state);
                }
            } else if (resultData.getString("URL_RESPONSE_DATA").equalsIgnoreCase("CHECK_INVENTORY")) {
                if (resultData.getSerializable("INVENTORY_BEAN") != null) {
                    resultBundle.putSerializable("CHECK_INVENTORY_DATA", resultData.getSerializable("INVENTORY_BEAN"));
                    state.setCode(1064);
                    state.setErrorCode(0);
                    state.setExtras(resultBundle);
                    callback.onConnectionError(state);
                } else if (resultData.getString("error_code") != null) {
                    resultBundle.putSerializable("CHECK_INVENTORY_DATA", resultData.getString("error_code"));
                    state.setCode(1064);
                    state.setErrorCode(4);
                    state.setExtras(resultBundle);
                    callback.onServiceError(state);
                }
            } else if (resultData.getString("URL_RESPONSE_DATA").equalsIgnoreCase("INSERTITEMDATA")) {
                // Inserted or Updated equal to Success, ignoring case, counts as success. Anything
                // else reports error_code with error code 4 and returns early, so the success
                // report below is skipped.
                if (resultData.getString("Inserted") != null
                        && resultData.getString("Inserted").equalsIgnoreCase("Success")) {
                    resultBundle.putString("insert_item_data", resultData.getString("Inserted"));
                } else if (resultData.getString("Updated") != null
                        && resultData.getString("Updated").equalsIgnoreCase("Success")) {
                    resultBundle.putString("insert_item_data", resultData.getString("Updated"));
                } else {
                    resultBundle.putString("insert_item_data", resultData.getString("error_code"));
                    state.setCode(1016);
                    state.setErrorCode(4);
                    state.setExtras(resultBundle);
                    callback.onServiceError(state);
                    return;
                }
                state.setCode(1016);
                state.setErrorCode(0);
                state.setExtras(resultBundle);
                callback.onConnectionError(state);
            }
        }
    }
}
