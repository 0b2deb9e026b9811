/*
 * Builds, signs and sends the account, vehicle, customer, settings and quote requests, then turns
 * their parsed replies into state updates for the ApiCallback passed to the constructor. Each
 * request method serialises a sorted map into a JSON object and signs it with two salted MD5
 * digests. It then looks up the service for its request code and enqueues the call with a callback
 * object that holds this instance. Replies return through onResult as a Bundle tagged by
 * RESPONSE_DATA. The matching branch writes code, error code and extras on the inherited state,
 * then calls onConnectionError for error code 0 or onServiceError for error code 4.
 */
package com.bravatec.account.callback;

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

import java.util.Map;
import java.util.TreeMap;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * This class is used for Different Account module API
 */
public class MyAccountApi extends BaseApiService implements ResultCallback {

    /**
     * Each request method replaces this with the service for its own code, so it holds only the
     * most recent lookup.
     */
    private ApiInterface api;

    /**
     * Constant
     */
    private final String tag = MyAccountApi.class.getSimpleName();
    /**
     * Created in the constructor and replaced at the start of each onResult. The same Bundle
     * object is then handed to state.setExtras, so the extras the callback sees are this field's
     * current instance.
     */
    private Bundle bundle = null;
    /**
     * Package-visible so the callback classes, which receive this instance as owner, can read
     * string resources when classifying failures and logging.
     */
    final Context context;

    /**
     * Hands the context and ApiCallback to BaseApiService; the state and callback fields written
     * and called throughout this class are inherited from there.
     */
    public MyAccountApi(Context ctx, ApiCallback cBack) {
        super(ctx, cBack);
        bundle = new Bundle();
        this.context = ctx;
    }

