/*
 * Receives the Retrofit reply of the quote-save request for a CartRequest. The body text goes to
 * SaveQuoteHandler.handleResponse together with the presenter. Transport failures and any
 * exception here set code 1061 and an error code on presenter.state before calling
 * presenter.callback.onServiceError.
 */
package com.bravatec.cart.callback;

import com.bravatec.cart.response.SaveQuoteHandler;
import com.bravatec.framework.common.AppLog;
import com.bravatec.ui.R;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * ForwardingCallback passes the response body on to SaveQuoteHandler.
 */
final class ForwardingCallback implements Callback<ResponseBody> {
	/**
	 * Source of state, context and callback for error reports, and the object handed to
	 * SaveQuoteHandler.
	 */
	final CartRequest presenter;
	
	ForwardingCallback(CartRequest presenter) {
		this.presenter = presenter;
	}
	
	/**
	 * Quote-save transport failures use code 1061. Error code 3 means a connect or interrupted-I/O
	 * cause, and 2 means anything else. A cause-less Throwable is classified by the Throwable itself.
	 */
	@Override
	public final void onFailure(Call<ResponseBody> call, Throwable t) {
		try{
			presenter.state.setCode(1061);
			String errorMsg = (t.getCause() != null ? t.getCause() : t).toString();
			if(errorMsg.contains(presenter.context.getString(R.string.conncet_exception))||errorMsg.contains(presenter.context.getString(R.string.interrupted_io_exception))) {
				presenter.state.setErrorCode(3);
			} else {
				presenter.state.setErrorCode(2);
			}
			// Called only after both codes are set; if a step above throws, the failure is just
			// logged.
			presenter.callback.onServiceError(presenter.state);
		}catch(Exception e) {
			AppLog.logInfo(presenter.context.getString(R.string.retrofit_error));
		}
	}

	
	@Override
	public final void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
		
		try{
			new SaveQuoteHandler();
			// A null body from a non-2xx reply makes string() throw, and the catch below reports
			// it with code 1061.
			String responseData = response.body().string();
			SaveQuoteHandler.handleResponse(responseData, presenter);
		}catch (Exception e) {
			AppLog.logInfo(presenter.context.getString(R.string.retrofit_error));
			presenter.state.setCode(1061);
			// String.valueOf turns a missing message into the text "null" before the comparison.
			if(String.valueOf(e.getMessage()).contains(presenter.context.getString(R.string.null_pointer_exception))) {
				presenter.state.setErrorCode(3);
			} else {
				presenter.state.setErrorCode(2);
			}
			presenter.callback.onServiceError(presenter.state);
		}   	
	}
	
}
