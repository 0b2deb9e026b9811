/*
 * Parses the customer profile reply into one APWMyAccountResponseBean stored under "CUSTOMER_BEAN"
 * in a Bundle tagged "CUSTOMER_DATA". Without a "result" object it stores "errorcode" instead. All
 * eight profile keys are read with getString, so if any one is missing the call throws and reports
 * 0.
 */
package com.bravatec.account.response;

import android.os.Bundle;

import com.bravatec.account.bean.APWMyAccountResponseBean;
import com.bravatec.framework.cartcount.ResultBase;
import com.bravatec.framework.common.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

public final class CustomerDataResponse extends ResultBase {
	private JSONObject root;

	private Bundle bundle;
	private int success;

	public final void parse(String strResponse, ResultCallback resultCallback) {

		try {

			// The bundle and its tag are created before the JSON is parsed, so even the 0 path
			// delivers a non-null bundle holding RESPONSE_DATA.
			bundle = new Bundle();
			bundle.putString("RESPONSE_DATA",
					"CUSTOMER_DATA");
			root = new JSONObject(strResponse);
			JSONObject jsonObjectPayload = root.getJSONObject("_payload");
			JSONObject result = jsonObjectPayload.optJSONObject("result");
			if (result != null) {
				// Reads the same object that optJSONObject already returned above.
				JSONObject payload = jsonObjectPayload.getJSONObject("result");
				APWMyAccountResponseBean customerBean = new APWMyAccountResponseBean();
				customerBean.setUsername(payload
						.getString("customer_username"));
				customerBean.setCustomerId(payload.getString("customer_id"));
				customerBean.setCreated(payload.getString("customer_created"));
				customerBean.setFirstName(payload
						.getString("customers_first_name"));
				customerBean.setLastName(payload
						.getString("customers_last_name"));
				customerBean.setPhoneNumber(payload
						.getString("customers_telephone_number"));
				customerBean
						.setPassword(payload.getString("customer_password"));
				// The email address goes through setExtra, which stores it in the bean's email
				// field.
				customerBean.setExtra(payload.getString("customers_email_address"));
				bundle.putSerializable("CUSTOMER_BEAN",
						customerBean);
			} else {

				// optString gives "" when error_code is absent, so errorcode can be empty.
				String strError = jsonObjectPayload.optString("error_code");
				bundle.putString("errorcode", strError);
			}
			success = 1;
			resultCallback.onResult(success, bundle);

		} catch (JSONException osExp) {
			osExp.printStackTrace();
			success = 0;
			resultCallback.onResult(success, bundle);
		}
	}

}
