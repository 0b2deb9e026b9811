/*
 * Builds and sends signed cart requests and turns their results into state codes for the inherited
 * ApiCallback. Each send method serializes its parameters into JSON text, hashes the method name
 * plus that text into an auth and a request hash, picks an ApiInterface by request code and
 * enqueues a callback built with this object. Results are handled in onResult, keyed by the
 * RESPONSE_DATA string, which copies the payload into the shared resultBundle, sets the inherited
 * state's code and error code and passes the state to the callback. Keys from earlier responses
 * stay in resultBundle beside newer ones.
 */
package com.bravatec.cart.callback;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.bravatec.framework.api.ApiCallback;
import com.bravatec.framework.api.BaseApiService;
import com.bravatec.framework.common.AppLog;
import com.bravatec.framework.common.AppPreferences;
import com.bravatec.framework.common.AppUtils;
import com.bravatec.framework.common.ResultCallback;
import com.bravatec.framework.network.ApiInterface;
import com.bravatec.productdetail.helper.ProductDetailRequestHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

public final class CartRequest extends BaseApiService implements ResultCallback {
    private final String tag = ProductDetailRequestHelper.class.getSimpleName();
    /**
     * Created once and reused for every response; keys are overwritten but never removed.
     */
    private Bundle resultBundle = null;
    final Context context;
    private ApiInterface apiInterface;
    /**
     * Overwritten by each send method except saveQuote just before use; getCart clears both
     * afterwards.
     */
    private String authHash;
    private String requestHash;

    public CartRequest(Context context, ApiCallback apiCallback) {
        super(context, apiCallback);
        this.resultBundle = new Bundle();
        this.context = context;
    }

    @Override
    public final void onResult(int resultCode, Bundle resultData) {
        // RESPONSE_DATA must be present, since equalsIgnoreCase is called on it. For the cart,
        // removal, update and coupon names a missing payload means no callback at all.
        if (resultCode == 1 && resultData != null) {
            String responseData = resultData.getString("RESPONSE_DATA");
            if (responseData.equalsIgnoreCase("CART_DATA")
                    && resultData.getSerializable("CART_BEAN") != null) {
                // Success is 1018 with error 0, though the cart request uses 1017 and its failures
                // are reported as 1017.
                resultBundle.putSerializable("cart_data", resultData.getSerializable("CART_BEAN"));
                state.setCode(1018);
                state.setErrorCode(0);
                state.setExtras(resultBundle);
                callback.onConnectionError(this.state);
            } else if (responseData.equalsIgnoreCase("REMOVED_ITEM_DATA")
                    && resultData.getString("deletedItem") != null) {
                resultBundle.putString("deleted_item", resultData.getString("deletedItem"));
                state.setCode(1019);
                state.setErrorCode(0);
                state.setExtras(resultBundle);
                callback.onConnectionError(this.state);
            } else if (responseData.equalsIgnoreCase("UPDATEDORDER")
                    && resultData.getString("updatedorder") != null) {
                resultBundle.putString("updated_order", resultData.getString("updatedorder"));
                state.setCode(1020);
                state.setErrorCode(0);
                state.setExtras(resultBundle);
                callback.onConnectionError(this.state);
            } else if (responseData.equalsIgnoreCase("GET_ARTICLE_DATA")) {
                // Success needs no errorcode string and an ARTICLE value; otherwise error code 4
                // is reported and tax_details holds the errorcode value, which is null when only
                // ARTICLE was missing.
                if (resultData.getString("errorcode") == null && resultData.getSerializable("ARTICLE") != null) {
                    resultBundle.putSerializable("tax_details", resultData.getSerializable("ARTICLE"));
                    state.setCode(1024);
                    state.setErrorCode(0);
                    state.setExtras(resultBundle);
                    callback.onConnectionError(this.state);

                } else {
                    resultBundle.putSerializable("tax_details", resultData.getSerializable("errorcode"));
                    state.setCode(1024);
                    state.setErrorCode(4);
                    state.setExtras(resultBundle);
                    callback.onServiceError(this.state);

                }

            } else if (responseData.equalsIgnoreCase("UPDATEORDER_COUPANCODE")) {
                if (resultData.getString("update_coupan_code") != null) {
                    resultBundle.putString("update_coupon_code", resultData.getString("update_coupan_code"));
                    state.setCode(1025);
                    state.setErrorCode(0);
                    state.setExtras(resultBundle);
                    callback.onConnectionError(this.state);
                }

            } else if (responseData.equalsIgnoreCase("SAVE_QUOTE")) {
                // Same rule as the article branch, with the quote number or the errorcode value
                // stored under SAVE_QUOTE_DATA.
                if (resultData.getString("errorcode") == null && resultData.getSerializable("Quote_number") != null) {
                    resultBundle.putSerializable("SAVE_QUOTE_DATA", resultData.getSerializable("Quote_number"));
                    state.setCode(1061);
                    state.setErrorCode(0);
                    state.setExtras(resultBundle);
                    callback.onConnectionError(this.state);
                } else {
                    resultBundle.putSerializable("SAVE_QUOTE_DATA", resultData.getSerializable("errorcode"));
                    state.setCode(1061);
                    state.setErrorCode(4);
                    state.setExtras(resultBundle);
                    callback.onServiceError(this.state);
                }
            }
        } else if (resultData != null) {
            // Code 0 (a status that is not ok, or a failed parse) is reported as error 2 of its request
            int index = Arrays.asList("CART_DATA", "REMOVED_ITEM_DATA", "UPDATEDORDER", "GET_ARTICLE_DATA",
                    "UPDATEORDER_COUPANCODE", "SAVE_QUOTE").indexOf(resultData.getString("RESPONSE_DATA"));
            // Matched case-sensitively, unlike the branches above; an unknown name gives -1 and no
            // callback. "REMOVED_ITEM_DATA" is index 1, so code 1019 with error 2. Results with
            // null data are ignored entirely.
            if (index >= 0) {
                state.setCode(new int[]{1017, 1019, 1020, 1024, 1025, 1061}[index]);
                state.setErrorCode(2);
                callback.onServiceError(this.state);
            }
        }
    }

