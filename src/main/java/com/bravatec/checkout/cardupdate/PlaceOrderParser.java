/*
 * Reads a place-order response and passes the placeOrder text and any rewards outcome to the
 * callback with status 1, or status 0 on a JSONException. Rewards come from
 * _payload.result.message: its 500friends value goes under REWARDSPOINTS, or its error value under
 * REWARDSERROR.
 */
package com.bravatec.checkout.cardupdate;

import android.os.Bundle;

import com.bravatec.framework.cartcount.ResultBase;
import com.bravatec.framework.common.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This parser will be used to get the result of PlaceOrder service  
 *
 */
public final class PlaceOrderParser extends ResultBase{


	private Bundle bundle ;
	private JSONObject response ;
	private int status;
	public final void parse(String responseData, ResultCallback resultCallback) {

		bundle = new Bundle() ;
		bundle.putString("RESPONSE_DATA", "PLACE_ORDER") ;

		try 
		{ 
			this.response = new JSONObject(responseData); 

			JSONObject callstatus = this.response.getJSONObject("_callstatus"); 
			if(callstatus.getString("status").contains("ok")) 
			{ 
				String placeOrderString = "";
				// _payload.result must exist here, since getJSONObject throws otherwise; that is
				// why the opt chain below always finds both objects.
				placeOrderString = this.response.getJSONObject("_payload").getJSONObject("result").optString("placeOrder");
				// optString gives "" for a missing placeOrder, and the length check keeps that
				// empty value out of the bundle.
				if(placeOrderString.length() != 0){
					bundle.putString("placeOrderString", placeOrderString);
				}

				if (this.response.optJSONObject("_payload").optJSONObject("result").optJSONObject("message") != null) {
					JSONObject jResultObj = this.response.getJSONObject("_payload").getJSONObject("result").getJSONObject("message");

					// An error key picks the error branch even when its value is empty; a message
					// without one is read for points.
					if(!jResultObj.has("error")){
						String rewardsPoints = "";
						rewardsPoints = jResultObj.optString("500friends");
						// Both rewards keys are stored only when non-empty, so a missing key and
						// an empty value look the same to the callback.
						if(rewardsPoints.length() != 0){
							bundle.putString("REWARDSPOINTS", rewardsPoints);
						}
					}else{
						String rewardsError = "";
						rewardsError = jResultObj.optString("error");
						if(rewardsError.length() != 0){
							bundle.putString("REWARDSERROR", rewardsError);
						}
					}
				}

				status = 1 ;
				resultCallback.onResult(status, bundle);

			} 

		} 
		catch (JSONException ex) 
		{ 
			ex.printStackTrace();
			status = 0 ;
			resultCallback.onResult(status, bundle);
			return;
		} 

	}
}
