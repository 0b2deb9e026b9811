/*
 * Builds signed requests for the account-address and order-states services, queues them through
 * Retrofit and turns parsed results into state reports for the ApiCallback. The update, save,
 * delete and states methods first build a compact JSON body from a sorted map. They then hash a
 * salt, the version-service-method key and that body into a signature and checksum, pick an
 * ApiInterface with getApiServiceForCode and enqueue a callback class. That callback later calls
 * onResult or reports errors on the shared state. Every request method overwrites the api field,
 * and every result writes into the same data bundle.
 */
package com.bravatec.checkout.order;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.bravatec.framework.api.ApiCallback;
import com.bravatec.framework.api.BaseApiService;
import com.bravatec.framework.common.AppPreferences;
import com.bravatec.framework.common.AppUtils;
import com.bravatec.framework.common.ResultCallback;
import com.bravatec.framework.network.ApiInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * This class is used to manage the API calls and responses for adding, updating
 * and deleting addresses and for fetching states and cities.
 */

public final class AddressManager extends BaseApiService implements
        ResultCallback {
    private final String tag = CheckoutOrderManager.class.getSimpleName();
    /**
     * Created once in the constructor and reused as the extras for every report, so keys from
     * earlier results stay in it. For example, a city lookup after a save still carries
     * save_address_data.
     */
    Bundle data = null;
    final Context context;
    /**
     * Set while a signed request is built and cleared after it is queued; the values already
     * passed to the call are unaffected.
     */
    private String checksum;
    private String signature;
    /*retrofit interface*/
    private ApiInterface api;

    /**
     * The context is kept in a field so the callback classes can read error strings from
     * resources.
     */
    public AddressManager(Context context, ApiCallback callback) {
        super(context, callback);
        data = new Bundle();
        this.context = context;
    }

    /**
     * This method is used for get the result.
     */
    @Override
    public final void onResult(int id, Bundle bundle) {

        // Routes a parsed result by its RESPONSE_DATA tag. Only id 1 with a non-null bundle is
        // handled, and every such bundle must carry RESPONSE_DATA, since it is read without a null
        // check; an unrecognized tag is ignored. Success is reported through onConnectionError
        // with error code 0, and failures through onServiceError with error code 4.
        if (id == 1 && bundle != null) {

            /* This is for add address API*/
            if (bundle.getString("RESPONSE_DATA").equalsIgnoreCase("ADDADDRESS")) {
                // Success needs no errorcode and a present ADDRESSID. When both are absent, as
                // after a non-ok call status, the else branch stores a null errorcode and still
                // reports error code 4.
                if (bundle.getString("errorcode") == null && bundle.getString("ADDRESSID") != null) {
                    data.putString("save_address_data", bundle.getString("ADDRESSID"));
                    state.setCode(1029);
                    state.setErrorCode(0);
                    state.setExtras(data);
                    callback.onConnectionError(state);
                } else {
                    data.putSerializable("save_address_data", bundle.getString("errorcode"));
                    state.setCode(1029);
                    state.setErrorCode(4);
                    state.setExtras(data);
                    callback.onServiceError(state);
                }
                /*This is for State API */
            } else if (bundle.getString("RESPONSE_DATA").equalsIgnoreCase("GETSTATES")) {
                // The states list is passed on as the Serializable under States; a missing list is
                // treated as an error, just like an errorcode.
                if (bundle.getString("errorcode") == null && bundle.getSerializable("States") != null) {
                    data.putSerializable("get_states_data", bundle.getSerializable("States"));
                    state.setCode(1026);
                    state.setErrorCode(0);
                    state.setExtras(data);
                    callback.onConnectionError(state);
                } else {
                    data.putSerializable("get_states_data", bundle.getSerializable("errorcode"));
                    state.setCode(1026);
                    state.setErrorCode(4);
                    state.setExtras(data);
                    callback.onServiceError(state);
                }
                /*This is for city API */
            } else if (bundle.getString("RESPONSE_DATA").equalsIgnoreCase("GETCITY")) {
                // A city result counts as success whenever errorcode is absent, so a reply with no
                // results array still succeeds with a bundle holding only the tag. The whole
                // bundle is stored under get_city_data, with City and State and, when found,
                // Country, Lat and Lng.
                if (bundle.getString("errorcode") == null) {
                    data.putBundle("get_city_data", bundle);
                    state.setCode(1030);
                    state.setErrorCode(0);
                    state.setExtras(data);
                    callback.onConnectionError(state);
                } else {
                    data.putSerializable("get_city_data", bundle.getString("errorcode"));
                    state.setCode(1030);
                    state.setErrorCode(4);
                    state.setExtras(data);
                    callback.onServiceError(state);
                }


                /*This is for Delete address API */
            } else if (bundle.getString("RESPONSE_DATA").equalsIgnoreCase("DELETEADDRESS")) {
                // Delete results never take the error path: whatever the parser put under
                // ERROR_CODE, possibly null, is stored and reported as success with code 1031.
                data.putString("update_address_data", bundle.getString("ERROR_CODE"));
                state.setCode(1031);
                state.setErrorCode(0);
                state.setExtras(data);
                callback.onConnectionError(state);
            }
        }
    }

    /**
     * This method is for the address lookup call.
     */
    public final void lookupAddress(String address) {
        // Code 1033 selects the service. When getApiServiceForCode returns null, nothing is queued
        // and no callback ever runs.
        api = getApiServiceForCode(1033);
        if (api != null) {
            api.getAddressLineOne(address, "address", "YOUR_GOOGLE_API_KEY").enqueue(new AddressCallback(this));
        }
        signature = null;
        checksum = null;
    }


    /**
     * This method is for fetching city
     */
    public final void fetchCity(String loc, boolean sensor) {
        // Sends the raw location and sensor flag with no signing; CityCallback parses the reply,
        // which comes back through onResult as GETCITY.
        api = getApiServiceForCode(1030);
        if (api != null) {
            api.getCity(loc, sensor).enqueue(new CityCallback(this));
        }
        signature = null;
        checksum = null;
    }

    /**
     * This method is for update address call.
     */
    public final void updateAddress(TreeMap<String, String> h_map_add) {
        // The body is built by hand from sorted TreeMap entries, so key order and thus the signed
        // text stay stable. Values are escaped, so quotes and backslashes stay inside their strings.
        List<String> pairs = new ArrayList<String>();
        // Iterating a TreeMap gives keys in ascending order, so a map {zip=1, city=A} becomes
        // {"city":"A","zip":"1"}.
        for (Map.Entry<String, String> entry : h_map_add.entrySet()) {
            pairs.add("\"" + entry.getKey() + "\":\"" + AppUtils.escapeJson(entry.getValue())
                    + "\"");
        }
        // The entries are joined with "," inside braces, so value text is left as it is.
        final String data = "{" + TextUtils.join(",", pairs) + "}";
        Log.e(tag, data);
        // The body has no spaces between entries, for example {"a":"1","b":"2"}, and that exact
        // text is what gets hashed.
        final String jsonData = data;
        Log.e(tag, jsonData);
        String versionName;

        // The version comes from preferences under MYACCOUNT_VERSION, defaulting to v2.3, and is
        // both sent and folded into the signed key.
        AppPreferences appPreferences = AppPreferences.getInstance();
        versionName = appPreferences.getString("MYACCOUNT_VERSION", "v2.3");
        final String serviceName = "Myaccount";
        final String methodName = "updateMyAccountAddress";
        // With the default version, the key here is v2.3MyaccountupdateMyAccountAddress.
        final String pkey = versionName + serviceName + methodName;
        Log.e(tag, pkey);

        final String apw_key = "YOUR_DEVICE_KEY_SALT";
        // Signature and checksum hash the same key and body and differ only in the salt. Any
        // change to the version, method name or body text, even its spacing, changes both.
        this.signature = AppUtils.md5(apw_key + pkey + jsonData);
        final String apw_token = "APW_AndroidDevice|" + signature;

        final String hash_Key = "YOUR_HASH_KEY_SALT";
        checksum = AppUtils.md5(hash_Key + pkey + jsonData);

        // Code 1031 picks the service and is also the state code UpdateAddressCallback reports on
        // failure.
        api = getApiServiceForCode(1031);
        if (api != null) {
            api.updateAddress(apw_token, versionName, serviceName, methodName, jsonData, checksum).enqueue(new UpdateAddressCallback(this));
        }
        signature = null;
        checksum = null;
    }

    /**
     * This method is for add address call.
     */
    public final void saveAddress(TreeMap<String, String> h_map_add) {
        // Body building and signing follow updateAddress; only the method name
        // addMyAccountAddress, service code 1029 and AddAddressCallback differ.
        List<String> pairs = new ArrayList<String>();
        for (Map.Entry<String, String> entry : h_map_add.entrySet()) {
            pairs.add("\"" + entry.getKey() + "\":\"" + AppUtils.escapeJson(entry.getValue())
                    + "\"");
        }
        final String data = "{" + TextUtils.join(",", pairs) + "}";
        Log.e(tag, data);
        final String jsonData = data;
        Log.e(tag, jsonData);

        String versionName;
        AppPreferences appPreferences = AppPreferences.getInstance();
        versionName = appPreferences.getString("MYACCOUNT_VERSION", "v2.3");
        final String serviceName = "Myaccount";
        final String methodName = "addMyAccountAddress";
        final String pkey = versionName + serviceName + methodName;
        Log.e(tag, pkey);

        final String apw_key = "YOUR_DEVICE_KEY_SALT";
        this.signature = AppUtils.md5(apw_key + pkey + jsonData);
        final String apw_token = "APW_AndroidDevice|" + signature;

        final String hash_Key = "YOUR_HASH_KEY_SALT";
        checksum = AppUtils.md5(hash_Key + pkey + jsonData);

        api = getApiServiceForCode(1029);
        if (api != null) {
            api.saveAddress(apw_token, versionName, serviceName, methodName, jsonData, checksum).enqueue(new AddAddressCallback(this));
        }
        signature = null;
        checksum = null;
    }

    /**
     * This method is for delete address call.
     */
    public final void deleteAddress(TreeMap<String, String> h_map_delete) {
        // Same signing steps as the update call.
        List<String> pairs = new ArrayList<String>();
        for (Map.Entry<String, String> entry : h_map_delete.entrySet()) {
            pairs.add("\"" + entry.getKey() + "\":\"" + entry.getValue()
                    + "\"");
        }
        // The list's toString gives ["id":"7", "u":"x"]. Swapping the brackets for braces and then
        // dropping whitespace after commas yields {"id":"7","u":"x"}, the same compact form as the
        // other bodies.
        final String data = pairs.toString().replace("[", "{")
                .replace("]", "}");
        Log.e(tag, data);
        final String jsonData = data.replaceAll(",\\s+", ",");
        Log.e(tag, jsonData);

        String versionName;
        AppPreferences appPreferences = AppPreferences.getInstance();
        versionName = appPreferences.getString("MYACCOUNT_VERSION", "v2.3");
        final String serviceName = "Myaccount";
        final String methodName = "deleteMyAccountAddress";
        final String pkey = versionName + serviceName + methodName;
        Log.e(tag, pkey);

        final String apw_key = "YOUR_DEVICE_KEY_SALT";
        this.signature = AppUtils.md5(apw_key + pkey + jsonData);
        final String apw_token = "APW_AndroidDevice|" + signature;

        final String hash_Key = "YOUR_HASH_KEY_SALT";
        checksum = AppUtils.md5(hash_Key + pkey + jsonData);

        // Code 1032 selects the service and is the failure code DeleteAddressCallback reports.
        api = getApiServiceForCode(1032);
        if (api != null) {
            api.removeAddress(apw_token, versionName, serviceName, methodName, jsonData, checksum).enqueue(new DeleteAddressCallback(this));
        }
    }

    /**
     * This method is for States call.
     */
    public final void fetchStates(TreeMap<String, ArrayList> h_map) {
        // Only the countries entry is serialized and any other key is ignored. A missing countries
        // key gives the body {}, and an empty list gives {"countries":[]}.
        List<String> pairs = new ArrayList<String>();
        for (Map.Entry<String, ArrayList> entry : h_map.entrySet()) {
            if (entry.getKey().equals("countries")) {
                ArrayList<String> countries = entry.getValue();

                List<String> quotedCountries = new ArrayList<String>();
                for (int i = 0; i < countries.size(); i++) {
                    quotedCountries.add("\"" + countries.get(i) + "\"");
                }
                pairs.add("\"" + entry.getKey() + "\":" + quotedCountries);
            }
        }
        // For countries [US, CA], pairs prints as ["countries":["US", "CA"]]. Replacing only the
        // first bracket, cutting the last character and adding a brace gives {"countries":["US",
        // "CA"]}, and the final replace removes the space after the comma. With no pairs, []
        // becomes {], then {, then {}.
        String data = pairs.toString().replaceFirst("\\[", "{");
        String getKVData = data.substring(0, data.length() - 1);
        getKVData = getKVData + "}";
        final String jsonData = getKVData.replaceAll(",\\s+", ",");

        String versionName = "";
        AppPreferences appPreferences = AppPreferences.getInstance();
        // States use the ORDER_VERSION preference, default v5.2, and the Order service instead of
        // Myaccount.
        versionName = appPreferences.getString("ORDER_VERSION", "v5.2");
        final String serviceName = "Order";
        final String methodName = "states";
        final String pkey = versionName + serviceName + methodName;

        final String apw_key = "YOUR_DEVICE_KEY_SALT";
        this.signature = AppUtils.md5(apw_key + pkey + jsonData);
        final String apw_token = "APW_AndroidDevice|" + signature;

        final String hash_Key = "YOUR_HASH_KEY_SALT";
        checksum = AppUtils.md5(hash_Key + pkey + jsonData);

        api = getApiServiceForCode(1026);
        if (api != null) {
            api.getStates(apw_token, versionName, serviceName, methodName, jsonData, checksum).enqueue(new StatesCallback(this));
        }
        signature = null;
        checksum = null;
    }
}