    /**
     * Dispatches a parsed reply by its RESPONSE_DATA tag. Only request code 1 with a non-null
     * bundle is handled; any other code, or a null bundle, returns without touching state or
     * calling back. The tag checks are separate ifs rather than else-ifs, but each compares
     * against a different literal, so at most one branch can match a given reply.
     */
    @Override
    public final void onResult(int requestCode, Bundle response) {
        // Each reply carries only its own values.
        bundle = new Bundle();
        if (requestCode == 1) {
            if (response != null) {
                {

                    // Create-account replies read the error under the key error_code and carry ID
                    // and HASH as Serializable values. The other branches that read an error use
                    // the key errorcode.
                    if (response.getString("RESPONSE_DATA").equalsIgnoreCase("CREATE_ACCOUNT")) {
                        // Example: error_code absent and ID present gives code 1034, error code 0,
                        // and extras holding CREATE_MY_ACCOUNT_ID and CREATE_MY_ACCOUNT_HASH (the
                        // hash may be null). A set error_code, or a missing ID, falls to the else
                        // branch and reports error code 4 with the error_code value, which is null
                        // when only the ID was missing.
                        if (response.getString("error_code") == null && response.getSerializable("ID") != null) {
                            bundle.putSerializable("CREATE_MY_ACCOUNT_ID", response.getSerializable("ID"));
                            bundle.putSerializable("CREATE_MY_ACCOUNT_HASH", response.getSerializable("HASH"));
                            state.setCode(1034);
                            state.setErrorCode(0);
                            state.setExtras(bundle);
                            callback.onConnectionError(state);
                        } else {
                            bundle.putSerializable("CREATE_MY_ACCOUNT_DATA", response.getSerializable("error_code"));
                            state.setCode(1034);
                            state.setErrorCode(4);
                            state.setExtras(bundle);
                            callback.onServiceError(state);
                        }

                    }
                    // Sign-in is checked in order. With no errorcode, an ID gives the ID-and-token
                    // result; failing that, an INACTIVE value gives the inactive result. A set
                    // errorcode, or neither value present, gives error code 4.
                    if (response.getString("RESPONSE_DATA").equalsIgnoreCase("SIGN_IN")) {
                        if (response.getString("errorcode") == null && response.getString("ID") != null) {
                            bundle.putString("SIGN_IN_MY_ACCOUNT_ID", response.getString("ID"));
                            bundle.putString("SIGN_IN_MY_ACCOUNT_TOKEN", response.getString("TOKEN"));
                            state.setCode(1035);
                            state.setErrorCode(0);
                            state.setExtras(bundle);
                            callback.onConnectionError(state);
                        } else if (response.getString("errorcode") == null && response.getString("INACTIVE") != null) {
                            bundle.putString("SIGN_IN_MY_ACCOUNT_INACTIVE", response.getString("INACTIVE"));
                            state.setCode(1035);
                            state.setErrorCode(0);
                            state.setExtras(bundle);
                            callback.onConnectionError(state);
                        } else {
                            bundle.putString("SIGN_IN_MY_ACCOUNT_DATA", response.getString("errorcode"));
                            state.setCode(1035);
                            state.setErrorCode(4);
                            state.setExtras(bundle);
                            callback.onServiceError(state);
                        }

                    }

                    // Reset-password calls back only when the reply has an errorcode. It then goes
                    // through onConnectionError with error code 0, carrying the errorcode as
                    // RESET_PASSWORD_DATA. A reply without an errorcode sets nothing and calls
                    // nothing.
                    if (response.getString("RESPONSE_DATA").equalsIgnoreCase("RESET_PASSWORD")) {
                        if (response.getString("errorcode") != null) {
                            bundle.putString("RESET_PASSWORD_DATA", response.getString("errorcode"));
                            state.setCode(1046);
                            state.setErrorCode(0);
                            state.setExtras(bundle);
                            callback.onConnectionError(state);
                        }
                    }

                    // With no errorcode and a VEHICLE_ARR present, the array goes out as a
                    // Serializable. Otherwise the same key, GET_MY_ACCOUNT_ALL_VEHICLES_DATA,
                    // holds the errorcode string with error code 4, so the value's type depends on
                    // the error code.
                    if (response.getString("RESPONSE_DATA").equalsIgnoreCase("ALL_VEHICLES")) {
                        if (response.getString("errorcode") == null && response.getSerializable("VEHICLE_ARR") != null) {
                            bundle.putSerializable("GET_MY_ACCOUNT_ALL_VEHICLES_DATA", response.getSerializable("VEHICLE_ARR"));
                            state.setCode(1036);
                            state.setErrorCode(0);
                            state.setExtras(bundle);
                            callback.onConnectionError(state);
                        } else {
                            bundle.putString("GET_MY_ACCOUNT_ALL_VEHICLES_DATA", response.getString("errorcode"));
                            state.setCode(1036);
                            state.setErrorCode(4);
                            state.setExtras(bundle);
                            callback.onServiceError(state);
                        }

                    }

                    // ADD_MY_ACCOUNT_VEHICLE_DATA holds the new ID under error code 0 and the
                    // errorcode string under error code 4. A reply with neither an errorcode nor
                    // an ID also lands in the error branch, carrying a null value.
                    if (response.getString("RESPONSE_DATA").equalsIgnoreCase("ADD_ACCOUNT_VEHICLE")) {
                        if (response.getString("errorcode") == null && response.getString("ID") != null) {
                            bundle.putSerializable("ADD_MY_ACCOUNT_VEHICLE_DATA", response.getString("ID"));
                            state.setCode(1038);
                            state.setErrorCode(0);
                            state.setExtras(bundle);
                            callback.onConnectionError(state);
                        } else {
                            bundle.putString("ADD_MY_ACCOUNT_VEHICLE_DATA", response.getString("errorcode"));
                            state.setCode(1038);
                            state.setErrorCode(4);
                            state.setExtras(bundle);
                            callback.onServiceError(state);
                        }

                    }

                    // Update replies call back only when an errorcode is present, as error code 4
                    // under UPDATE_MY_ACCOUNT_VEHICLE_DATA; otherwise the branch does nothing.
                    if (response.getString("RESPONSE_DATA").equalsIgnoreCase("UPDATE_ACCOUNT_VEHICLE")) {
                        if (response.getString("errorcode") != null) {
                            bundle.putString("UPDATE_MY_ACCOUNT_VEHICLE_DATA", response.getString("errorcode"));
                            state.setCode(1039);
                            state.setErrorCode(4);
                            state.setExtras(bundle);
                            callback.onServiceError(state);
                        }
                    }

                    // Follows the same rule as the update branch, under code 1040 and
                    // DELETE_MY_ACCOUNT_VEHICLE_DATA.
                    if (response.getString("RESPONSE_DATA").equalsIgnoreCase("DELETE_ACCOUNT_VEHICLE")) {
                        if (response.getString("errorcode") != null) {
                            bundle.putString("DELETE_MY_ACCOUNT_VEHICLE_DATA", response.getString("errorcode"));
                            state.setCode(1040);
                            state.setErrorCode(4);
                            state.setExtras(bundle);
                            callback.onServiceError(state);
                        }
                    }

                    // Tagged UPDATE_CUSTOMER_DATA but set under code 1057, the code
                    // getMyAccountSettings requests with. Only a non-null UPDATE_ACCOUNT_RESPONSE
                    // is forwarded, as GET_MYACCOUNT_SETTINGS_DATA with error code 0; otherwise
                    // the branch does nothing.
                    if (response.getString("RESPONSE_DATA").equalsIgnoreCase("UPDATE_CUSTOMER_DATA")) {
                        if (response.getString("UPDATE_ACCOUNT_RESPONSE") != null) {
                            bundle.putString("GET_MYACCOUNT_SETTINGS_DATA", response.getString("UPDATE_ACCOUNT_RESPONSE"));
                            state.setCode(1057);
                            state.setErrorCode(0);
                            state.setExtras(bundle);
                            callback.onConnectionError(state);
                        }
                    }

                    // Follows the vehicle-list pattern. A CUSTOMER_BEAN with no errorcode is
                    // passed on as a Serializable; anything else sends the errorcode string under
                    // the same key with error code 4.
                    if (response.getString("RESPONSE_DATA").equalsIgnoreCase("CUSTOMER_DATA")) {
                        if (response.getString("errorcode") == null && response.getSerializable("CUSTOMER_BEAN") != null) {
                            bundle.putSerializable("GET_MYACCOUNT_CUSTOMER_DATA", response.getSerializable("CUSTOMER_BEAN"));
                            state.setCode(1056);
                            state.setErrorCode(0);
                            state.setExtras(bundle);
                            callback.onConnectionError(state);
                        } else {
                            bundle.putString("GET_MYACCOUNT_CUSTOMER_DATA", response.getString("errorcode"));
                            state.setCode(1056);
                            state.setErrorCode(4);
                            state.setExtras(bundle);
                            callback.onServiceError(state);
                        }
                    }
                    if (response.getString("RESPONSE_DATA").equalsIgnoreCase("RETRIEVE_QUOTE")) {
                        // Quotes are judged only by quote_product_info_arr. When it is present the
                        // reply counts as error code 0, even if an errorcode is also set. When it
                        // is absent, the errorcode, which may be null, is sent with error code 4.
                        if (response.getSerializable("quote_product_info_arr") != null) {
                            bundle.putSerializable("RETRIEVE_QUOTE_DATA", response.getSerializable("quote_product_info_arr"));
                            Log.e("RETRIEVE_QUOTE_DATA##", response.getSerializable("quote_product_info_arr").toString());
                            state.setCode(1062);
                            state.setErrorCode(0);
                            state.setExtras(bundle);
                            callback.onConnectionError(state);
                        } else {
                            bundle.putString("RETRIEVE_QUOTE_DATA", response.getString("errorcode"));
                            state.setCode(1062);
                            state.setErrorCode(4);
                            state.setExtras(bundle);
                            callback.onServiceError(state);
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends the create-account request under function createMyAccount and request code 1034,
     * completed by CreateAccountCallback. Every request method below repeats the same payload,
     * signing and enqueue steps with its own function name, request code and callback class.
     */
    public final void createAccount(TreeMap<String, String> map) {
        String data = "";
        String key;
        String value;
        java.util.List<String> listString = new java.util.ArrayList<>();
        // A TreeMap iterates in ascending key order, so the same entries always give the same
        // payload and signatures whatever order the caller added them in. Example: entries b=2 and
        // a=1 come out as {"a":"1","b":"2"}, and an empty map gives {}.
        for (Map.Entry entry : map.entrySet()) {
            key = (String) entry.getKey();
            value = (String) entry.getValue();

            // Both key and value pass through AppUtils.escapeJson and are wrapped in quotes, so
            // every value is sent as a JSON string, numbers included.
            listString.add("\"" + AppUtils.escapeJson(key) + "\":\"" + AppUtils.escapeJson(value) + "\"");
        }
        // join the entries into a JSON object
        data = "{" + TextUtils.join(",", listString) + "}";

        new StringBuilder().append(tag).append("final data");

        AppPreferences.getInstance();
        // Read from the MYACCOUNT_VERSION preference, falling back to v2.3. The version is sent as
        // its own parameter and is also part of the signed text.
        String version = AppPreferences.getString("MYACCOUNT_VERSION", "v2.3");
        String function = "createMyAccount";
        String request_name = "Myaccount";
        // Example: with the default version this is v2.3MyaccountcreateMyAccount. The digests
        // below cover that string followed directly by the exact JSON sent as data, so changing
        // the payload after this point would leave them describing different text.
        String method = version + request_name + function;
        // request signatures: salted MD5 over version, request name, function and payload
        String authHeader = "ACME_AndroidDevice|" + AppUtils.md5("<SIGNATURE_SALT_1>" + method + data);
        String signature = AppUtils.md5("<SIGNATURE_SALT_2>" + method + data);
        api = getApiServiceForCode(1034);
        // If no service is returned for the code, nothing is sent and neither a reply nor a
        // failure is ever reported for this request.
        if (null != api) {
            Call<ResponseBody> call = api.createAccount(authHeader, version, request_name, function, data, signature);
            // The callback receives this instance so that, when the asynchronous call completes,
            // it can write the shared state and reach the ApiCallback.
            call.enqueue(new CreateAccountCallback(this));

        }
    }

    /**
     * Sign-in request: function loginMyAccount, code 1035 (the code the SIGN_IN branch of onResult
     * sets), completed by ProfileParseCallback.
     */
    public final void signIn(TreeMap<String, String> map) {
        String data = "";
        String key, value;
        java.util.List<String> listString = new java.util.ArrayList<>();
        for (Map.Entry entry : map.entrySet()) {
            key = (String) entry.getKey();
            value = (String) entry.getValue();
            listString.add("\"" + AppUtils.escapeJson(key) + "\":\"" + AppUtils.escapeJson(value) + "\"");
        }
        // join the entries into a JSON object
        data = "{" + TextUtils.join(",", listString) + "}";
        new StringBuilder().append(tag).append("final data");

        AppPreferences.getInstance();
        String version = AppPreferences.getString("MYACCOUNT_VERSION", "v2.3");
        String function = "loginMyAccount";
        String request_name = "Myaccount";
        String method = version + request_name + function;
        // request signatures: salted MD5 over version, request name, function and payload
        String authHeader = "ACME_AndroidDevice|" + AppUtils.md5("<SIGNATURE_SALT_1>" + method + data);
        String signature = AppUtils.md5("<SIGNATURE_SALT_2>" + method + data);
        api = getApiServiceForCode(1035);
        if (null != api) {
            Call<ResponseBody> call = api.signInAccount(authHeader, version, request_name, function, data, signature);
            call.enqueue(new ProfileParseCallback(this));

        }
    }

    /**
     * Requests function getMyAccountHash under code 1037, sent through the service's resendEmail
     * call and completed by AddressParseCallback.
     */
    public final void getMyAccountHash(TreeMap<String, String> map) {
        String data = "";
        String key, value;
        java.util.List<String> listString = new java.util.ArrayList<>();
        for (Map.Entry entry : map.entrySet()) {
            key = (String) entry.getKey();
            value = (String) entry.getValue();
            listString.add("\"" + AppUtils.escapeJson(key) + "\":\"" + AppUtils.escapeJson(value) + "\"");
        }
        // join the entries into a JSON object
        data = "{" + TextUtils.join(",", listString) + "}";
        new StringBuilder().append(tag).append("final data");
        AppPreferences.getInstance();
        String version = AppPreferences.getString("MYACCOUNT_VERSION", "v2.3");
        String function = "getMyAccountHash";
        String request_name = "Myaccount";
        String method = version + request_name + function;
        // request signatures: salted MD5 over version, request name, function and payload
        String authHeader = "ACME_AndroidDevice|" + AppUtils.md5("<SIGNATURE_SALT_1>" + method + data);
        String signature = AppUtils.md5("<SIGNATURE_SALT_2>" + method + data);
        api = getApiServiceForCode(1037);
        if (null != api) {
            Call<ResponseBody> call = api.resendEmail(authHeader, version, request_name, function, data, signature);
            call.enqueue(new AddressParseCallback(this));

        }
    }

    /**
     * Reset-password request: function resetPassword, code 1046 (the code the RESET_PASSWORD
     * branch sets), completed by WishlistParseCallback.
     */
    public final void resetPassword(TreeMap<String, String> map) {
        String data = "";
        String key;
        String value;
        java.util.List<String> listString = new java.util.ArrayList<>();
        for (Map.Entry entry : map.entrySet()) {
            key = (String) entry.getKey();
            value = (String) entry.getValue();
            listString.add("\"" + AppUtils.escapeJson(key) + "\":\"" + AppUtils.escapeJson(value) + "\"");
        }
        // join the entries into a JSON object
        data = "{" + TextUtils.join(",", listString) + "}";
        new StringBuilder().append(tag).append("final data");
        AppPreferences.getInstance();
        String version = AppPreferences.getString("MYACCOUNT_VERSION", "v2.3");
        String function = "resetPassword";
        String request_name = "Myaccount";
        String method = version + request_name + function;
        // request signatures: salted MD5 over version, request name, function and payload
        String authHeader = "ACME_AndroidDevice|" + AppUtils.md5("<SIGNATURE_SALT_1>" + method + data);
        String signature = AppUtils.md5("<SIGNATURE_SALT_2>" + method + data);
        api = getApiServiceForCode(1046);
        if (null != api) {
            Call<ResponseBody> call = api.resetPassword(authHeader, version, request_name, function, data, signature);
            call.enqueue(new WishlistParseCallback(this));

        }
    }

    /**
     * @param map
     * @Description Api call For Get My Account All Vehicle Details
     */
    public final void getMyAccountAllVehicles(TreeMap<String, String> map) {
        String data = "";
        String key;
        String value;
        java.util.List<String> listString = new java.util.ArrayList<>();
        for (Map.Entry entry : map.entrySet()) {
            key = (String) entry.getKey();
            value = (String) entry.getValue();
            listString.add("\"" + AppUtils.escapeJson(key) + "\":\"" + AppUtils.escapeJson(value) + "\"");
        }
        // join the entries into a JSON object
        data = "{" + TextUtils.join(",", listString) + "}";
        new StringBuilder().append(tag).append("final data");
        AppPreferences.getInstance();
        String version = AppPreferences.getString("MYACCOUNT_VERSION", "v2.3");
        String function = "getMyAccountAllVehicles";
        String request_name = "Myaccount";
        String method = version + request_name + function;
        // request signatures: salted MD5 over version, request name, function and payload
        String authHeader = "ACME_AndroidDevice|" + AppUtils.md5("<SIGNATURE_SALT_1>" + method + data);
        String signature = AppUtils.md5("<SIGNATURE_SALT_2>" + method + data);
        // Code 1036 is the one the ALL_VEHICLES branch of onResult sets; ReturnParseCallback
        // completes the call.
        api = getApiServiceForCode(1036);
        if (null != api) {
            Call<ResponseBody> call = api.getMyAccountAllVehicles(authHeader, version, request_name, function, data, signature);
            call.enqueue(new ReturnParseCallback(this));

        }
    }

    /**
     * Adds a vehicle: function addMyAccountVehicle, code 1038 (the ADD_ACCOUNT_VEHICLE branch),
     * completed by InvoiceParseCallback.
     */
    public final void addMyAccountVehicle(TreeMap<String, String> map) {
        String data = "";
        String key;
        String value;
        java.util.List<String> listString = new java.util.ArrayList<>();

        for (Map.Entry entry : map.entrySet()) {
            key = (String) entry.getKey();
            value = (String) entry.getValue();
            listString.add("\"" + AppUtils.escapeJson(key) + "\":\"" + AppUtils.escapeJson(value) + "\"");
        }
        // join the entries into a JSON object
        data = "{" + TextUtils.join(",", listString) + "}";
        new StringBuilder().append(tag).append("final data");
        AppPreferences.getInstance();
        String version = AppPreferences.getString("MYACCOUNT_VERSION", "v2.3");
        String function = "addMyAccountVehicle";
        String request_name = "Myaccount";
        String method = version + request_name + function;
        // request signatures: salted MD5 over version, request name, function and payload
        String authHeader = "ACME_AndroidDevice|" + AppUtils.md5("<SIGNATURE_SALT_1>" + method + data);
        String signature = AppUtils.md5("<SIGNATURE_SALT_2>" + method + data);

        api = getApiServiceForCode(1038);
        if (null != api) {
            Call<ResponseBody> call = api.addMyAccountVehicle(authHeader, version, request_name, function, data, signature);
            call.enqueue(new InvoiceParseCallback(this));

        }
    }

    /**
     * Deletes a vehicle: function deleteMyAccountVehicle, code 1040 (the DELETE_ACCOUNT_VEHICLE
     * branch), completed by PaymentParseCallback.
     */
    public final void deleteMyAccountVehicle(TreeMap<String, String> map) {
        String data = "";
        String key;
        String value;
        java.util.List<String> listString = new java.util.ArrayList<>();
        for (Map.Entry entry : map.entrySet()) {
            key = (String) entry.getKey();
            value = (String) entry.getValue();
            listString.add("\"" + AppUtils.escapeJson(key) + "\":\"" + AppUtils.escapeJson(value) + "\"");
        }
        // join the entries into a JSON object
        data = "{" + TextUtils.join(",", listString) + "}";
        new StringBuilder().append(tag).append("final data");
        AppPreferences.getInstance();
        String version = AppPreferences.getString("MYACCOUNT_VERSION", "v2.3");
        String function = "deleteMyAccountVehicle";
        String request_name = "Myaccount";
        String method = version + request_name + function;
        // request signatures: salted MD5 over version, request name, function and payload
        String authHeader = "ACME_AndroidDevice|" + AppUtils.md5("<SIGNATURE_SALT_1>" + method + data);
        String signature = AppUtils.md5("<SIGNATURE_SALT_2>" + method + data);
        api = getApiServiceForCode(1040);
        if (null != api) {
            Call<ResponseBody> call = api.deleteMyAccountVehicle(authHeader, version, request_name, function, data, signature);
            call.enqueue(new PaymentParseCallback(this));

        }
    }

    /**
     * Updates a vehicle: function updateMyAccountVehicle, code 1039 (the UPDATE_ACCOUNT_VEHICLE
     * branch), completed by ReviewParseCallback.
     */
    public final void updateMyAccountVehicle(TreeMap<String, String> map) {
        String data = "";
        String key, value;
        java.util.List<String> listString = new java.util.ArrayList<>();
        for (Map.Entry entry : map.entrySet()) {
            key = (String) entry.getKey();
            value = (String) entry.getValue();
            listString.add("\"" + AppUtils.escapeJson(key) + "\":\"" + AppUtils.escapeJson(value) + "\"");
        }
        // join the entries into a JSON object
        data = "{" + TextUtils.join(",", listString) + "}";
        new StringBuilder().append(tag).append("final data");
        AppPreferences.getInstance();
        String version = AppPreferences.getString("MYACCOUNT_VERSION", "v2.3");
        String function = "updateMyAccountVehicle";
        String request_name = "Myaccount";
        String method = version + request_name + function;
        // request signatures: salted MD5 over version, request name, function and payload
        String authHeader = "ACME_AndroidDevice|" + AppUtils.md5("<SIGNATURE_SALT_1>" + method + data);
        String signature = AppUtils.md5("<SIGNATURE_SALT_2>" + method + data);
        api = getApiServiceForCode(1039);
        if (null != api) {
            Call<ResponseBody> call = api.updateMyAccountVehicle(authHeader, version, request_name, function, data, signature);
            call.enqueue(new ReviewParseCallback(this));

        }
    }

    /**
     * Fetches customer data: function getMyAccountCustomer, code 1056 (the CUSTOMER_DATA branch),
     * completed by RewardParseCallback.
     */
    public final void getMyAccountCustomer(TreeMap<String, String> map) {
        String data = "";
        String key, value;
        java.util.List<String> listString = new java.util.ArrayList<>();
        for (Map.Entry entry : map.entrySet()) {
            key = (String) entry.getKey();
            value = (String) entry.getValue();
            listString.add("\"" + AppUtils.escapeJson(key) + "\":\"" + AppUtils.escapeJson(value) + "\"");
        }
        // join the entries into a JSON object
        data = "{" + TextUtils.join(",", listString) + "}";
        new StringBuilder().append(tag).append("final data");
        AppPreferences.getInstance();
        String version = AppPreferences.getString("MYACCOUNT_VERSION", "v2.3");
        String function = "getMyAccountCustomer";
        String request_name = "Myaccount";
        String method = version + request_name + function;
        // request signatures: salted MD5 over version, request name, function and payload
        String authHeader = "ACME_AndroidDevice|" + AppUtils.md5("<SIGNATURE_SALT_1>" + method + data);
        String signature = AppUtils.md5("<SIGNATURE_SALT_2>" + method + data);
        api = getApiServiceForCode(1056);
        if (null != api) {
            Call<ResponseBody> call = api.getMyAccountCustomer(authHeader, version, request_name, function, data, signature);
            call.enqueue(new RewardParseCallback(this));

        }
    }

    /**
     * Sends function myAccountSettings under code 1057, the same code the UPDATE_CUSTOMER_DATA
     * branch sets. MySettingsCallback parses the body as an UpdateCustomerDataResponse.
     */
    public final void getMyAccountSettings(TreeMap<String, String> map) {
        String data = "";
        String key, value;
        java.util.List<String> listString = new java.util.ArrayList<>();
        for (Map.Entry entry : map.entrySet()) {
            key = (String) entry.getKey();
            value = (String) entry.getValue();
            listString.add("\"" + AppUtils.escapeJson(key) + "\":\"" + AppUtils.escapeJson(value) + "\"");
        }
        // join the entries into a JSON object
        data = "{" + TextUtils.join(",", listString) + "}";
        new StringBuilder().append(tag).append("final data");
        AppPreferences.getInstance();
        String version = AppPreferences.getString("MYACCOUNT_VERSION", "v2.3");
        String function = "myAccountSettings";
        String request_name = "Myaccount";
        String method = version + request_name + function;
        // request signatures: salted MD5 over version, request name, function and payload
        String authHeader = "ACME_AndroidDevice|" + AppUtils.md5("<SIGNATURE_SALT_1>" + method + data);
        String signature = AppUtils.md5("<SIGNATURE_SALT_2>" + method + data);
        api = getApiServiceForCode(1057);
        if (null != api) {
            Call<ResponseBody> call = api.myAccountSettings(authHeader, version, request_name, function, data, signature);
            call.enqueue(new MySettingsCallback(this));

        }
    }

    /**
     * Unlike the account requests, this skips the preference lookup: version v1.0 and request name
     * Quote2 are fixed, so the signed text is v1.0Quote2getQuote followed by the JSON. Code 1062
     * matches the RETRIEVE_QUOTE branch, and QuoteCallback completes the call.
     */
    public final void getQuote(TreeMap<String, String> map) {
        String data = "";
        String key, value;
        java.util.List<String> listString = new java.util.ArrayList<>();
        for (Map.Entry entry : map.entrySet()) {
            key = (String) entry.getKey();
            value = (String) entry.getValue();
            listString.add("\"" + AppUtils.escapeJson(key) + "\":\"" + AppUtils.escapeJson(value) + "\"");
        }
        // join the entries into a JSON object
        data = "{" + TextUtils.join(",", listString) + "}";
        String version = "v1.0";
        String function = "getQuote";
        String request_name = "Quote2";
        String method = version + request_name + function;
        // request signatures: salted MD5 over version, request name, function and payload
        String authHeader = "ACME_AndroidDevice|" + AppUtils.md5("<SIGNATURE_SALT_1>" + method + data);
        String signature = AppUtils.md5("<SIGNATURE_SALT_2>" + method + data);
        api = getApiServiceForCode(1062);
        if (null != api) {
            Call<ResponseBody> call = api.getQuote(authHeader, version, request_name, function, data, signature);
            call.enqueue(new QuoteCallback(this));

        }
    }

}
