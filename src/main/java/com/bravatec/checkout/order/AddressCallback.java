/*
 * Turns the address-prediction reply for AddressManager into a report under code 1033. A
 * successful reply is stored in the manager's data bundle and attached to the state as extras with
 * error code 0. A non-2xx reply or a failed call is reported through onServiceError instead.
 */
package com.bravatec.checkout.order;

import com.bravatec.checkout.model.PlacePredictions;
import com.bravatec.framework.common.AppLog;
import com.bravatec.ui.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final class AddressCallback implements Callback<PlacePredictions> {

    final AddressManager manager;

    AddressCallback(AddressManager addressManager) {
        manager = addressManager;
    }

    @Override
    public final void onFailure(Call<PlacePredictions> call, Throwable t) {
        try {
            manager.state.setCode(1033);
            // String.valueOf over the cause, or over t when there is no cause, gives its class
            // name and message. Finding either resource string there picks 3; otherwise the error
            // code is 2.
            String exceptionMsg = String.valueOf(t.getCause() != null ? t.getCause() : t);
            if (exceptionMsg.contains(manager.context.getString(R.string.conncet_exception)) || exceptionMsg.contains(manager.context.getString(R.string.interrupted_io_exception))) {
                manager.state.setErrorCode(3);
            } else {
                manager.state.setErrorCode(2);
            }
            manager.callback.onServiceError(manager.state);

        } catch (Exception e) {
            AppLog.logInfo(manager.context.getString(R.string.retrofit_error));
        }
    }

    @Override
    public final void onResponse(Call<PlacePredictions> call, Response<PlacePredictions> response) {
        // Checking isSuccessful first keeps the null body Retrofit gives for a non-2xx reply out
        // of the bundle.
        if (!response.isSuccessful()) {
            manager.state.setCode(1033);
            manager.state.setErrorCode(2);
            manager.callback.onServiceError(manager.state);
            return;
        }
        // PlacePredictions goes into the Bundle as a Serializable. Success is signalled through
        // onConnectionError with error code 0.
        manager.data.putSerializable("GET_ADDRESS_LINE_ONE_DATA", response.body());
        manager.state.setCode(1033);
        manager.state.setErrorCode(0);
        manager.state.setExtras(manager.data);
        manager.callback.onConnectionError(manager.state);
    }
}
