/*
 * Completes the settings request for a MyAccountApi owner and writes its outcome to the owner's
 * shared state under code 1057. A transport failure is classified as error code 3 when its message
 * contains the connect or interrupted-I/O resource string, and 2 otherwise, then reported through
 * onServiceError. A null body is reported as error code 2, and a body that can be read is handed,
 * with the owner, to UpdateCustomerDataResponse.parse.
 */
package com.bravatec.account.callback;

import com.bravatec.account.response.UpdateCustomerDataResponse;
import com.bravatec.framework.common.AppLog;
import com.bravatec.ui.R;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final class MySettingsCallback implements Callback<ResponseBody> {
    final MyAccountApi owner;

    MySettingsCallback(MyAccountApi owner) {
        this.owner = owner;
    }

    @Override
    public final void onFailure(Call<ResponseBody> call, Throwable t) {
        try {
            owner.state.setCode(1057);
            String errorMsg = (t.getCause() != null ? t.getCause() : t).toString();
            if (errorMsg.contains(owner.context.getString(R.string.conncet_exception)) || errorMsg.contains(owner.context.getString(R.string.interrupted_io_exception))) {
                owner.state.setErrorCode(3);
            } else {
                owner.state.setErrorCode(2);
            }
            owner.callback.onServiceError(owner.state);
        } catch (Exception e) {
            AppLog.logInfo(owner.context.getString(R.string.retrofit_error));
        }
    }

    @Override
    public final void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        try {
            UpdateCustomerDataResponse updateCustomerDataResponse = new UpdateCustomerDataResponse();
            ResponseBody body = response.body();
            // Checking before reading means an empty reply is reported here, rather than failing
            // inside the call to string.
            if (body == null) {
                owner.state.setCode(1057);
                owner.state.setErrorCode(2);
                owner.callback.onServiceError(owner.state);
                return;
            }
            String respon = body.string();
            updateCustomerDataResponse.parse(respon, owner);
        } catch (Exception e) {
            // An exception from reading or parsing is only logged, so in that case no callback
            // reaches the owner.
            AppLog.logInfo(owner.context.getString(R.string.retrofit_error));
        }
    }
}
