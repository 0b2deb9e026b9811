/*
 * Turns the Retrofit reply to the article request into a Bundle for the CartRequest that issued
 * it. onResponse reads the body text and passes it to final_response, which parses it and reports
 * 1 or 0 through the presenter's onResult. Transport failures and other exceptions instead write
 * code 1024 and an error code into the shared presenter.state, then call
 * presenter.callback.onServiceError.
 */
package com.bravatec.cart.callback;

import android.os.Bundle;

import com.bravatec.cart.response.ShippingCostResponse;
import com.bravatec.framework.common.AppLog;
import com.bravatec.framework.common.ResultCallback;
import com.bravatec.ui.R;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Article fetch callback processes response from fetch article.
 */
final class ArticleCallback implements Callback<ResponseBody> {
	/**
	 * Carries state, context and callback for error reports, and serves as the ResultCallback for
	 * final_response.
	 */
	final CartRequest presenter;
	/**
	 * @param presenter presenter requesting fetch article.
	 */
	ArticleCallback(CartRequest presenter) {
		this.presenter = presenter;
	}

	/**
	 * Article transport failures use code 1024. Error code 3 means a connect or interrupted-I/O
	 * cause, and 2 means anything else. A cause-less Throwable is classified by its own text.
	 */
	@Override
	public final void onFailure(Call<ResponseBody> call, Throwable t) {
		try{
        	presenter.state.setCode(1024);
        	String errorMsg = (t.getCause() != null ? t.getCause() : t).toString();
        	if(errorMsg.contains(presenter.context.getString(R.string.conncet_exception))||errorMsg.contains(presenter.context.getString(R.string.interrupted_io_exception))) {
        		presenter.state.setErrorCode(3);
        	} else {
        		presenter.state.setErrorCode(2);
        	}
        	
        	// Called only after both codes are set; if a step above throws, the catch only logs
        	// and no error is reported.
        	presenter.callback.onServiceError(presenter.state);
        }catch(Exception e) {
        	AppLog.logInfo(presenter.context.getString(R.string.retrofit_error));
        }
	}
	
	@Override
	public final void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
		try{
        	new ShippingCostResponse();
        	// A null body from a non-2xx reply makes string() throw, and the catch below reports
        	// code 1024.
        	String responseData = response.body().string();
        	final_response(responseData,presenter,"GET_ARTICLE_DATA");
       
        } catch(Exception e) {
        	AppLog.logInfo(presenter.context.getString(R.string.retrofit_error));
        	presenter.state.setCode(1024);
        	// A message-less exception is compared as the text "null".
        	if(String.valueOf(e.getMessage()).contains(presenter.context.getString(R.string.null_pointer_exception))) {
        		presenter.state.setErrorCode(3);
        	} else {
        		presenter.state.setErrorCode(2);
        	}
			presenter.callback.onServiceError(presenter.state);
        }
	
	}
	
	private Bundle final_response(String s, ResultCallback resultCallback, String responsedata){
		
		JSONObject jsonObject = null;
        JSONObject payloadObject = null;
        JSONArray result = null;
        String error_code = "";


        Bundle resultBundle = new Bundle();
        // Only the fixed tag from onResponse is stored under RESPONSE_DATA, so every outcome
        // carries it.
        resultBundle.putString("RESPONSE_DATA", responsedata);

        try{
            jsonObject = new JSONObject(s);

            payloadObject = jsonObject.getJSONObject("_payload");
            
            if(payloadObject.opt("error_code") != null){
                error_code = payloadObject.getString("error_code");
                // An error payload still reports 1 below with no article; callers tell it apart by
                // the errorcode key.
                resultBundle.putString("errorcode", error_code);
            }
            else {
            	result = payloadObject.getJSONArray("result");
            	
            	if(result != null){
            		// A missing or empty result array throws JSONException and reports 0. Example:
            		// {"_payload":{"result":[{"article":"A1"}]}} stores A1 under ARTICLE and
            		// reports 1.
            		JSONObject resultObj = result.getJSONObject(0);
                    
                    if(resultObj.optString("article") != null){
                    	resultBundle.putSerializable("ARTICLE", resultObj.optString("article"));
                    }
            	}
            	
            }
            resultCallback.onResult(1, resultBundle);
        }catch(JSONException e){
            e.printStackTrace();
            resultCallback.onResult(0, resultBundle);
        }
        return resultBundle;
		
	}

}
