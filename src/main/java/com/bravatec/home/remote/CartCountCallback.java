/*
 * Handles the Retrofit result of the cart item count request that HomeDataLoader.loadCartItemCount
 * enqueues. A body is read as a string and handed, with the loader, to CartItemCountParser.
 * Transport failures and exceptions while reading or parsing set code 1023 on the loader's shared
 * state and are reported through onServiceError.
 */
package com.bravatec.home.remote;

import com.bravatec.framework.cartcount.CartItemCountParser;
import com.bravatec.framework.common.AppLog;
import com.bravatec.ui.R;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final class CartCountCallback implements Callback<ResponseBody> {
    final HomeDataLoader loader;

    CartCountCallback(HomeDataLoader loader) {
        this.loader = loader;
    }

    @Override
    public final void onFailure(Call<ResponseBody> call, Throwable t) {
        try {
            loader.state.setCode(1023);
            String msg = t.toString();
            // Error code 3 when the throwable's text contains the text of
            // R.string.conncet_exception or R.string.interrupted_io_exception, otherwise 2.
            if (msg.contains(loader.context.getString(R.string.conncet_exception)) ||
                    msg.contains(loader.context.getString(R.string.interrupted_io_exception))) {
                loader.state.setErrorCode(3);
            } else {
                loader.state.setErrorCode(2);
            }
            loader.callback.onServiceError(loader.state);
        } catch (Exception e) {
            // An exception while building or reporting the state is only logged, so the caller
            // gets no callback in that case.
            AppLog.logInfo(loader.context.getString(R.string.retrofit_error));
        }
    }

    @Override
    public final void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        try {

            // Retrofit gives a null body for an unsuccessful HTTP status, so string() then throws
            // and the catch below reports it, with error code 3 when the message contains the
            // R.string.null_pointer_exception text.
            String responseString = response.body().string();
            CartItemCountParser mCartItemCountParser = new CartItemCountParser();
            mCartItemCountParser.parseItemCount(responseString, loader);

        } catch (Exception e) {
            AppLog.logInfo(loader.context.getString(R.string.retrofit_error));
            loader.state.setCode(1023);
            if (e.getMessage() != null && e.getMessage().contains(loader.context.getString(R.string.null_pointer_exception)))
                loader.state.setErrorCode(3);
            else
                loader.state.setErrorCode(2);
            loader.callback.onServiceError(loader.state);
        }
    }
}
