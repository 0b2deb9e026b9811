/*
 * Parses the reply to the product-detail request into a ProductDetailBean and hands it to the
 * owning ProductDetailRequestHelper through onResult, tagged PRODUCTDETAIL_DATA. When
 * getProductDetails is an object, its value holds the product fields, nested image and pricing
 * objects, and optional loyalty points, combos, attributes and Scene7 images. These are copied
 * into the bean, which goes under PRODUCT_DETAIL_BEAN. When getProductDetails is a plain value, it
 * is passed on as errorcode instead. Malformed or incomplete JSON reports result 0. Body or
 * transport failures set the helper's state to code 1013 and go to helper.callback.onServiceError
 * with error code 3 or 2.
 */
package com.bravatec.productdetail.helper;

import android.os.Bundle;

import com.bravatec.framework.common.AppLog;
import com.bravatec.framework.common.ResultCallback;
import com.bravatec.productdetail.model.ProductDetailBean;
import com.bravatec.productdetail.model.ProductScene7UrlBean;
import com.bravatec.productdetail.parser.ProductDetailResponseParser;
import com.bravatec.ui.R;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final class ProductDetailCallback implements Callback<ResponseBody> {
    final ProductDetailRequestHelper helper;

    ProductDetailCallback(ProductDetailRequestHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

        try {
            ProductDetailResponseParser productDetailResponseParser = new ProductDetailResponseParser();
            // A null body throws here and reaches the outer catch, not the result-0 branch.
            String responseStr = response.body().string();
            ResultCallback resultCallback = helper;
            Bundle bundle = new Bundle();
            bundle.putString("URL_RESPONSE_DATA", "PRODUCTDETAIL_DATA");
            if (responseStr != null) {
                try {
                    JSONObject checkOut = new JSONObject(responseStr);
                    // A missing _payload or result throws JSONException and reports 0.
                    JSONObject result = checkOut.getJSONObject("_payload").getJSONObject("result");
                    // optJSONObject gives null when getProductDetails is not an object, and that
                    // case is treated as an error response.
                    JSONObject productDetail = result.optJSONObject("getProductDetails");
                    if (productDetail == null) {
                        // If getProductDetails is missing altogether, getString throws and the
                        // result is 0.
                        bundle.putString("errorcode", result.getString("getProductDetails"));
                    } else {
                        JSONObject value = productDetail.getJSONObject("value");

                        ProductDetailBean productDetailBean = new ProductDetailBean();
                        // Fields read with getString are required, so any one missing aborts the
                        // whole parse with result 0; fields read with optString fall back to "".
                        productDetailBean.setId(value.getString("id"));
                        productDetailBean.setSku(value.getString("sku"));
                        productDetailBean.setMfgNumber(value.getString("mfr_number"));
                        // universal stays unset when it is empty or absent; exactly "1" gives true
                        // and any other text gives false.
                        if (value.optString("universal").length() != 0) {
                            if (value.optString("universal").equalsIgnoreCase("1")) {
                                productDetailBean.setUniversal(true);
                            } else {
                                productDetailBean.setUniversal(false);
                            }
                        }
                        productDetailBean.setName(value.getString("name"));
                        productDetailBean.setPId(value.getString("p_id"));
                        productDetailBean.setBrand(value.getString("brand"));
                        productDetailBean.setPart(value.getString("part"));
                        productDetailBean.setNotes(value.optString("description"));
                        productDetailBean.setScene7Flag(value.getString("scene7_flag"));
                        // scene7_image is optional; the setter is skipped when the key is absent.
                        if (value.opt("scene7_image") != null) {
                            productDetailBean.setScene7Image(value.getString("scene7_image"));
                        }
                        productDetailBean.setBrandSku(value.getString("brand_sku"));
                        productDetailBean.setManufacturerInfo(value.optString("ManufacturerInfo"));
                        productDetailBean.setBrandInfo(value.optString("brand_info"));
                        productDetailBean.setProductId(value.getString("productId"));
                        productDetailBean.setWebUrl(value.getString("weburl"));
                        productDetailBean.setReviewRating(value.optString("review_rating"));
                        productDetailBean.setReviewCount(value.optString("review_count"));
                        JSONObject image = value.getJSONObject("image");

                        productDetailBean.setUrlProduct(image.getString("product"));
                        // The label is set from the same product image value as the product URL.
                        productDetailBean.setLabel(image.getString("product"));
                        productDetailBean.setUrlBrand(image.getString("brand"));

                        // All nine pricing fields below are required and are read as strings with
                        // getString.
                        JSONObject pricingJsonObject = value.getJSONObject("pricing");

                        productDetailBean.setSpecialPrice(pricingJsonObject.getString("special_price"));
                        productDetailBean.setSaveAmount(pricingJsonObject.getString("save_amount"));
                        productDetailBean.setSavePercent(pricingJsonObject.getString("save_percent"));
                        productDetailBean.setRegularPrice(pricingJsonObject.getString("regular_price"));
                        productDetailBean.setListPrice(pricingJsonObject.getString("list_price"));
                        productDetailBean.setCorePrice(pricingJsonObject.getString("core"));
                        productDetailBean.setShipping(pricingJsonObject.getString("shipping"));
                        productDetailBean.setHandling(pricingJsonObject.getString("handling"));
                        productDetailBean.setShippingFactor(pricingJsonObject.getString("shipping_factor"));


                        // loyaltypoints is optional; when present it carries either an error text
                        // or a msg array whose first two entries are both required, so a shorter
                        // array fails the parse.
                        if (value.optJSONObject("loyaltypoints") != null) {
                            if (value.optJSONObject("loyaltypoints").has("error")) {
                                productDetailBean.setApwRewardsProductErrorMsg(value.getJSONObject("loyaltypoints").getString("error"));
                            } else {
                                JSONArray LoyaltyPointsArray = value.getJSONObject("loyaltypoints").getJSONArray("msg");
                                productDetailBean.setApwRewardsMsg0(LoyaltyPointsArray.getString(0));
                                productDetailBean.setApwRewardsMsg1(LoyaltyPointsArray.getString(1));
                            }
                        }
                        // Only the first combo is read. With none, the year and submodel ranges
                        // are set to "" rather than left unset.
                        if (value.optJSONArray("combos") != null && value.optJSONArray("combos").length() > 0) {
                            productDetailBean.setCombos(true);

                            JSONObject CombosObject = value.optJSONArray("combos").getJSONObject(0);

                            productDetailBean.setYearRange(CombosObject.getString("year_range"));
                            productDetailBean.setSubModelRange(CombosObject.getString("submodel"));
                        } else {
                            productDetailBean.setCombos(false);
                            productDetailBean.setYearRange("");
                            productDetailBean.setSubModelRange("");
                        }

                        JSONObject productAttributes = value.optJSONObject("product_attributes");
                        if (productAttributes != null) {
                            // Each attribute name is mapped to its value as text; jsonArray is
                            // used only for the loop count, since it holds one value per name.
                            JSONArray namesArray = productAttributes.names();
                            JSONArray jsonArray = productAttributes.toJSONArray(namesArray);
                            HashMap<String, String> productAttributeValueHashMap = new HashMap<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                String stringvalue = productAttributes.getString(namesArray.getString(i));
                                productAttributeValueHashMap.put(namesArray.getString(i), stringvalue);
                            }

                            productDetailBean.setProductAttributes(productAttributeValueHashMap);
                        }
                        // Each s7images entry needs thumb_image, which is used as both label and
                        // thumbnail URL; the three zoom sizes are optional.
                        JSONArray s7imageArray = value.optJSONArray("s7images");
                        if (s7imageArray != null) {
                            ArrayList<ProductScene7UrlBean> productScene7UrlArrayBeans = new ArrayList<ProductScene7UrlBean>();
                            for (int i = 0; i < s7imageArray.length(); i++) {

                                ProductScene7UrlBean productScene7UrlBean = new ProductScene7UrlBean();
                                JSONObject scene7JsonObject = s7imageArray.getJSONObject(i);
                                productScene7UrlBean.setLabel(scene7JsonObject.getString("thumb_image"));
                                productScene7UrlBean.setThumbUrl(scene7JsonObject.getString("thumb_image"));
                                if (scene7JsonObject.opt("zoom_small_image") != null) {
                                    productScene7UrlBean.setSmallUrl(scene7JsonObject.getString("zoom_small_image"));
                                }
                                if (scene7JsonObject.opt("zoom_mid_image") != null) {
                                    productScene7UrlBean.setMediumUrl(scene7JsonObject.getString("zoom_mid_image"));
                                }
                                if (scene7JsonObject.opt("zoom_big_image") != null) {
                                    productScene7UrlBean.setBigUrl(scene7JsonObject.getString("zoom_big_image"));
                                }
                                productScene7UrlArrayBeans.add(productScene7UrlBean);
                            }
                            productDetailBean.setScene7Beans(productScene7UrlArrayBeans);
                        }
                        // Added only on the object branch; the errorcode branch reports code 1
                        // without a bean.
                        bundle.putSerializable("PRODUCT_DETAIL_BEAN", productDetailBean);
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
            // 1013 is the code the helper used to pick the product-detail service.
            helper.state.setCode(1013);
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
            helper.state.setCode(1013);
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
            AppLog.logInfo(helper.context.getString(R.string.retrofit_error));
        }

    }
}
