/*
 * Receives the getBrands HTTP result for BrandsRepository. A body is read as text and passed to a
 * new BrandsParser, which reports back through the repository's onResult. A transport failure, or
 * any exception on the parse path, is handled differently: it sets request code 1047 and error
 * code 2 or 3 on the shared repository state, and then calls the ApiCallback's onServiceError.
 */
package com.bravatec.brands;

import com.bravatec.brands.parser.BrandsParser;
import com.bravatec.framework.common.AppLog;
import com.bravatec.ui.R;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final class BrandsCallback implements Callback<ResponseBody> {

    final BrandsRepository presenter;

    BrandsCallback(BrandsRepository brandsRepository) {
        presenter = brandsRepository;
    }

    @Override
    public final void onFailure(Call<ResponseBody> call, Throwable t) {

        try {
            presenter.state.setCode(1047);
            // The cause is tested first, so a wrapped connect or interrupted-I/O exception is
            // still matched by its text against the two resource strings. A match gives error 3;
            // anything else gives error 2.
            String message = (t.getCause() != null ? t.getCause() : t).toString();
            if (message.contains(presenter.context.getString(R.string.conncet_exception))
                    || message.contains(presenter.context
                    .getString(R.string.interrupted_io_exception))) {
                presenter.state.setErrorCode(3);
                presenter.callback.onServiceError(presenter.state);
            } else {
                presenter.state.setErrorCode(2);
                presenter.callback.onServiceError(presenter.state);
            }
        } catch (Exception e) {
            AppLog.logInfo(presenter.context.getString(R.string.retrofit_error));
        }
    }

    @Override
    public final void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

        try {
            BrandsParser mResultBase = new BrandsParser();
            ResponseBody responseBody = response.body();
            String result = responseBody.string();
            mResultBase.parseBrands(result, presenter);
        } catch (Exception e) {
            AppLog.logInfo(presenter.context.getString(R.string.retrofit_error));
            presenter.state.setCode(1047);
            // A null exception message always ends as error 2, never 3.
            if (e.getMessage() != null && e.getMessage().
                    contains(presenter.context.getString(R.string.null_pointer_exception))) {
                presenter.state.setErrorCode(3);
            } else {
                presenter.state.setErrorCode(2);
            }
            presenter.callback.onServiceError(presenter.state);
        }

    }

}
