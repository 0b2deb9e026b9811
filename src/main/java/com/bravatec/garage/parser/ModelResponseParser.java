/*
 * Walks _payload then result in the JSON reply and stores the getModels list or the getModels
 * error string in a Bundle tagged MODEL_RESPONSE before calling back.
 */
package com.bravatec.garage.parser;

import android.os.Bundle;

import com.bravatec.framework.cartcount.ResultBase;
import com.bravatec.framework.common.ResultCallback;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is the Parser for the response that lists the Models.
 */

public final class ModelResponseParser extends ResultBase 
{
	/**
	 * Only reassigned after the JSON constructor succeeds, so a failed call can report the
	 * previous Bundle, or null.
	 */
	private Bundle result;

	public void parse(String responseString, ResultCallback callback) 
	{
		JSONObject jsonObjectValues = null;
		ArrayList<String> modelBeanArrList = new ArrayList<String>();
		
       if(responseString != null)
		{
		try 
		{
		jsonObjectValues = new JSONObject(responseString);
		result = new Bundle();
		result.putString("RESPONSE_DATA", "MODEL_RESPONSE" );
		
		jsonObjectValues = jsonObjectValues.getJSONObject("_payload");
		jsonObjectValues = jsonObjectValues.getJSONObject("result");
		
		if (jsonObjectValues.optJSONObject("getModels")!=null)
    	{
			jsonObjectValues = jsonObjectValues.optJSONObject("getModels");
			// "Focus|Fiesta" becomes [Focus, Fiesta]; trailing empty pieces vanish.
			Collections.addAll(modelBeanArrList, jsonObjectValues.getString("value").split("\\|"));
    		result.putSerializable("MODEL_BEAN",  modelBeanArrList);
    	}
    	else
    	{
    		String value = jsonObjectValues.getString("getModels");
			result.putString("error_code", value);
    	}
		
		
		// Status 1 covers both the list and the error_code outcome.
		callback.onResult(1, result);
		return;
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
		
		 }
		 callback.onResult(0, result);
	}
}
