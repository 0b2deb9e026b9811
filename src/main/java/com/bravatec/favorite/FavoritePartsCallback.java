/*
 * Handles the reply to the getParts request that FavoritePartsFetcher sends. It turns the JSON
 * record list into WishlistItemBean objects and passes them back through the fetcher's onResult. A
 * network failure, or an exception while reading the reply, is reported instead through the
 * fetcher's shared state and its callback's onServiceError, with code 1022 and error code 3 or 2.
 */
package com.bravatec.favorite;

import android.os.Bundle;
import android.util.Log;

import com.bravatec.framework.common.AppLog;
import com.bravatec.framework.common.ResultCallback;
import com.bravatec.ui.R;
import com.bravatec.wishlist.base.WishlistBaseFragment;
import com.bravatec.wishlist.item.WishlistItemBean;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final class FavoritePartsCallback implements Callback<ResponseBody> {
    final FavoritePartsFetcher fetcher;

    FavoritePartsCallback(FavoritePartsFetcher favoritepartsfetcher)
    {
        fetcher = favoritepartsfetcher;
    }

    @Override
    public final void onFailure(Call<ResponseBody> call, Throwable throwable)
    {
        try
        {
            String s;
            fetcher.state.setCode(1022);
            // Matches against the cause's text when there is one, so a wrapped connection or
            // interrupted I/O exception still counts as error code 3. Any other failure gets error
            // code 2.
            s = (throwable.getCause() != null ? throwable.getCause() : throwable).toString();
            if(s.contains(fetcher.context.getString(R.string.conncet_exception)) || s.contains(fetcher.context.getString(R.string.interrupted_io_exception)))
            {
                fetcher.state.setErrorCode(3);
            } else
            {
                fetcher.state.setErrorCode(2);
            }
            fetcher.callback.onServiceError(fetcher.state);
        }
        catch(Exception exception)
        {
            AppLog.logInfo(fetcher.context.getString(R.string.retrofit_error));
        }
    }

    @Override
    public final void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
    {
        try
        {
            new WishlistBaseFragment();
            String s = response.body().string();
            ResultCallback resultcallback = fetcher;
            Bundle bundle = new Bundle();
            // The bundle always carries this marker, and FavoritePartsFetcher.onResult checks it
            // before reading the list.
            bundle.putString("URL_RESPONSE_DATA", "FAVORITE_PRODUCT");
            Log.e("RESPONSE DATA#####", s);
            try
            {
                JSONObject jsonobject = new JSONObject(s);
                // Only a status containing ok is parsed. Otherwise the bundle goes out without the
                // list, and the fetcher treats that as an error and shows an alert.
                if(jsonobject.getJSONObject("_callstatus").getString("status").contains("ok"))
                {
                    // Records are read from _payload.result.getParts.value.records. Each record
                    // needs every key read below, or a JSONException ends parsing for the whole
                    // response.
                    JSONObject value = jsonobject.getJSONObject("_payload").getJSONObject("result").getJSONObject("getParts").getJSONObject("value");

                    ArrayList<WishlistItemBean> list = new ArrayList<>();
                    JSONArray records = value.getJSONArray("records");
                    for (int i = 0; i < records.length(); i++) {
                        WishlistItemBean wishlistitembean = new WishlistItemBean();
                        JSONObject record = records.getJSONObject(i);
                        wishlistitembean.setPid(record.getString("productId"));
                        wishlistitembean.setTitle(record.getString("name"));
                        wishlistitembean.setId(record.getString("id"));
                        wishlistitembean.setImageUrl(record.getString("image"));
                        wishlistitembean.setLabel(record.getString("image"));
                        wishlistitembean.setSku(record.getString("sku"));
                        wishlistitembean.setBrandName(record.getString("brand"));
                        wishlistitembean.setPrice(record.getJSONObject("pricing").getString("regular_price"));
                        list.add(wishlistitembean);
                    }

                    bundle.putSerializable("favorite_product_info_arr", list);
                }
                // Result code 1 is sent whether or not the status was ok; only the presence of the
                // list tells the two cases apart.
                resultcallback.onResult(1, bundle);
            }
            catch(JSONException jsonexception)
            {
                jsonexception.printStackTrace();
                // Malformed JSON yields result code 0, which the fetcher's onResult ignores.
                resultcallback.onResult(0, bundle);
                return;
            }
        }
        catch(Exception exception)
        {
            AppLog.logInfo(fetcher.context.getString(R.string.retrofit_error));
            fetcher.state.setCode(1022);
            // A failure outside JSON parsing, such as reading the body, ends up here. A message
            // containing the null pointer text maps to error code 3, and anything else maps to 2.
            if(exception.getMessage() != null && exception.getMessage().contains(fetcher.context.getString(R.string.null_pointer_exception)))
            {
                fetcher.state.setErrorCode(3);
            } else
            {
                fetcher.state.setErrorCode(2);
            }
            fetcher.callback.onServiceError(fetcher.state);
        }
    }
}