    public final void getCart(String orderId, String customerId) {
        // Call api here for cart
        String methodName;
        String params;
        // With the default "v5.2" the hashed method name is "v5.2Orderget", while the call sends
        // the version, controller and action as separate arguments.
        String version = AppPreferences.getInstance().getString("ORDER_VERSION", "v5.2");
        methodName = version + "Orderget";
        Log.e(tag, methodName);
        params = orderId;
        // Each hash covers the method name and params behind its own fixed prefix; the auth hash
        // then gets a fixed device label and a "|" in front.
        this.authHash = AppUtils.md5("<auth-salt>" + methodName + params);
        this.authHash = "Shop_AndroidDevice" + "|" + this.authHash;
        this.requestHash = AppUtils.md5("<request-salt>" + methodName + params);
        // When no service is returned for code 1017 nothing is sent.
        apiInterface = getApiServiceForCode(1017);
        if (apiInterface != null) {
            apiInterface.viewCart(this.authHash, version,
                    "Order", "get", customerId, this.requestHash).enqueue(new CartOrderCallback(this));
        }
        // Cleared after enqueueing; the call already received both strings.
        this.authHash = null;
        this.requestHash = null;
    }

    public final void fetchTaxDetails(TreeMap<String, String> paramsMap) {
        String methodName;
        String params;
        ArrayList<String> tempArray = new ArrayList<>();

        // Entries follow the TreeMap's key order, so equal maps give equal text and hashes: {b=2,
        // a=1} becomes {"a":"1","b":"2"}. Keys and values are inserted without escaping.
        for (Map.Entry<String, String> set : paramsMap.entrySet()) {
            tempArray.add("\"" + set.getKey() + "\":\"" + set.getValue() + "\"");
        }

        String tempArrayDatas = "{" + TextUtils.join(",", tempArray) + "}";
        Log.e(tag, tempArrayDatas);

        // Article data has its own version preference, default "v1.1", and the Seo controller.
        String version = AppPreferences.getInstance().getString("SEO_VERSION", "v1.1");
        methodName = version + "SeogetArticleData";
        Log.e(tag, methodName);
        params = tempArrayDatas;
        this.authHash = AppUtils.md5("<auth-salt>" + methodName + params);
        this.authHash = "Shop_AndroidDevice" + "|" + this.authHash;
        this.requestHash = AppUtils.md5("<request-salt>" + methodName + params);
        // Code 1024 is also what onResult reports for this request's success and failures.
        apiInterface = getApiServiceForCode(1024);
        if (apiInterface != null) {
            // The serialized text is sent as the data argument beside the version, controller and
            // action.
            apiInterface.getTaxDetails(this.authHash, version,
                    "Seo", "getArticleData", tempArrayDatas, this.requestHash).enqueue(new ArticleCallback(this));
        }
    }

