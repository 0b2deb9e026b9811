/*
 * Handles the sub-model lookup's HTTP outcome. The body text is handed with the loader to
 * SubModelResponseParser. A transport failure, or any exception while reading or parsing the body,
 * sets code 1006 and an error code on the loader's shared state and reports it through
 * onServiceError.
 */
package com.bravatec.garage.catalog;

import com.bravatec.garage.parser.SubModelResponseParser;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final class SubModelCallback implements Callback<ResponseBody> {

    /**
     * The loader that enqueued this call. Every lookup made through that loader writes its status
     * into the same state object.
     */
    final CatalogLoader loader;

    SubModelCallback(CatalogLoader aload) {
        loader = aload;
    }

    @Override
    public final void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

        try {
            SubModelResponseParser parser = new SubModelResponseParser();
            ResponseBody responseBody = response.body();
            // A null body makes string() throw, sending control to the catch below exactly as a
            // parse exception would.
            parser.parse(responseBody.string(), loader);
        } catch (Exception e) {
            com.bravatec.framework.common.AppLog.logInfo(loader.context.getString(com.bravatec.ui.R.string.retrofit_error));
            loader.state.setCode(1006);
            // Error code 3 only when the message exists and contains the null_pointer_exception
            // resource text; otherwise error code 2.
            if (e.getMessage() != null && e.getMessage().contains(loader.context.getString(com.bravatec.ui.R.string.null_pointer_exception)))
                loader.state.setErrorCode(3);
            else
                loader.state.setErrorCode(2);

            loader.callback.onServiceError(loader.state);
        }
    }

    @Override
    public final void onFailure(Call<ResponseBody> call, Throwable t) {

        try {
            loader.state.setCode(1006);
            // The cause, if any, is inspected instead of the outer throwable. Its toString gives
            // class name and message for the text checks.
            String exceptionDetails = (t.getCause() != null ? t.getCause() : t).toString();

            // Either of the two resource texts gives error code 3; any other failure gives 2.
            if (exceptionDetails.contains(loader.context.getString(com.bravatec.ui.R.string.conncet_exception)) ||
                    exceptionDetails.contains(loader.context.getString(com.bravatec.ui.R.string.interrupted_io_exception))) {
                loader.state.setErrorCode(3);
            } else {
                loader.state.setErrorCode(2);
            }

        /*
         * The error would be sent to the caller.
         */
            loader.callback.onServiceError(loader.state);

        } catch (Exception e) {
            // Reached only when reporting the failure throws, in which case no callback reaches
            // the caller.
            com.bravatec.framework.common.AppLog.logInfo(loader.context.getString(com.bravatec.ui.R.string.retrofit_error));
        }

    }
}
