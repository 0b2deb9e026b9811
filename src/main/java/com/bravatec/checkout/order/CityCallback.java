/*
 * Handles the city lookup reply. A failure sets code 1030 on the AddressManager's shared state and
 * reports onServiceError. A response body is read as JSON, and its first result is reduced to
 * country, city, state and coordinates in a Bundle tagged GETCITY that goes to the manager's
 * onResult. The hasType helper lets a sublocality be found anywhere in a component's types list.
 */
package com.bravatec.checkout.order;

import android.os.Bundle;

import com.bravatec.checkout.cardupdate.StubResponseParser;
import com.bravatec.framework.common.AppLog;
import com.bravatec.framework.common.ResultCallback;
import com.bravatec.ui.R;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final class CityCallback implements Callback<ResponseBody> {
    final AddressManager manager;

    CityCallback(AddressManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onFailure(Call<ResponseBody> call, Throwable e) {
        try {
            manager.state.setCode(1030);
            // Without a cause, the failure itself is classified.
            String responseErrorData = String.valueOf(e.getCause() != null ? e.getCause() : e);
            // Error code 3 is chosen when the failure text contains the connection or
            // interrupted-IO resource string, otherwise 2.
            if (responseErrorData
                    .contains(manager.context.getString(R.string.conncet_exception))
                    || responseErrorData
                    .contains(manager.context.getString(R.string.interrupted_io_exception))) {
                manager.state.setErrorCode(3);
            } else {
                manager.state.setErrorCode(2);
            }
            manager.callback.onServiceError(manager.state);
        } catch (Exception ex) {
            String retrofitError = manager.context.getString(R.string.retrofit_error);
            AppLog.logInfo(retrofitError);
        }

    }

    /**
     * Case-insensitive scan of the whole types array; it returns false for an empty array.
     */
    private static boolean hasType(JSONArray arr, String type) {
        for (int j = 0; j < arr.length(); j++) {
            if (type.equalsIgnoreCase(arr.optString(j))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void onResponse(Call<ResponseBody> call,
                           Response<ResponseBody> response) {
        try {
            StubResponseParser parser = new StubResponseParser();
            String strResult = response.body().string();

            ResultCallback callback = manager;
            Bundle bundle = new Bundle();
            JSONObject res;
            // The tag is set before parsing, so every bundle sent to onResult, including the one
            // after a JSON error, routes to the city branch.
            bundle.putString("RESPONSE_DATA", "GETCITY");
            int stat;
            try {
                res = new JSONObject(strResult);
                // optJSONArray returns null when results is missing or not an array. The bundle
                // then carries only the tag, and onResult still reports success.
                JSONArray array = res.optJSONArray("results");
                if (array != null) {
                    // Only the first result is used. An empty results array gives the errorcode No
                    // data, which onResult reports as error code 4.
                    JSONObject data = array.optJSONObject(0);
                    if (data != null) {
                        JSONArray components = data
                                .getJSONArray("address_components");

                        String city = "", sublocality = "", state = "", country = "", county = "";
                        // When several components share a kind, the later one overwrites the
                        // earlier.
                        for (int i = 0; i < components.length(); i++) {
                            JSONObject component = components.getJSONObject(i);
                            JSONArray arr = component.getJSONArray("types");

                            // Only the first listed type is matched, except sublocality, which
                            // may appear anywhere in the list.
                            String strTypes = arr.getString(0);

                            // For types [locality, political] the component is the city. For
                            // [political, sublocality, sublocality_level_1] the first type matches
                            // nothing here, but hasType finds sublocality. An empty types array
                            // makes getString(0) throw, which ends parsing with status 0.
                            if (strTypes.equalsIgnoreCase("locality")) {
                                city = component.optString("long_name");
                            } else if (hasType(arr, "sublocality")) {
                                sublocality = component.optString("long_name");
                            } else if (strTypes
                                    .equalsIgnoreCase("administrative_area_level_1")) {
                                state = component.optString("long_name");
                            } else if (strTypes
                                    .equalsIgnoreCase("administrative_area_level_2")) {
                                county = component.optString("long_name");
                            } else if (strTypes.equalsIgnoreCase("country")) {
                                country = component.optString("long_name");
                            }

                        }

                        // Country is put only when found, while City and State are always put.
                        // They fall back to the sublocality and to the level-2 area, and finally
                        // to an empty string.
                        if (country.length() != 0)
                            bundle.putString("Country", country);
                        if (city.length() != 0) {
                            bundle.putString("City", city);
                        } else if (sublocality.length() != 0) {
                            bundle.putString("City", sublocality);
                        } else {
                            bundle.putString("City", "");
                        }
                        if (state.length() != 0) {
                            bundle.putString("State", state);
                        } else if (county.length() != 0) {
                            bundle.putString("State", county);
                        } else {
                            bundle.putString("State", "");
                        }

                        String lat, lng;
                        // The first result must contain geometry.location, or a JSONException ends
                        // parsing with status 0. Numeric lat and lng are read as their text, so
                        // 12.97 becomes "12.97".
                        JSONObject ob = data.getJSONObject("geometry")
                                .getJSONObject("location");

                        lat = ob.getString("lat");
                        lng = ob.getString("lng");

                        if (!lat.isEmpty()) {
                            bundle.putString("Lat", lat);
                        }
                        if (!lng.isEmpty()) {
                            bundle.putString("Lng", lng);
                        }
                    } else {
                        bundle.putString("errorcode", "No data");
                    }

                }
                stat = 1;
                callback.onResult(stat, bundle);
            } catch (JSONException e) {
                e.printStackTrace();
                stat = 0;
                callback.onResult(stat, bundle);
            }

        } catch (Exception e) {
            String retrofitError = manager.context.getString(R.string.retrofit_error);
            AppLog.logInfo(retrofitError);
            manager.state.setCode(1030);
            // Exceptions outside JSON parsing, such as a null body or an IO error while reading,
            // set code 1030. They get error 3 only when the message contains the null-pointer
            // resource text.
            if (e.getMessage() != null && e.getMessage().contains(manager.context.getString(R.string.null_pointer_exception))) {
                manager.state.setErrorCode(3);
            } else {
                manager.state.setErrorCode(2);
            }
            manager.callback.onServiceError(manager.state);
        }
    }
}
