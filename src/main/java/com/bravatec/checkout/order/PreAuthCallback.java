/*
 * Handles the reply to the pre-auth validation request for OrderCheckout. A body is parsed by
 * PreAuthParser, which reports back to the owner as its ResultCallback. Failures set code 1051 on
 * the owner's shared state and call onServiceError.
 */
package com.bravatec.checkout.order;

import com.bravatec.framework.common.AppLog;
import com.bravatec.ui.R;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final class PreAuthCallback implements Callback<ResponseBody> {
    final OrderCheckout owner;

    PreAuthCallback(OrderCheckout owner) {
        this.owner = owner;
    }

    @Override
    public final void onFailure(Call<ResponseBody> call, Throwable e) {
        try {
            owner.state.setCode(1051);
            // The cause of the exception can be null; it is then rendered as text so an error is
            // still dispatched.
            String responseErrorData = String.valueOf(e.getCause());
            // Only the cause is examined here, while the other callbacks fall back to the failure
            // itself. A connection or interrupted-IO resource string in it gives 3, and anything
            // else gives 2.
            if (responseErrorData
                    .contains(owner.context12.getString(R.string.conncet_exception))
                    || responseErrorData
                    .contains(owner.context12.getString(R.string.interrupted_io_exception))) {
                owner.state.setErrorCode(3);
            } else {
                owner.state.setErrorCode(2);
            }
            owner.callback.onServiceError(owner.state);
        } catch (Exception ex) {
            String retrofitError = owner.context12.getString(R.string.retrofit_error);
            AppLog.logInfo(retrofitError);
        }
    }

    @Override
    public final void onResponse(Call<ResponseBody> call,
                           Response<ResponseBody> response) {
        try {
            PreAuthParser parser = new PreAuthParser();
            // A null body throws here and lands in the catch, which reports code 1051.
            String strResult = response.body().string();
            parser.parse(strResult, owner);

        } catch (Exception e) {
            String retrofitError = owner.context12.getString(R.string.retrofit_error);
            AppLog.logInfo(retrofitError);
            owner.state.setCode(1051);
            // Error code 3 is set only when the message contains the null-pointer resource text.
            if (e.getMessage() != null && e.getMessage().contains(owner.context12.getString(R.string.null_pointer_exception))) {
                owner.state.setErrorCode(3);
            } else {
                owner.state.setErrorCode(2);
            }
            owner.callback.onServiceError(owner.state);
        }
    }
}
