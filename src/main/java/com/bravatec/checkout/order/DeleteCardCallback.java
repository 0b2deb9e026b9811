/*
 * Turns the outcome of the request enqueued by CardAccountManager.deleteCard into a report under
 * code 1045. DeleteCardParser receives the reply text and the manager. On a failed call, a missing
 * body or a parser exception, the code and an error code go into manager.state, which is then
 * handed to manager.callback.onServiceError.
 */
package com.bravatec.checkout.order;

import com.bravatec.checkout.cardupdate.DeleteCardParser;
import com.bravatec.framework.common.AppLog;
import com.bravatec.ui.R;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final class DeleteCardCallback implements Callback<ResponseBody> {

    final CardAccountManager manager;

    DeleteCardCallback(CardAccountManager cardAccountManager) {
        manager = cardAccountManager;
    }

    @Override
    public final void onFailure(Call<ResponseBody> call, Throwable t) {
        try {
            manager.state.setCode(1045);
            // Uses t's cause if present, else t itself. Finding either resource string in its
            // text, which includes the class name and message, selects 3; any other failure
            // selects 2.
            String exceptionMsg = (t.getCause() != null ? t.getCause() : t).toString();
            if (exceptionMsg.contains(manager.context.getString(R.string.conncet_exception)) || exceptionMsg.contains(manager.context.getString(R.string.interrupted_io_exception))) {
                manager.state.setErrorCode(3);
            } else {
                manager.state.setErrorCode(2);
            }
            manager.callback.onServiceError(manager.state);

        } catch (Exception e) {
            // Exceptions raised while reporting, including from the listener, stop here with only
            // a log entry.
            AppLog.logInfo(manager.context.getString(R.string.retrofit_error));
        }
    }

    @Override
    public final void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        try {
            DeleteCardParser deleteCardParser = new DeleteCardParser();
            // Calling string() on the null body Retrofit gives for non-2xx replies throws into the
            // catch.
            deleteCardParser.parse(response.body().string(), manager);
        } catch (Exception e) {
            AppLog.logInfo(manager.context.getString(R.string.retrofit_error));
            manager.state.setCode(1045);
            // The message is checked for null first; a match on the null_pointer_exception
            // resource string gives 3.
            if (e.getMessage() != null && e.getMessage().contains(manager.context.getString(R.string.null_pointer_exception))) {
                manager.state.setErrorCode(3);
            } else {
                manager.state.setErrorCode(2);
            }
            manager.callback.onServiceError(manager.state);
        }
    }
}
