/*
 * Retrofit callback that turns the outcome of a cart request into calls on its owning CartRequest.
 * A readable body is passed whole, with the owner, to UpdateCouponHandler.handleResponse.
 * Transport failures and failures while reading the body take the other path: they set code 1025
 * on the owner's shared state, pick error code 3 or 2 by matching exception text against resource
 * strings, and report through the owner's callback.onServiceError.
 */
package com.bravatec.cart.callback;

import com.bravatec.cart.response.UpdateCouponHandler;
import com.bravatec.framework.common.AppLog;
import com.bravatec.ui.R;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final class CartRequestCallback implements Callback<ResponseBody> {
    final CartRequest owner;

    CartRequestCallback(CartRequest cartRequest) {
        this.owner = cartRequest;
    }

    @Override
    public final void onFailure(Call<ResponseBody> call, Throwable throwable) {
        try {
            this.owner.state.setCode(1025);
            // If the throwable has no cause, the throwable itself is checked instead.
            String cause = throwable.getCause() != null ? throwable.getCause().toString() : throwable.toString();
            // Error code 3 is chosen only when the cause text contains one of the two resource
            // strings; for example, a cause whose toString includes the conncet_exception text
            // gives 3, and anything else gives 2.
            if (cause.contains(this.owner.context.getString(R.string.conncet_exception)) || cause.contains(this.owner.context.getString(R.string.interrupted_io_exception))) {
                this.owner.state.setErrorCode(3);
            } else {
                this.owner.state.setErrorCode(2);
            }
            this.owner.callback.onServiceError(this.owner.state);
        } catch (Exception e) {
            AppLog.logInfo(this.owner.context.getString(R.string.retrofit_error));
        }
    }

    @Override
    public final void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        try {
            new UpdateCouponHandler();
            UpdateCouponHandler.handleResponse(response.body().string(), this.owner);
        } catch (Exception e) {
            AppLog.logInfo(this.owner.context.getString(R.string.retrofit_error));
            this.owner.state.setCode(1025);
            // A null exception message is treated as any other error and gets error code 2.
            if (e.getMessage() != null && e.getMessage().contains(this.owner.context.getString(R.string.null_pointer_exception))) {
                this.owner.state.setErrorCode(3);
            } else {
                this.owner.state.setErrorCode(2);
            }
            this.owner.callback.onServiceError(this.owner.state);
        }
    }
}
