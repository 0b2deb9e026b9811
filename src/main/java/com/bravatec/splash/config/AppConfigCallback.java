/*
 * Receives the Retrofit result of the configuration request started by AppConfigLoader, fills the
 * loader's state object and hands it to the loader's callback. Each path first sets code 1001, the
 * same code the loader uses to pick its API service, then sets an error code. On success it also
 * attaches the loader's bundle holding the response body.
 */
package com.bravatec.splash.config;

import com.bravatec.framework.common.AppLog;
import com.bravatec.splash.model.AppConfigPayLoad;
import com.bravatec.ui.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final class AppConfigCallback implements Callback<AppConfigPayLoad> {

    /**
     * Loader whose state, callback, context and bundle this class writes into; these are shared
     * with the loader and any other callback built from it.
     */
    final AppConfigLoader loader;

    AppConfigCallback(final AppConfigLoader appConfigLoader) {
        loader = appConfigLoader;
    }

    @Override
    public final void onFailure(final Call<AppConfigPayLoad> call, final Throwable t) {
        try {
            loader.state.setCode(1001);
            final String exceptionMessage = t.toString();
            // Connection problems get state 3, any other failure state 2
            if (exceptionMessage.contains(loader.context.getString(R.string.conncet_exception))
                    || exceptionMessage.contains(loader.context.getString(R.string.interrupted_io_exception))) {
                loader.state.setErrorCode(3);
            } else {
                loader.state.setErrorCode(2);
            }
            loader.callback.onServiceError(loader.state);
        } catch (final Exception e) {
            // Any exception thrown while classifying the failure, or inside onServiceError itself,
            // is caught and only logged, so it does not reach Retrofit.
            AppLog.logInfo(loader.context.getString(R.string.retrofit_error));

        }
    }

    @Override
    public final void onResponse(final Call<AppConfigPayLoad> loginCall, final Response<AppConfigPayLoad> loginResponse) {
        // An HTTP error status is reported like any other failure, with state 2.
        if (!loginResponse.isSuccessful()) {
            loader.state.setCode(1001);
            loader.state.setErrorCode(2);
            loader.callback.onServiceError(loader.state);
            return;
        }
        // A successful HTTP response is treated as success with state 0; body() may be null.
        loader.bundle.putSerializable("app_configuration_data", loginResponse.body());
        loader.state.setCode(1001);
        loader.state.setErrorCode(0);
        // The loader's single Bundle is reused, so each later success overwrites the same key in
        // it.
        loader.state.setExtras(loader.bundle);
        loader.callback.onConnectionError(loader.state);

    }
}