    public final void removeItem(TreeMap<String, String> paramsMap, String deletedItem) {
        String methodName;
        String params;

        ArrayList<String> tempArray = new ArrayList<>();

        for (Map.Entry<String, String> set : paramsMap.entrySet()) {
            tempArray.add("\"" + set.getKey() + "\":\"" + set.getValue() + "\"");
        }

        // Same flat string-valued JSON as fetchTaxDetails.
        String tempArrayDatas = "{" + TextUtils.join(",", tempArray) + "}";
        Log.e(tag, tempArrayDatas);
        Log.e(tag, tempArrayDatas);

        String version = AppPreferences.getInstance().getString("ORDER_VERSION", "v5.2");
        methodName = version + "OrderdeleteItem";
        Log.e(tag, methodName);
        params = tempArrayDatas;
        this.authHash = AppUtils.md5("<auth-salt>" + methodName + params);
        this.authHash = "Shop_AndroidDevice" + "|" + this.authHash;
        this.requestHash = AppUtils.md5("<request-salt>" + methodName + params);
        apiInterface = getApiServiceForCode(1019);
        if (apiInterface != null) {
            // deletedItem is sent as its own argument and is not part of either hash.
            apiInterface.removeItemFormCart(this.authHash,
                    version, "Order", "deleteItem", tempArrayDatas, this.requestHash, deletedItem)
                    .enqueue(new RemovedItemCallback(this));

        }
    }

    public final void saveQuote(TreeMap<String, String> paramsMap) {
        String methodName;
        String params;

        ArrayList<String> tempArray = new ArrayList<>();

        // Values are written unquoted
        for (Map.Entry<String, String> set : paramsMap.entrySet()) {
            // So each value must already be JSON text: "2" gives "qty":2, and a string must arrive
            // with its own quotes.
            tempArray.add("\"" + set.getKey() + "\":" + set.getValue());
        }

        String tempArrayDatas = "{" + TextUtils.join(",", tempArray) + "}";
        AppLog.logError(tag, tempArrayDatas);
        AppLog.logError("FINAL PARAMS", tempArrayDatas);

        // A fixed "v1.0" and the Quote2 controller are used instead of a preference, and the
        // hashes stay in locals, leaving the shared fields untouched.
        methodName = "v1.0";
        methodName = methodName + "Quote2saveQuote";
        params = tempArrayDatas;
        String quoteAuthHash = AppUtils.md5("<auth-salt>" + methodName + params);
        quoteAuthHash = "Shop_AndroidDevice" + "|" + quoteAuthHash;
        String quoteRequestHash = AppUtils.md5("<request-salt>" + methodName + params);
        // Code 1061 pairs with the SAVE_QUOTE branch of onResult.
        ApiInterface quoteApi = getApiServiceForCode(1061);
        if (quoteApi != null) {
            quoteApi.saveQuote(quoteAuthHash, "v1.0",
                    "Quote2", "saveQuote", tempArrayDatas, quoteRequestHash).enqueue(new ForwardingCallback(this));
        }
    }

