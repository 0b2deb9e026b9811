/*
 * Handles the reply to the delete-address request. A body is handed to DeleteAddressParser
 * together with the AddressManager, which acts as its ResultCallback. Failures, and any exception
 * raised while reading or parsing, set code 1032 on the manager's shared state before
 * onServiceError.
 */
package com.bravatec.checkout.order;

import com.bravatec.checkout.cardupdate.DeleteAddressParser;
import com.bravatec.framework.common.AppLog;
import com.bravatec.ui.R;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final class DeleteAddressCallback implements Callback<ResponseBody> {
    final AddressManager manager;

    DeleteAddressCallback(AddressManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onFailure(Call<ResponseBody> call, Throwable e) {
        try {
            manager.state.setCode(1032);
            // Use the exception itself when it has no cause.
            String responseErrorData = String.valueOf(e.getCause() != null ? e.getCause() : e);
            // Failure text containing the connection or interrupted-IO resource string gives error
            // code 3; anything else gives 2.
            if (responseErrorData
                    .contains(manager.context.getString(R.string.conncet_exception))
                    || responseErrorData
                    .contains(manager.context.getString(R.string.interrupted_io_exception))) {
                manager.state.setErrorCode(3);
            } else {
                manager.state.setErrorCode(2);
            }
            manager.callback.onServiceError(manager.state);
        } catch (Exception ex) {
            String retrofitError = manager.context.getString(R.string.retrofit_error);
            AppLog.logInfo(retrofitError);
        }

    }

    @Override
    public final void onResponse(Call<ResponseBody> call,
                           Response<ResponseBody> response) {
        try {
            DeleteAddressParser parser = new DeleteAddressParser();
            // A null body, which Retrofit gives for an unsuccessful response, throws here and is
            // handled by the catch below.
            String strResult = response.body().string();

            parser.parse(strResult, manager);

        } catch (Exception e) {
            String retrofitError = manager.context.getString(R.string.retrofit_error);
            AppLog.logInfo(retrofitError);
            manager.state.setCode(1032);
            // Error code 3 is set only when the message contains the null-pointer resource text.
            if (e.getMessage() != null && e.getMessage().contains(manager.context.getString(R.string.null_pointer_exception))) {
                manager.state.setErrorCode(3);
            } else {
                manager.state.setErrorCode(2);
            }
            manager.callback.onServiceError(manager.state);
        }
    }
}
