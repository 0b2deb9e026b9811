/*
 * Completes the create-account call for a MyAccountApi owner and writes its outcome to the owner's
 * shared state under code 1034. A transport failure is classified as error code 3 when its message
 * contains the connect or interrupted-I/O resource string, and as 2 otherwise, then sent to
 * onServiceError. A body that can be read goes, with the owner, to CreateAccountResponse.parse.
 */
package com.bravatec.account.callback;

import com.bravatec.account.response.CreateAccountResponse;
import com.bravatec.framework.common.AppLog;
import com.bravatec.ui.R;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final class CreateAccountCallback implements Callback<ResponseBody> {
    final MyAccountApi owner;

    CreateAccountCallback(MyAccountApi owner) {
        this.owner = owner;
    }

    @Override
    public final void onFailure(Call<ResponseBody> call, Throwable t) {
        try {
            owner.state.setCode(1034);
            // When the throwable has a cause, the cause's text is used, so a wrapped exception can
            // still match the resource strings.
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
        String respon = null;
        try {
            CreateAccountResponse createAccountResponse = new CreateAccountResponse();
            // A null body throws here before respon is set, so the catch below reports it as code
            // 1034 with error code 2.
            respon = response.body().string();
            createAccountResponse.parse(respon, owner);
        } catch (Exception e) {
            AppLog.logInfo(owner.context.getString(R.string.retrofit_error));
            // only an unread reply: one that was read went to its parse, which passes it on
            if (respon == null) {
                owner.state.setCode(1034);
                owner.state.setErrorCode(2);
                owner.callback.onServiceError(owner.state);
            }

        }
    }
}
