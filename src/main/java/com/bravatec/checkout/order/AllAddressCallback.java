/*
 * Handles the reply to the all-addresses request sent by CheckoutOrderManager.fetchAllAddresses. A
 * network failure or an unreadable body is written into the manager's shared state with code 1027
 * and passed to its callback's onServiceError. A readable JSON reply whose call status contains
 * "ok" becomes either a list of AccountAddress objects or an error code. That result is handed to
 * the manager's onResult tagged GETALLADDRESS, and onResult decides whether to report success or
 * error.
 */
package com.bravatec.checkout.order;

import android.os.Bundle;

import com.bravatec.cart.model.AccountAddress;
import com.bravatec.checkout.cardupdate.NoopResponseParser;
import com.bravatec.framework.common.AppLog;
import com.bravatec.framework.common.ResultCallback;
import com.bravatec.ui.R;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final class AllAddressCallback implements Callback<ResponseBody> {
	/**
	 * The manager supplies the shared state, the callback that receives reports, and the context
	 * used to read string resources.
	 */
	final CheckoutOrderManager presenter;

	AllAddressCallback(CheckoutOrderManager presenter) {
		this.presenter = presenter;
	}

	@Override
	public final void onFailure(Call<ResponseBody> call, Throwable throwable) {
		try {
			presenter.state.setCode(1027);
			// Matches on the cause when one is set, otherwise on the throwable itself. Text
			// containing the conncet_exception or interrupted_io_exception resource gives error
			// code 3; anything else gives 2.
			String message = String.valueOf(throwable.getCause() != null ? throwable.getCause() : throwable);
			if (message.contains(this.presenter.context.getString(R.string.conncet_exception)) ||
					message.contains(this.presenter.context.getString(R.string.interrupted_io_exception))) {
				presenter.state.setErrorCode(3);

			} else {
				presenter.state.setErrorCode(2);

			}
			presenter.callback.onServiceError(presenter.state);
		} catch (Exception e) {
			AppLog.logInfo(presenter.context.getString(R.string.retrofit_error));
		}
	}

	@Override
	public final void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
		try {
			new NoopResponseParser();
			String responseString = response.body().string();
			final ResultCallback callback = presenter;
			ArrayList<AccountAddress> allAddress = new ArrayList();
			final Bundle extras = new Bundle();
			// onResult routes the bundle by this RESPONSE_DATA tag, so the tag must be set before
			// any branch can call it.
			extras.putString("RESPONSE_DATA", "GETALLADDRESS");
			try {
				JSONObject json = new JSONObject(responseString);
				if (json.getJSONObject("_callstatus").getString("status").contains("ok")) {
					JSONObject jsonObjectPayload = json.getJSONObject("_payload");
					// opt returns null only when the key is absent, so any error_code value, even
					// an empty one, takes the error branch.
					if (jsonObjectPayload.opt("error_code") == null) {
						JSONObject jsonObject = jsonObjectPayload.getJSONObject("result");
						JSONArray accountAddressResultArray = jsonObject.getJSONArray("getAllAddressResult");
						for (int i = 0; i < accountAddressResultArray.length(); i++) {
							JSONObject jsonObjectCheck = accountAddressResultArray.getJSONObject(i);
							AccountAddress accountAddress = new AccountAddress();
							// Each of the fifteen fields is read with getString, which throws
							// JSONException when a key is missing, so one incomplete entry
							// abandons the whole list. An empty array still yields an empty list,
							// and onResult treats that as a success.
							accountAddress.setCustomerId(jsonObjectCheck.getString("customer_id"));
							accountAddress.setAddressId(jsonObjectCheck.getString("address_id"));
							accountAddress.setLabel(jsonObjectCheck.getString("label"));
							accountAddress.setFirstName(jsonObjectCheck.getString("first_name"));
							accountAddress.setLastName(jsonObjectCheck.getString("last_name"));
							accountAddress.setCompany(jsonObjectCheck.getString("company"));
							accountAddress.setAddressLine1(jsonObjectCheck.getString("address_line_1"));
							accountAddress.setAddressLine2(jsonObjectCheck.getString("address_line_2"));
							accountAddress.setCity(jsonObjectCheck.getString("city"));
							accountAddress.setState(jsonObjectCheck.getString("state"));
							accountAddress.setZipCode(jsonObjectCheck.getString("zipcode"));
							accountAddress.setCountry(jsonObjectCheck.getString("country"));
							accountAddress.setPhoneNumber(jsonObjectCheck.getString("phone_number"));
							accountAddress.setPhoneNumberCell(jsonObjectCheck.getString("phone_number_cell"));
							accountAddress.setShippingAddress(jsonObjectCheck.getString("shipping_address"));
							allAddress.add(accountAddress);
						}
						extras.putSerializable("AllAddress", allAddress);
					} else {
						// With no AllAddress entry in the bundle, onResult takes its error branch
						// and reports code 1027 with error code 4.
						extras.putString("errorcode", jsonObjectPayload.getString("error_code"));
					}
					callback.onResult(1, extras);
				} else {
					// onResult drops status 0, so a failed call status is reported as an error.
					presenter.state.setCode(1027);
					presenter.state.setErrorCode(2);
					presenter.callback.onServiceError(presenter.state);
				}
			} catch (JSONException ex) {
				ex.printStackTrace();
				callback.onResult(0, extras);
			}

		} catch (Exception e) {
			AppLog.logInfo(this.presenter.context.getString(R.string.retrofit_error));
			this.presenter.state.setCode(1027);
			// Reached for an IOException while reading the body, or a NullPointerException when
			// body() is null. A message containing the null_pointer_exception resource gives error
			// code 3; otherwise the code is 2.
			if (e.getMessage() != null && e.getMessage().contains(this.presenter.context.getString(R.string.null_pointer_exception))) {
				presenter.state.setErrorCode(3);

			} else {
				presenter.state.setErrorCode(2);

			}
			presenter.callback.onServiceError(this.presenter.state);
		}
	}
}
