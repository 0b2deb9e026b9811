/*
 * Parses the garage vehicle list reply into GarageResponseBean objects and returns them in a
 * Bundle tagged "ALL_VEHICLES" under "VEHICLE_ARR". An error payload produces "errorcode" plus the
 * fixed int 6000 under "errorintcode" instead of a list. The callback receives 1 after a complete
 * parse and 0 on a JSONException.
 */
package com.bravatec.account.response;

import android.os.Bundle;

import com.bravatec.framework.cartcount.ResultBase;
import com.bravatec.framework.common.ResultCallback;
import com.bravatec.garage.vehicle.GarageResponseBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AllVehiclesResponse extends ResultBase {
	private Bundle bundle;

	public final void parse(String strVehicleResponse,
			ResultCallback resultCallback) {
		JSONObject rootObject;
		JSONObject payload;
		JSONArray array;

		ArrayList<GarageResponseBean> allVehiclesArray = null;
		try {

			rootObject = new JSONObject(strVehicleResponse);
			allVehiclesArray = new ArrayList<GarageResponseBean>();

			bundle = new Bundle();
			bundle.putString("RESPONSE_DATA",
					"ALL_VEHICLES");

			JSONObject jsonObjectPayload = rootObject.getJSONObject("_payload");
			// The test is whether the key is present, so an error_code set to JSON null still
			// counts as an error.
			if (jsonObjectPayload.opt("error_code") != null) {
				String strError = jsonObjectPayload.getString("error_code");

				bundle.putString("errorcode", strError);
				bundle.putInt("errorintcode",
						6000);
			} else {
				payload = jsonObjectPayload;
				// "result" must be an array; anything else there throws and the call reports 0.
				array = payload.getJSONArray("result");

				for (int i = 0; i < array.length(); i++) {
					// The bean is created before the null check, and for null entries it is
					// discarded without being added.
					GarageResponseBean garageVehicleResponseBean = new GarageResponseBean();
					// A null entry is skipped but marks the bundle with ERROR_CODE = NULL_DATA,
					// and the other vehicles are still returned; for example, [v1, null, v2] gives
					// two beans plus the flag.
					if (!array.isNull(i)) {

						JSONObject object = array.getJSONObject(i);
						garageVehicleResponseBean.setVehicleId(object
								.getString("id"));
						// isPrimary is stored as the string the server sent and is not converted
						// to a boolean.
						garageVehicleResponseBean.setDefaultVehicle(object
								.getString("isPrimary"));
						garageVehicleResponseBean.setYearName(object
								.getString("year"));
						garageVehicleResponseBean.setMakeName(object
								.getString("make"));
						garageVehicleResponseBean.setModelName(object
								.getString("model"));

						/**
						 * Submodel, engine and VIN default to empty strings
						 * so that none of them is left null.
						 */

						garageVehicleResponseBean.setSubmodelName("");
						garageVehicleResponseBean.setEngineName("");
						garageVehicleResponseBean.setVinNumber("");

						// isNull is true for both a missing key and JSON null, so either case
						// keeps the "" default set above.
						if (!object.isNull("submodel")) {
							garageVehicleResponseBean.setSubmodelName(object
									.getString("submodel"));
						}
						if (!object.isNull("vinNumber")) {
							garageVehicleResponseBean.setVinNumber(object
									.getString("vinNumber"));
						}
						if (!object.isNull("engine")) {
							garageVehicleResponseBean.setEngineName(object
									.getString("engine"));
						}

						allVehiclesArray.add(garageVehicleResponseBean);
					} else {
						bundle.putString("ERROR_CODE",
								"NULL_DATA");
					}

				}
				bundle.putSerializable("VEHICLE_ARR",
						allVehiclesArray);
			}
			resultCallback.onResult(1, bundle);
		} catch (JSONException e) {
			e.printStackTrace();
			// The bundle is created only after the root parses, so invalid JSON sends null on the
			// first call or the previous call's bundle.
			resultCallback.onResult(0, bundle);
		}

	}
}
