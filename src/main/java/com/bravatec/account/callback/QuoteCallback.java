/*
 * Handles the reply to a MyAccountApi quote request and feeds the outcome back into the same
 * presenter through onResult, with RESPONSE_DATA set to "RETRIEVE_QUOTE". A missing body or a
 * transport failure instead sets code 1062 on the shared state and calls
 * presenter.callback.onServiceError. A body that parses as JSON leads to onResult(1, ...) carrying
 * either the server's error_code or a list of CartItem parts. Malformed JSON leads to onResult(0,
 * ...).
 */
package com.bravatec.account.callback;

import android.os.Bundle;
import android.util.Log;

import com.bravatec.account.response.DefaultResponse;
import com.bravatec.cart.model.CartItem;
import com.bravatec.framework.common.AppLog;
import com.bravatec.framework.common.ResultCallback;
import com.bravatec.ui.R;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final class QuoteCallback
  implements Callback<ResponseBody>
{
  final MyAccountApi presenter;
  
  QuoteCallback(MyAccountApi presenter)
  {
    this.presenter = presenter;
  }
  
  @Override
  public final void onFailure(Call<ResponseBody> call, Throwable throwable) {
    try {
      presenter.state.setCode(1062);
      // The cause's text is matched if there is a cause, else the throwable's own text.
      String th = (throwable.getCause() != null ? throwable.getCause() : throwable).toString();
      // Error code 3 is set for either resource string, and 2 otherwise.
      if ((th.contains(presenter.context.getString(R.string.conncet_exception))) || (th.contains(presenter.context.getString(R.string.interrupted_io_exception)))) {
        presenter.state.setErrorCode(3);
      } else {
        presenter.state.setErrorCode(2);
      }
      presenter.callback.onServiceError(presenter.state);
      return;
    }
    catch (Exception e)
    {
      AppLog.logInfo(presenter.context.getString(R.string.retrofit_error));
    }
  }
  
  @Override
  public final void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
    try {
      new DefaultResponse();
      // The presenter serves as its own result sink. This assignment compiles only because
      // MyAccountApi is a ResultCallback.
      ResultCallback callback = presenter;
      Bundle bundle = new Bundle();
      bundle.putString("RESPONSE_DATA", "RETRIEVE_QUOTE");
      if (response.body() == null) {
        presenter.state.setCode(1062);
        presenter.state.setErrorCode(2);
        presenter.callback.onServiceError(presenter.state);
        return;
      }
      String responseData = response.body().string();
      Log.e("RESPONSE DATA#####", responseData);
      try {
        JSONObject responseJson = new JSONObject(responseData);
        // This is a substring test on status. When it fails, the bundle is still sent with result
        // 1 but holds only RESPONSE_DATA.
        if (responseJson.getJSONObject("_callstatus").getString("status").contains("ok")) {
          if (responseJson.getJSONObject("_payload").has("error_code"))
            bundle.putSerializable("errorcode", responseJson.getJSONObject("_payload").getString("error_code"));
          else {
            JSONObject order = responseJson.getJSONObject("_payload").getJSONObject("result").getJSONObject("Order");
            // "Parts" holds either a single part object or an array of parts
            Object parts = new JSONTokener(order.getString("Parts")).nextValue();
            if (parts instanceof JSONObject) {
              ArrayList<CartItem> itemList = new ArrayList<>();
              JSONObject part = order.getJSONObject("Parts");
              CartItem cartItem = new CartItem();
              cartItem.setProductId(part.getString("ProductID"));
              cartItem.setSkuNo(part.getString("sku"));
              cartItem.setListPrice(part.getString("list_price"));
              // A part without warranty_price leaves the item's warranty amount unset. ProductID,
              // sku, list_price and qty are required, and a missing one throws JSONException.
              if (part.has("warranty_price")) {
                cartItem.setItemWarrantyAmount(part.getString("warranty_price"));
              }
              cartItem.setQuantity(part.getString("qty"));
              itemList.add(cartItem);
              bundle.putSerializable("quote_product_info_arr", itemList);
            }
            else if (parts instanceof JSONArray) {
              ArrayList<CartItem> itemList = new ArrayList<>();
              JSONArray partArray = order.getJSONArray("Parts");
              // An empty array stores an empty list. Two parts give two CartItems in array order.
              for (int i = 0; i < partArray.length(); i++)
              {
                CartItem cartItem = new CartItem();
                JSONObject part = partArray.getJSONObject(i);
                cartItem.setProductId(part.getString("ProductID"));
                cartItem.setSkuNo(part.getString("sku"));
                cartItem.setListPrice(part.getString("list_price"));
                if (part.has("warranty_price")) {
                  cartItem.setItemWarrantyAmount(part.getString("warranty_price"));
                }
                cartItem.setQuantity(part.getString("qty"));
                itemList.add(cartItem);
              }
              bundle.putSerializable("quote_product_info_arr", itemList);
            }
          }
        }
        // This is reached for any JSON that parses, whether or not the status was ok.
        callback.onResult(1, bundle);
        return;
      }
      catch (JSONException e)
      {
        e.printStackTrace();
        // Each put of parsed data happens after the reads that can throw, so at this point the
        // bundle holds only RESPONSE_DATA.
        callback.onResult(0, bundle);
      }
      return;
    }
    catch (Exception e)
    {
      // A failure reading the body, or an exception thrown from onResult, ends here and is logged
      // with no further callback.
      AppLog.logInfo(presenter.context.getString(R.string.retrofit_error));
    }
  }
}
