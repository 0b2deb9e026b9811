/*
 * Handles the reply to a coupon update made through CardAccountManager. A received body is passed
 * as text, along with the manager, to UpdateCouponHandler.handleResponse. A network failure, or a
 * failure while reading or handling the body, sets code 1044 on the manager's state and reports it
 * to its callback's onServiceError. Error code 3 is used when the failure text contains the
 * conncet_exception, interrupted_io_exception or null_pointer_exception resource as checked in
 * each method; otherwise the code is 2.
 */
package com.bravatec.checkout.order;

import com.bravatec.cart.response.UpdateCouponHandler;
import com.bravatec.framework.common.AppLog;
import com.bravatec.ui.R;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final class CouponUpdateCallback implements Callback<ResponseBody> {
	final CardAccountManager presenter;

	CouponUpdateCallback(CardAccountManager presenter) {
		this.presenter = presenter;
	}

	@Override
	public final void onFailure(Call<ResponseBody> call, Throwable throwable) {
		try {
			presenter.state.setCode(1044);
			// The cause, when present, is matched in place of the wrapping exception.
			String message = (throwable.getCause() != null ? throwable.getCause() : throwable).toString();
			if (message.contains(presenter.context.getString(R.string.conncet_exception)) ||
					message.contains(presenter.context.getString(R.string.interrupted_io_exception))) {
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
			new UpdateCouponHandler();
			UpdateCouponHandler.handleResponse(response.body().string(), presenter);
		} catch (Exception e) {
			AppLog.logInfo(presenter.context.getString(R.string.retrofit_error));
			presenter.state.setCode(1044);
			if (e.getMessage() != null && e.getMessage().contains(presenter.context.getString(R.string.null_pointer_exception))) {
				presenter.state.setErrorCode(3);

			} else {
				presenter.state.setErrorCode(2);

			}
			presenter.callback.onServiceError(presenter.state);
		}
	}
}
