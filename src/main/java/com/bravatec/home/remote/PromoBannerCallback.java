/*
 * Receives the promo banner call from HomeDataLoader.loadPromoBanner, already converted by
 * Retrofit into a PromoBannerPayload. A response stores that payload in the loader's shared
 * resultBundle and reports code 1002 with error code 0. A transport failure sets error code 3 or 2
 * and goes to onServiceError.
 */
package com.bravatec.home.remote;

import com.bravatec.framework.common.AppLog;
import com.bravatec.home.model.PromoBannerPayload;
import com.bravatec.ui.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final class PromoBannerCallback implements Callback<PromoBannerPayload> {
    final HomeDataLoader loader;

    PromoBannerCallback(HomeDataLoader loader) {
        this.loader = loader;
    }

    @Override
    public final void onFailure(Call<PromoBannerPayload> call, Throwable t) {
        try {
            loader.state.setCode(1002);
            String msg = t.toString();
            if (msg.contains(loader.context.getString(R.string.conncet_exception)) ||
                    msg.contains(loader.context.getString(R.string.interrupted_io_exception))) {
                loader.state.setErrorCode(3);
            } else {
                loader.state.setErrorCode(2);
            }
            loader.callback.onServiceError(loader.state);
        } catch (Exception e) {
            AppLog.logInfo(loader.context.getString(R.string.retrofit_error));
        }
    }

    @Override
    public final void onResponse(Call<PromoBannerPayload> call, Response<PromoBannerPayload> response) {
        PromoBannerPayload promoBannerPayload = response.body();
        // Stored in the shared bundle before the state's extras are pointed at that same bundle.
        loader.resultBundle.putSerializable("promo_banner_data", promoBannerPayload);
        loader.state.setCode(1002);
        loader.state.setErrorCode(0);
        loader.state.setExtras(loader.resultBundle);
        // Success is reported through onConnectionError with error code 0, the convention
        // HomeDataLoader.onResult also follows.
        loader.callback.onConnectionError(loader.state);
    }
}
