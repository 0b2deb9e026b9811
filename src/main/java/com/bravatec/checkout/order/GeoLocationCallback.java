/*
 * Receives the typed geolocation result for OrderCheckout and reports it on the owner's shared
 * state under code 1053. A response stores its converted body under GEO_LOCATION_DATA in the
 * owner's resultBundle and is announced through onConnectionError with error code 0. A failure is
 * classified as 3 or 2 and sent to onServiceError.
 */
package com.bravatec.checkout.order;

import com.bravatec.checkout.model.GeoLocationResult;
import com.bravatec.framework.common.AppLog;
import com.bravatec.ui.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final class GeoLocationCallback implements Callback<GeoLocationResult> {
    final OrderCheckout owner;

    GeoLocationCallback(OrderCheckout owner) {
        this.owner = owner;
    }

    @Override
    public final void onFailure(Call<GeoLocationResult> call, Throwable e) {
        try {
            owner.state.setCode(1053);
            // When the exception has no cause, the exception itself is examined.
            String responseErrorData = String.valueOf(e.getCause() != null ? e.getCause() : e);
            if (responseErrorData
                    .contains(owner.context12.getString(R.string.conncet_exception))
                    || responseErrorData
                    .contains(owner.context12.getString(R.string.interrupted_io_exception))) {
                owner.state.setErrorCode(3);
            } else {
                owner.state.setErrorCode(2);
            }
            owner.callback.onServiceError(owner.state);
        } catch (Exception ex) {
            String retrofitError = owner.context12.getString(R.string.retrofit_error);
            AppLog.logInfo(retrofitError);
        }
    }

    @Override
    public final void onResponse(Call<GeoLocationResult> call, Response<GeoLocationResult> response) {
        // The body is stored without a status check. Retrofit gives null for an unsuccessful
        // response, so the listener may find null under this key.
        owner.resultBundle.putSerializable("GEO_LOCATION_DATA", response.body());
        owner.state.setCode(1053);
        owner.state.setErrorCode(0);
        owner.state.setExtras(owner.resultBundle);
        owner.callback.onConnectionError(owner.state);

    }
}
