/*
 * Turns a type-ahead reply, a top-level JSON array of suggestions, into TypeAheadBean items. It
 * passes them in a TYPE_AHEAD-tagged bundle to the owning SearchApi's onResult. Malformed JSON
 * sends code 0 with no bean, which onResult reports as a service error. Unsuccessful HTTP replies,
 * read failures and network failures go straight to the owner's callback under code 1012, with an
 * error code chosen from the failure.
 */
package com.bravatec.search.network;

import android.os.Bundle;

import com.bravatec.framework.common.AppLog;
import com.bravatec.framework.common.ResultCallback;
import com.bravatec.home.model.TypeAheadBean;
import com.bravatec.home.section.TypeAheadRequest;
import com.bravatec.ui.R;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final class TypeAheadCallback implements Callback<ResponseBody> {


    final SearchApi owner;


    TypeAheadCallback(SearchApi searchApi) {
        this.owner = searchApi;
    }

    /**
     * This Method Handle Response
     *
     * @param call     Send Request Method
     * @param response Get Response Method
     */
    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

        try {
            if (response.isSuccessful()) {

                TypeAheadRequest typeAheadRequest = new TypeAheadRequest();
                String json = null;
                json = response.body().string();

                ResultCallback resultCallback = owner;
                ArrayList<TypeAheadBean> list = new ArrayList<>();
                Bundle bundle = new Bundle();
                bundle.putString("RESPONSE_DATA", "TYPE_AHEAD");
                try {
                    // The body must be a JSON array; an object or other text throws and takes the
                    // code-0 path.
                    JSONArray suggestions = new JSONArray(json);
                    for (int i = 0; i < suggestions.length(); i++) {
                        TypeAheadBean typeAheadBean = new TypeAheadBean();
                        JSONObject suggestion = suggestions.getJSONObject(i);
                        // Each suggestion needs key, value and pool; one missing field discards
                        // the whole list.
                        typeAheadBean.setKey(suggestion.getString("key"));
                        typeAheadBean.setValue(suggestion.getString("value"));
                        typeAheadBean.setPool(suggestion.getString("pool"));
                        list.add(typeAheadBean);
                    }
                    // An empty array still puts an empty list, which onResult counts as success
                    // because the bean is non-null.
                    bundle.putSerializable("TYPE_AHEAD_BEAN", list);
                    resultCallback.onResult(1, bundle);
                } catch (JSONException e) {
                    e.printStackTrace();
                    resultCallback.onResult(0, bundle);
                }

            } else {

                // An unsuccessful HTTP status reports error code 3 without calling onResult.
                owner.state.setCode(1012);
                owner.state.setErrorCode(3);
                owner.callback.onServiceError(owner.state);
            }
        } catch (Exception exception) {

            AppLog.logError(owner.context.getString(R.string.retrofit_error), exception.toString());

            owner.state.setCode(1012);
            // getMessage may return null, so it is read through String.valueOf.
            if (String.valueOf(exception.getMessage()).contains(owner.context.getString(R.string.null_pointer_exception))){
                // A message containing the null_pointer_exception resource text maps to 3; any
                // other exception, including an IO error while reading the body, maps to 2.
                owner.state.setErrorCode(3);
            }
            else{
                owner.state.setErrorCode(2);
            }
            owner.callback.onServiceError(owner.state);
        }
    }

    /**
     * This Method Handle Failure Response
     *
     * @param call Send Request Method
     * @param t    Get Exception
     */
    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        try {
            owner.state.setCode(1012);
            // A Throwable without a cause is matched by its own text.
            String cause = String.valueOf(t.getCause() != null ? t.getCause() : t);
            if (cause.contains(owner.context.getString(R.string.conncet_exception)) || cause.contains(owner.context.getString(R.string.interrupted_io_exception))) {
                owner.state.setErrorCode(3);
            } else {
                owner.state.setErrorCode(2);
            }
            owner.callback.onServiceError(owner.state);
        } catch (Exception e) {

            // Only logged; no report reaches the listener.
            AppLog.logError(owner.context.getString(R.string.retrofit_error), e.toString());
        }
    }

}
