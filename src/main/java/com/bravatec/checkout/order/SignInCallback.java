/*
 * Receives the login reply that CardAccountManager.signIn enqueues and reports failures under code
 * 1035. The body is read and passed, with the manager, to the static SignInParser.parse. A failed
 * call, or a reply whose body could not be read, becomes an onServiceError report.
 */
package com.bravatec.checkout.order;

import com.bravatec.checkout.cardupdate.SignInParser;
import com.bravatec.framework.common.AppLog;
import com.bravatec.ui.R;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final class SignInCallback implements Callback<ResponseBody> {

    final CardAccountManager manager;

    SignInCallback(CardAccountManager cardAccountManager) {
        manager = cardAccountManager;
    }

    @Override
    public final void onFailure(Call<ResponseBody> call, Throwable t) {
        try {
            manager.state.setCode(1035);
            // Either resource string found in the cause's text, or in t's when there is no cause,
            // gives error code 3; other failures give 2.
            String exceptionMsg = String.valueOf(t.getCause() != null ? t.getCause() : t);
            if (exceptionMsg.contains(manager.context.getString(R.string.conncet_exception)) || exceptionMsg.contains(manager.context.getString(R.string.interrupted_io_exception))) {
                manager.state.setErrorCode(3);
            } else {
                manager.state.setErrorCode(2);
            }
            manager.callback.onServiceError(manager.state);

        } catch (Exception e) {
            // A throw while reporting is logged and nothing reaches the listener.
            AppLog.logInfo(manager.context.getString(R.string.retrofit_error));
        }
    }

    @Override
    public final void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        String body = null;
        try {
            new SignInParser();
            // body stays null when response.body() is null, as for a non-2xx reply, so that case
            // reaches the report below.
            body = response.body().string();
            SignInParser.parse(body, manager);
        } catch (Exception e) {
            AppLog.logInfo(manager.context.getString(R.string.retrofit_error));
            // Once the body is read the parser has passed its result on; only an unread body is reported.
            if (body != null) {
                return;
            }
            manager.state.setCode(1035);
            // Here the error code is always 2; no message check selects 3, unlike the other card
            // callbacks.
            manager.state.setErrorCode(2);
            manager.callback.onServiceError(manager.state);
        }
    }
}
