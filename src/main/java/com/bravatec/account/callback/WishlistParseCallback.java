/*
 * Handles the reply to a MyAccountApi request tracked under code 1046 by passing the body text to
 * ResetPasswordResponse.parse with the presenter. A transport failure or an unread reply sets code
 * and error code on the presenter's shared state before presenter.callback.onServiceError is
 * called.
 */
package com.bravatec.account.callback;

import com.bravatec.account.response.ResetPasswordResponse;
import com.bravatec.framework.common.AppLog;
import com.bravatec.ui.R;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final class WishlistParseCallback
  implements Callback<ResponseBody>
{
  final MyAccountApi presenter;
  
  WishlistParseCallback(MyAccountApi presenter)
  {
    this.presenter = presenter;
  }
  
  @Override
  public final void onFailure(Call<ResponseBody> call, Throwable throwable) {
    try {
      presenter.state.setCode(1046);
      // The cause's text is taken when a cause exists, else the throwable's own text.
      String th = String.valueOf(throwable.getCause() != null ? throwable.getCause() : throwable);
      // Error code 3 is set for text matching either resource string, and 2 for any other failure.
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
    String body = null;
    try {
      new ResetPasswordResponse();
      // If Retrofit gives a null body, as it does for a non-2xx reply, this throws before body is
      // assigned.
      body = response.body().string();
      ResetPasswordResponse.parse(body, presenter);
      return;
    }
    catch (Exception e)
    {
      // Exceptions from ResetPasswordResponse.parse come here with body set and are only logged.
      AppLog.logInfo(presenter.context.getString(R.string.retrofit_error));
      // only an unread reply: one that was read went to its parse, which passes it on
      if (body == null) {
        presenter.state.setCode(1046);
        presenter.state.setErrorCode(2);
        presenter.callback.onServiceError(presenter.state);
      }
    }
  }
}
