/*
 * Handles the reply to the shipping-methods request sent by
 * CheckoutOrderManager.fetchShippingMethods. A readable JSON reply whose call status contains "ok"
 * becomes a map from method label to ShippingMethodResponseBean, which is handed to the manager's
 * onResult tagged SHIPPING_METHOD. A failed status, a network failure or an unreadable body is
 * written into the manager's shared state with code 1028 and sent to its callback's
 * onServiceError.
 */
package com.bravatec.checkout.order;

import android.os.Bundle;

import com.bravatec.checkout.cardupdate.EmptyResponseParser;
import com.bravatec.checkout.model.ShippingMethodResponseBean;
import com.bravatec.framework.common.AppLog;
import com.bravatec.framework.common.ResultCallback;
import com.bravatec.ui.R;

import java.util.LinkedHashMap;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final class ShippingMethodCallback implements Callback<ResponseBody> {
	final CheckoutOrderManager presenter;

	ShippingMethodCallback(CheckoutOrderManager presenter) {
		this.presenter = presenter;
	}

	@Override
	public final void onFailure(Call<ResponseBody> call, Throwable throwable) {
		try {
			presenter.state.setCode(1028);
			// The cause is used when set. Text containing the conncet_exception or
			// interrupted_io_exception resource gives error code 3; anything else gives 2.
			String message = String.valueOf(throwable.getCause() != null ? throwable.getCause() : throwable);

			if (message.contains(this.presenter.context.getString(R.string.conncet_exception)) ||
					message.contains(this.presenter.context.getString(R.string.interrupted_io_exception))) {
				this.presenter.state.setErrorCode(3);

			} else {
				this.presenter.state.setErrorCode(2);

			}
			this.presenter.callback.onServiceError(this.presenter.state);
		} catch (Exception e) {
			AppLog.logInfo(presenter.context.getString(R.string.retrofit_error));
		}
	}

	@Override
	public final void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
		try {
			new EmptyResponseParser();
			String responseString = response.body().string();
			final ResultCallback callback = this.presenter;
			LinkedHashMap<String, ShippingMethodResponseBean> mapShippingResut = new LinkedHashMap();

			final Bundle bundle = new Bundle();
			bundle.putString("RESPONSE_DATA", "SHIPPING_METHOD");
			try {
				JSONObject json = new JSONObject(responseString);
				JSONObject jsonObjectCallStatus = json.getJSONObject("_callstatus");
				String schedulerStatus = jsonObjectCallStatus.getString("status");
				// contains is a substring match on the status text, not an equality check.
				if (schedulerStatus.contains("ok")) {
					JSONObject jsonObjectPayload = json.getJSONObject("_payload");
					JSONObject jsonObjectResult = jsonObjectPayload.getJSONObject("result");
					if (jsonObjectResult != null) {
						JSONObject jsonObjectReturnMsg = jsonObjectResult.getJSONObject("shippingMethods");
						// names() returns null for an empty shippingMethods object. The loop then
						// throws NullPointerException, and the outer catch reports code 1028
						// instead of passing on an empty map.
						JSONArray names = jsonObjectReturnMsg.names();
						for (int i = 0; i < names.length(); i++) {
							// Each key is a method label, and its object must hold method and
							// total_shipping. For example,
							// {"method":"ground","total_shipping":"7.50"} gives a bean with total
							// 7.5f. A non-numeric total throws NumberFormatException, which the
							// outer catch handles.
							String accountInfoBeanKey = (String) names.get(i);
							ShippingMethodResponseBean shippingMethodResponseBean = new ShippingMethodResponseBean();
							JSONObject jsonObjectCheck = (JSONObject) jsonObjectReturnMsg.get(accountInfoBeanKey);
							shippingMethodResponseBean.setLabel(accountInfoBeanKey);
							shippingMethodResponseBean.setMethod(jsonObjectCheck.getString("method"));
							shippingMethodResponseBean.setTotalShipping(Float.parseFloat(jsonObjectCheck.getString("total_shipping")));
							// LinkedHashMap keeps the labels in the order names() returned them.
							mapShippingResut.put(accountInfoBeanKey, shippingMethodResponseBean);
						}
						bundle.putSerializable("SHIPPING_METHODS", mapShippingResut);
					} else {
						if (jsonObjectResult != null) {
							String errorcode = String.valueOf(jsonObjectResult.getInt("error_code"));
							bundle.putString("errorcode", errorcode);
						}
					}
					callback.onResult(1, bundle);
				} else {
					// onResult drops status 0, so a failed call status is reported as an error.
					presenter.state.setCode(1028);
					presenter.state.setErrorCode(2);
					presenter.callback.onServiceError(presenter.state);
				}
			} catch (JSONException ex) {
				ex.printStackTrace();
				// A missing key or malformed JSON sends status 0, tagged SHIPPING_METHOD, to
				// onResult.
				callback.onResult(0, bundle);
			}
		} catch (Exception e) {
			AppLog.logInfo(presenter.context.getString(R.string.retrofit_error));
			presenter.state.setCode(1028);
			if (e.getMessage() != null && e.getMessage().contains(presenter.context.getString(R.string.null_pointer_exception))) {
				presenter.state.setErrorCode(3);

			} else {
				presenter.state.setErrorCode(2);

			}
			presenter.callback.onServiceError(presenter.state);
		}
	}
}