    public final void updateCouponCode(TreeMap<String, TreeMap> paramsMap, String couponCode) {
        String methodName;
        String params;

        ArrayList<String> tempArray = new ArrayList<>();

        // Each outer key becomes a nested object built from its inner TreeMap, whose raw entries
        // are read as String to String.
        for (Map.Entry<String, TreeMap> set : paramsMap.entrySet()) {
            TreeMap<String, String> tempMapValue;
            ArrayList<String> tempArrayvalue = new ArrayList<>();
            String tempArrayDatasValue;

            tempMapValue = set.getValue();

            // Payment entries already hold JSON and are not quoted
            for (Map.Entry<String, String> temp : tempMapValue.entrySet()) {
                if (!temp.getKey().equals("payment_googlepay") && !temp.getKey().equals("payment")) {
                    tempArrayvalue.add("\"" + temp.getKey() + "\":\"" + temp.getValue() + "\"");
                } else {
                    tempArrayvalue.add("\"" + temp.getKey() + "\":" + temp.getValue());
                }
            }

            tempArrayDatasValue = "{" + TextUtils.join(",", tempArrayvalue) + "}";
            // E.g. {order={coupon=X, payment={"m":"c"}}} becomes
            // {"order":{"coupon":"X","payment":{"m":"c"}}}, inner keys in sorted order.
            tempArray.add("\"" + set.getKey() + "\":" + tempArrayDatasValue);
        }

        String tempArrayDatas = "{" + TextUtils.join(",", tempArray) + "}";
        Log.e(tag, tempArrayDatas);

        String version = AppPreferences.getInstance().getString("ORDER_VERSION", "v5.2");
        methodName = version + "Orderupdate";
        Log.e(tag, methodName);
        params = tempArrayDatas;
        this.authHash = AppUtils.md5("<auth-salt>" + methodName + params);
        this.authHash = "Shop_AndroidDevice" + "|" + this.authHash;
        this.requestHash = AppUtils.md5("<request-salt>" + methodName + params);
        apiInterface = getApiServiceForCode(1025);
        if (apiInterface != null) {
            // couponCode is sent alongside but is not hashed; request code 1025 matches the coupon
            // branch of onResult.
            apiInterface.updateCouponCode(this.authHash,
                    version, "Order", "update", tempArrayDatas, this.requestHash, couponCode)
                    .enqueue(new CartRequestCallback(this));

        }

    }

    public final void updateItemQuantity(TreeMap<String, String> paramsMap, String itemId) {
        String methodName;
        String params;

        ArrayList<String> tempArray = new ArrayList<>();

        for (Map.Entry<String, String> set : paramsMap.entrySet()) {
            tempArray.add("\"" + set.getKey() + "\":\"" + set.getValue() + "\"");
        }

        // Parameters are flattened as in removeItem.
        String tempArrayDatas = "{" + TextUtils.join(",", tempArray) + "}";
        Log.e(tag, tempArrayDatas);
        Log.e(tag, tempArrayDatas);

        String version = AppPreferences.getInstance().getString("ORDER_VERSION", "v5.2");

        // With the default version the hashed method name is "v5.2OrderupdateQty".
        methodName = version + "OrderupdateQty";
        Log.e(tag, methodName);
        params = tempArrayDatas;

        this.authHash = AppUtils.md5("<auth-salt>" + methodName + params);
        this.authHash = "Shop_AndroidDevice" + "|" + this.authHash;
        this.requestHash = AppUtils.md5("<request-salt>" + methodName + params);
        // Request code 1020, which onResult also uses for the UPDATEDORDER response; itemId is
        // sent but not hashed.
        apiInterface = getApiServiceForCode(1020);
        if (apiInterface != null) {
            apiInterface.updateCartItem(
                    this.authHash, version, "Order", "updateQty", tempArrayDatas, this.requestHash,
                    itemId).enqueue(new UpdateOrderCallback(this));
        }

    }
}
