/*
 * Builds a lookup table of US states from _payload.result and passes it under States with status
 * 1. When an error_code is present, that code is passed under errorcode instead. A missing result
 * or US object gives status 1 with no States entry.
 */
package com.bravatec.checkout.cardupdate;

import android.os.Bundle;

import com.bravatec.framework.cartcount.ResultBase;
import com.bravatec.framework.common.ResultCallback;

import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * It is get states parser used to get the US states from jSon based service response.
 *
 */
public final class GetStatesParser extends ResultBase {

	public static void parse(String buf, ResultCallback resultCallback) {
		Bundle fBundle = new Bundle();
		fBundle.putString("RESPONSE_DATA", "GETSTATES");
		try {
			JSONObject jsonObject = new JSONObject(buf);
			JSONObject payloadOBJ = jsonObject.getJSONObject("_payload");
			String errorcode = null;
			if (payloadOBJ.opt("error_code") != null) {
				// Error has occured
				errorcode = payloadOBJ.getString("error_code");
				fBundle.putString("errorcode", errorcode);
			} else {
				JSONObject resultOBJ = payloadOBJ.optJSONObject("result");

				if (resultOBJ != null) {
					JSONObject statesOBJ = resultOBJ.optJSONObject("states");
					JSONObject usstatesOBJ = null;
					// The US object is looked for under result.states first, and directly under
					// result only when there is no states object.
					if (statesOBJ != null) {
						usstatesOBJ = statesOBJ.optJSONObject("US");
					} else {
						usstatesOBJ = resultOBJ.optJSONObject("US");
					}
					if (usstatesOBJ != null) {
						JSONArray key = usstatesOBJ.names();
						// toJSONArray returns the values in the order of the names array, so value
						// i belongs to key i.
						JSONArray value = usstatesOBJ.toJSONArray(key);
						Hashtable<String, String> otab = new Hashtable<String, String>();
						for (int i = 0; i < value.length(); i++) {
							String name = key.getString(i);
							// The table is inverted and maps each value to its key, so
							// {"CA":"California"} gives "California" -> "CA". A repeated value
							// keeps the key seen last.
							otab.put(value.getString(i), name);
						}
						fBundle.putSerializable("States", otab);

					}
				}
			}
			resultCallback.onResult(1, fBundle);
			return;
		} catch (JSONException e) {
			e.printStackTrace();

			resultCallback.onResult(0, fBundle);
			return;
		}

	}

}
