/*
 * Handles the Retrofit reply of the item-removal request for a CartRequest. onResponse reads the
 * body and passes it to final_response, which checks _callstatus and, for an ok status, copies
 * _payload.result.deleteItem into the bundle before reporting through the presenter's onResult.
 * Transport failures and exceptions other than JSONException set code 1019 on presenter.state and
 * call presenter.callback.onServiceError.
 */
package com.bravatec.cart.callback;

import android.os.Bundle;

import com.bravatec.cart.response.GiftInfoResponse;
import com.bravatec.framework.common.AppLog;
import com.bravatec.framework.common.ResultCallback;
import com.bravatec.ui.R;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Removed item call back.
 */
final class RemovedItemCallback implements Callback<ResponseBody> {
	/**
	 * Carries state, context and callback for error reports, and serves as the ResultCallback for
	 * final_response.
	 */
	final CartRequest presenter;

	RemovedItemCallback(CartRequest presenter) {
		this.presenter = presenter;
	}

	/**
	 * Removed-item transport failures use code 1019. Error code 3 means a connect or
	 * interrupted-I/O cause, and 2 means anything else. A cause-less Throwable is classified by itself.
	 */
	@Override
	public final void onFailure(Call<ResponseBody> call, Throwable t) {
		try{
			presenter.state.setCode(1019);
			String errorMsg = (t.getCause() != null ? t.getCause() : t).toString();
			if(errorMsg.contains(presenter.context.getString(R.string.conncet_exception))||errorMsg.contains(presenter.context.getString(R.string.interrupted_io_exception))) {
				presenter.state.setErrorCode(3);
			} else {
				presenter.state.setErrorCode(2);
			}
			// Called only after both codes are set; if a step above throws, the catch only logs.
			presenter.callback.onServiceError(presenter.state);
		}catch(Exception e) {
			AppLog.logInfo(presenter.context.getString(R.string.retrofit_error));
		}
	}
	

	@Override
	public final void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
		try{
        	new GiftInfoResponse();
        	// A null body from a non-2xx reply makes string() throw, and the catch reports code
        	// 1019.
        	String responseData = response.body().string();
        	final_response(responseData,presenter,"REMOVED_ITEM_DATA");
       
        } catch(Exception e) {
        	AppLog.logInfo(presenter.context.getString(R.string.retrofit_error));
        	presenter.state.setCode(1019);
        	// A message-less exception skips the comparison and gets error code 2.
        	if(e.getMessage() != null && e.getMessage().contains(presenter.context.getString(R.string.null_pointer_exception))) {
        		presenter.state.setErrorCode(3);
        	} else {
        		presenter.state.setErrorCode(2);
        	}
			presenter.callback.onServiceError(presenter.state);
        }
	}

	/**
	 * Reports 1 only when the status contains "ok", and 0 on a JSONException. Any other status
	 * reports 0.
	 */
	private Bundle final_response(String s, ResultCallback resultCallback, String responsedata){
		
		JSONObject jsonobject = null;
		JSONObject jsonobjectCallStatus = null;
		JSONObject jsonobjectPayloadObj = null;
		String callStatus = "";
        String deleteItem = null;
        
		Bundle resultBundle = new Bundle();
        // The fixed tag REMOVED_ITEM_DATA goes under RESPONSE_DATA, so even a 0 result carries it.
        resultBundle.putString("RESPONSE_DATA", responsedata);
        
        try{
        	jsonobject = new JSONObject(s);

            jsonobjectCallStatus = jsonobject.getJSONObject("_callstatus");
            callStatus = jsonobjectCallStatus.getString("status");

            if(callStatus.contains("ok")){

            jsonobjectPayloadObj = jsonobject.getJSONObject("_payload");
            // With an ok status, a missing _payload or result throws JSONException and reports 0.
            JSONObject resultObj = jsonobjectPayloadObj.getJSONObject("result");
            deleteItem = resultObj.optString("deleteItem");
            // optString gives an empty string for an absent key, so deletedItem is stored only
            // when the value is non-empty. Example: result {"deleteItem":"42"} stores "42" and
            // reports 1, while result {} stores nothing and still reports 1.
            if(deleteItem.length()!=0){
            	resultBundle.putString("deletedItem", deleteItem);
            }
            
              resultCallback.onResult(1, resultBundle);
            } else {
              resultCallback.onResult(0, resultBundle);
            }
  
        }catch(JSONException e){
        	e.printStackTrace();
            resultCallback.onResult(0, resultBundle);
        }
        return resultBundle;
	}
	

}
