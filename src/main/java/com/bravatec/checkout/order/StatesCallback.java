/*
 * Handles the reply to fetchStates. A body is parsed by GetStatesParser, which reports to the
 * AddressManager as its ResultCallback. Failures set code 1026 on the manager's shared state and
 * call onServiceError.
 */
package com.bravatec.checkout.order;

import com.bravatec.checkout.cardupdate.GetStatesParser;
import com.bravatec.framework.common.AppLog;
import com.bravatec.ui.R;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final class StatesCallback implements Callback<ResponseBody> {
    final AddressManager manager;

    StatesCallback(AddressManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onFailure(Call<ResponseBody> call, Throwable e) {
        try {
            manager.state.setCode(1026);
            // Falls back to the failure itself when it has no cause.
            String responseErrorData = (e.getCause() != null ? e.getCause() : e).toString();
            // Error code 3 marks text containing the connection or interrupted-IO resource string;
            // anything else gets 2.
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
            // An exception while classifying or dispatching is only logged, so the listener gets
            // no report for this call.
            AppLog.logInfo(retrofitError);
        }

    }

    @Override
    public final void onResponse(Call<ResponseBody> call,
                           Response<ResponseBody> response) {
        try {
            GetStatesParser parser = new GetStatesParser();
            // A null body throws here and is reported by the catch below with code 1026.
            String strResult = response.body().string();

            parser.parse(strResult, manager);

        } catch (Exception e) {
            String retrofitError = manager.context.getString(R.string.retrofit_error);
            AppLog.logInfo(retrofitError);
            manager.state.setCode(1026);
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
