/*
 * Handles the reply to a MyAccountApi request tracked under code 1040 by parsing the body text
 * with DeleteAccountVehicleResponse against the presenter. A transport failure or a missing body
 * sets the code and an error code on the shared state and calls presenter.callback.onServiceError.
 */
package com.bravatec.account.callback;

import com.bravatec.account.response.DeleteAccountVehicleResponse;
import com.bravatec.framework.common.AppLog;
import com.bravatec.ui.R;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final class PaymentParseCallback
  implements Callback<ResponseBody>
{
  final MyAccountApi presenter;
  
  PaymentParseCallback(MyAccountApi presenter)
  {
    this.presenter = presenter;
  }
  
  @Override
  public final void onFailure(Call<ResponseBody> call, Throwable throwable) {
    try {
      presenter.state.setCode(1040);
      // The cause's text is preferred, and the throwable's own text is the fallback.
      String th = String.valueOf(throwable.getCause() != null ? throwable.getCause() : throwable);
      // Text containing either resource string gives error code 3, and any other text gives 2.
      if ((th.contains(presenter.context.getString(R.string.conncet_exception))) || (th.contains(presenter.context.getString(R.string.interrupted_io_exception)))) {
        presenter.state.setErrorCode(3);
      } else {
        presenter.state.setErrorCode(2);
      }
      presenter.callback.onServiceError(presenter.state);
      return;
    }
    catch (Exception e)
    {
      AppLog.logInfo(presenter.context.getString(R.string.retrofit_error));
    }
  }
  
  @Override
  public final void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
    try {
      // Retrofit's body() is null for non-2xx replies, so failing statuses also take this branch.
      if (response.body() == null) {
        presenter.state.setCode(1040);
        presenter.state.setErrorCode(2);
        presenter.callback.onServiceError(presenter.state);
        return;
      }
      new DeleteAccountVehicleResponse().parse(response.body().string(), presenter);
      return;
    }
    catch (Exception e)
    {
      // Errors from reading or from the parse are logged only.
      AppLog.logInfo(presenter.context.getString(R.string.retrofit_error));
    }
  }
}
