/*
 * Handles the asynchronous Retrofit reply to the inventory-check request. The body is read as
 * text, and each entry under _payload.result.checkInventory.value becomes an InventoryBean. The
 * outcome goes back to the owning ProductDetailRequestHelper through onResult, tagged
 * CHECK_INVENTORY so the helper can route it: 1 when the JSON was read, 0 when the text is null or
 * malformed. Any other exception, and any transport failure, instead sets the helper's shared
 * state to code 1064 with error code 3 or 2 and reports it through helper.callback.onServiceError.
 */
package com.bravatec.productdetail.helper;

import android.os.Bundle;

import com.bravatec.framework.common.AppLog;
import com.bravatec.framework.common.ResultCallback;
import com.bravatec.productdetail.model.InventoryBean;
import com.bravatec.productdetail.parser.CheckInventoryParser;
import com.bravatec.ui.R;

import java.util.ArrayList;
import java.util.Iterator;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final class CheckInventoryCallback implements Callback<ResponseBody> {
    /**
     * The helper that enqueued this call; its context, state object and callback are read and
     * changed here.
     */
    final ProductDetailRequestHelper helper;

    CheckInventoryCallback(ProductDetailRequestHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

        try {
            CheckInventoryParser checkInventoryParser = new CheckInventoryParser();
            // string() consumes the body; a null body throws here and lands in the outer catch
            // rather than reporting result 0.
            String checkInventoryStr = response.body().string();
            ResultCallback resultCallback = helper;
            ArrayList<InventoryBean> inventoryBeanArrayList = new ArrayList<InventoryBean>();
            Bundle bundle = new Bundle();
            // The tag lets ProductDetailRequestHelper.onResult tell this result apart from
            // product-detail, order and item results.
            bundle.putString("URL_RESPONSE_DATA", "CHECK_INVENTORY");
            if (checkInventoryStr != null) {
                try {
                    JSONObject checkOut = new JSONObject(checkInventoryStr);
                    // A missing _payload throws JSONException and reports 0; a _payload without
                    // result still reports 1, but with no INVENTORY_BEAN.
                    if (checkOut.getJSONObject("_payload").has("result")) {
                        JSONObject result = checkOut.getJSONObject("_payload").getJSONObject("result");
                        if (result.has("checkInventory")) {
                            JSONObject checkInventory = result.getJSONObject("checkInventory");
                            if (checkInventory != null && checkInventory.has("value")) {
                                JSONObject value = checkInventory.getJSONObject("value");
                                // Each key becomes the bean's first field, e.g.
                                // {"12":{"isavailable":"1","all_qty":"5"}} yields a bean built
                                // from "12", "1" and "5".
                                Iterator<String> iter = value.keys();
                                while (iter.hasNext()) {
                                    String key = iter.next();
                                    JSONObject data = value.getJSONObject(key);
                                    // get throws when isavailable is missing, so one bad entry
                                    // fails the whole response with result 0.
                                    Object availability = data.get("isavailable");
                                    InventoryBean inventoryBean = null;
                                    // availability may arrive either as a string or as a number
                                    if (availability instanceof String) {
                                        inventoryBean = new InventoryBean(key, data.optString("isavailable"),
                                                data.optString("all_qty"));
                                        inventoryBeanArrayList.add(inventoryBean);
                                    } else if (availability instanceof Integer) {
                                        // A numeric flag is turned into its decimal string, so 1
                                        // becomes "1" as in the string case; other types, such as
                                        // Boolean or Double, add no bean.
                                        inventoryBean = new InventoryBean(key, String.valueOf(data.optInt("isavailable")),
                                                data.optString("all_qty"));
                                        inventoryBeanArrayList.add(inventoryBean);
                                    }
                                }
                            }
                        } else if (result.has("errorcode")) {
                            // Only read when checkInventory is absent.
                            bundle.putString("errorcode", result.getString("errorcode"));
                        }
                        // Put for every response that has a result, even when the list is empty.
                        bundle.putSerializable("INVENTORY_BEAN", inventoryBeanArrayList);
                    }
                    resultCallback.onResult(1, bundle);
                } catch (JSONException e) {
                    e.printStackTrace();
                    resultCallback.onResult(0, bundle);

                }
            } else {
                resultCallback.onResult(0, bundle);
            }
        } catch (Exception e) {
            AppLog.logInfo(helper.context.getString(R.string.retrofit_error));
            // 1064 is the same code the helper used to pick the inventory service.
            helper.state.setCode(1064);
            // Error code 3 is chosen when the exception message contains the null-pointer resource
            // text, 2 otherwise, including when the message is null.
            if (e.getMessage() != null && e.getMessage().contains(helper.context.getString(R.string.null_pointer_exception))) {
                helper.state.setErrorCode(3);
            } else {
                helper.state.setErrorCode(2);
            }
            helper.callback.onServiceError(helper.state);
        }
    }

    @Override
    public final void onFailure(Call<ResponseBody> call, Throwable t) {

        try {
            helper.state.setCode(1064);
            // The cause is preferred so that a wrapped exception is still matched against the
            // connection and interrupted-I/O resource strings.
            String message = (t.getCause() != null ? t.getCause() : t).toString();
            if (message.contains(helper.context.getString(R.string.conncet_exception)) || message.contains(helper.context.getString(R.string.interrupted_io_exception))) {
                helper.state.setErrorCode(3);
            } else {
                helper.state.setErrorCode(2);
            }
            helper.callback.onServiceError(helper.state);
        } catch (Exception ex) {
            // A failure while reporting is only logged, so the caller receives no callback in that
            // case.
            AppLog.logInfo(helper.context.getString(R.string.retrofit_error));
        }

    }
}
