/*
 * Handles the reply to updateAddress. The body goes to DeleteAddressParser, the same parser the
 * delete reply uses, with the AddressManager as its ResultCallback. Failures set code 1031 on the
 * manager's shared state before onServiceError.
 */
package com.bravatec.checkout.order;

import com.bravatec.framework.common.AppLog;
import com.bravatec.ui.R;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.bravatec.checkout.cardupdate.DeleteAddressParser;

final class UpdateAddressCallback implements Callback<ResponseBody> {
    final AddressManager manager;

    UpdateAddressCallback(AddressManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onFailure(Call<ResponseBody> call, Throwable e) {
        try {
            manager.state.setCode(1031);
            // When there is no cause, the failure itself is examined instead.
            String responseErrorData = String.valueOf(e.getCause() != null ? e.getCause() : e);
            // Error code 3 is set for failure text containing the connection or interrupted-IO
            // resource string, and 2 otherwise.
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
            // An exception here is only logged, leaving the listener without a report for this
            // call.
            AppLog.logInfo(retrofitError);
        }

    }

    @Override
    public final void onResponse(Call<ResponseBody> call,
                           Response<ResponseBody> response) {
        try {
            DeleteAddressParser parser = new DeleteAddressParser();
            // A null body throws here, and the catch reports it with code 1031.
            String strResult = response.body().string();

            parser.parse(strResult, manager);

        } catch (Exception e) {
            String retrofitError = manager.context.getString(R.string.retrofit_error);
            AppLog.logInfo(retrofitError);
            manager.state.setCode(1031);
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
