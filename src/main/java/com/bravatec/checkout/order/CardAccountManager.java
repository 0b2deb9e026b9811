/*
 * Builds signed JSON requests for the account, card, order and token endpoints and turns parsed
 * results back into reports for the listener. Each request method flattens a key-sorted TreeMap
 * into a compact JSON string. It derives two MD5 signatures from the API version, controller,
 * action and that exact string, then enqueues the call with a callback class that hands the reply
 * and this manager to a parser. onResult is the ResultCallback entry point: it picks a branch by
 * RESPONSE_DATA, copies fields into the shared resultBundle and reports a code and an error code
 * through the inherited state and callback.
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
import java.util.Map;
import java.util.TreeMap;

import okhttp3.ResponseBody;

import retrofit2.Call;

public final class CardAccountManager extends BaseApiService implements ResultCallback {


    /**
     * Log tag for the Log.e calls below, taken from CheckoutOrderManager's simple name.
     */
    private final String tag = CheckoutOrderManager.class.getSimpleName();
    /**
     * Service API interface for the current request
     */
    private ApiInterface apiService;

    /**
     * Scratch fields for the signature pair of the request being built. Each request method
     * overwrites both before use, and all but signIn set them back to null once the call is
     * enqueued.
     */
    private String hashKey;
    private String secKey;
    /**
     * Context
     */
    final Context context;
    /**
     * One Bundle, created in the constructor and reused for every result. It is never cleared, so
     * extras handed to the listener can still hold keys written by earlier results alongside the
     * current ones.
     */
    private Bundle resultBundle = null;

    public CardAccountManager(Context context, ApiCallback callback) {
        super(context, callback);
        resultBundle = new Bundle();
        this.context = context;
    }

    /* ************************************************************************************ */
    /* Listeners for data parsers                                                    */
    /* ************************************************************************************ */
    @Override
    public final void onResult(int requestCode, Bundle data) {

        // Only request code 1 with a non-null Bundle is handled; anything else is dropped without
        // a report. data must carry RESPONSE_DATA, since each branch test calls equalsIgnoreCase
        // on it.
        if (requestCode == 1 && null != data) {

            // Dispatch the parser result by its response type
            if (data.getString("RESPONSE_DATA").equalsIgnoreCase("ALLCARDS")) {
                // Success needs no errorcode and a non-null ALLCARDS value, and is reported as
                // code 1041 with error code 0 through onConnectionError. Otherwise the errorcode
                // value is stored under the same GET_ALL_CARD_DATA key and reported with error
                // code 4 through onServiceError.
                if (null == data.getString("errorcode") && null != data.getSerializable("ALLCARDS")) {
                    resultBundle.putSerializable("GET_ALL_CARD_DATA", data.getSerializable("ALLCARDS"));
                    state.setCode(1041);
                    state.setErrorCode(0);
                    state.setExtras(resultBundle);
                    callback.onConnectionError(state);
                } else {
                    resultBundle.putSerializable("GET_ALL_CARD_DATA", data.getSerializable("errorcode"));
                    state.setCode(1041);
                    state.setErrorCode(4);
                    state.setExtras(resultBundle);
                    callback.onServiceError(state);
                }

            } else if (data.getString("RESPONSE_DATA").equalsIgnoreCase("CREATE_TOKEN")) {
                // A token result needs both CPG_ID and CC_TOKEN. If either is missing, or
                // errorcode is set, the errorcode value goes under CREATE_TOKEN_DATA1 with error
                // code 4.
                if (null == data.getString("errorcode") && null != data.getString("CPG_ID") && null != data.getString("CC_TOKEN")) {
                    resultBundle.putString("CREATE_TOKEN_DATA1", data.getString("CPG_ID"));
                    resultBundle.putString("CREATE_TOKEN_DATA2", data.getString("CC_TOKEN"));
                    state.setCode(1042);
                    state.setErrorCode(0);
                    state.setExtras(resultBundle);
                    callback.onConnectionError(state);
                } else {
                    resultBundle.putSerializable("CREATE_TOKEN_DATA1", data.getSerializable("errorcode"));
                    state.setCode(1042);
                    state.setErrorCode(4);
                    state.setExtras(resultBundle);
                    callback.onServiceError(state);
                }

            }else if (data.getString("RESPONSE_DATA").equalsIgnoreCase("ADD_CREDIT_CARD")) {
                // For an added card the errorcode string itself is the payload and is reported
                // with error code 0. When errorcode is null, no report is made at all.
                if (null != data.getString("errorcode")) {
                    resultBundle.putString("ADD_CREDIT_CARD_DATA", data.getString("errorcode"));
                    state.setCode(1043);
                    state.setErrorCode(0);
                    state.setExtras(resultBundle);
                    callback.onConnectionError(state);

                }

            } else if (data.getString("RESPONSE_DATA").equalsIgnoreCase("DELETECARD")) {
                // Same pattern as ADD_CREDIT_CARD: the errorcode string is passed on under
                // REMOVE_CARD_DATA as code 1045, and a null errorcode produces no report.
                if (null != data.getString("errorcode")) {
                    resultBundle.putString("REMOVE_CARD_DATA", data.getString("errorcode"));
                    state.setCode(1045);
                    state.setErrorCode(0);
                    state.setExtras(resultBundle);
                    callback.onConnectionError(state);

                }
            } else if (data.getString("RESPONSE_DATA").equalsIgnoreCase("UPDATEORDER_COUPANCODE")) {
                // The coupon update reads update_coupan_code rather than errorcode and reports it
                // as code 1044 under UPDATE_CREDIT_CARD_DATA.
                if (null != data.getString("update_coupan_code")) {
                    resultBundle.putString("UPDATE_CREDIT_CARD_DATA", data.getString("update_coupan_code"));
                    state.setCode(1044);
                    state.setErrorCode(0);
                    state.setExtras(resultBundle);
                    callback.onConnectionError(state);

                }
            } else if (data.getString("RESPONSE_DATA").equalsIgnoreCase("SIGN_IN")) {
                // The branches are tried in order: an ID wins over INACTIVE, and INACTIVE is only
                // looked at when there is neither an errorcode nor an ID. TOKEN is copied even
                // when it is null.
                if (null == data.getString("errorcode") && null != data.getString("ID")) {
                    resultBundle.putString("SIGN_IN_MY_ACCOUNT_ID", data.getString("ID"));
                    resultBundle.putString("SIGN_IN_MY_ACCOUNT_TOKEN", data.getString("TOKEN"));
                    state.setCode(1035);
                    state.setErrorCode(0);
                    state.setExtras(resultBundle);
                    callback.onConnectionError(state);

                } else if (null == data.getString("errorcode") && null != data.getString("INACTIVE")) {
                    resultBundle.putString("SIGN_IN_MY_ACCOUNT_INACTIVE", data.getString("INACTIVE"));
                    state.setCode(1035);
                    state.setErrorCode(0);
                    state.setExtras(resultBundle);
                    callback.onConnectionError(state);

                } else {
                    // Reached with an errorcode, or with neither ID nor INACTIVE; in the second
                    // case the stored errorcode value is null, and it is still reported with error
                    // code 4.
                    resultBundle.putString("SIGN_IN_MY_ACCOUNT_DATA", data.getString("errorcode"));
                    state.setCode(1035);
                    state.setErrorCode(4);
                    state.setExtras(resultBundle);
                    callback.onServiceError(state);
                }
            } else if (data.getString("RESPONSE_DATA").equalsIgnoreCase("UPDATECARD")) {
                // Card settings results come back as code 1060, the same code updateCardSettings
                // uses to look up its service.
                if (null != data.getString("errorcode")) {
                    resultBundle.putString("UPDATE_CARD_DATA", data.getString("errorcode"));
                    state.setCode(1060);
                    state.setErrorCode(0);
                    state.setExtras(resultBundle);
                    callback.onConnectionError(state);

                }
            }
        }
    }

    /**
     * Joins the entries as a JSON object with no spaces, escaping quotes and backslashes in the
     * typed values, so their brackets, commas and spaces are sent as they are.
     */
    private static String toJson(TreeMap<String, String> requestBody) {
        // TreeMap iteration is key-sorted, so the same entries always give the same string and the
        // signatures computed from it repeat. For example {b=2, a=1} becomes {"a":"1","b":"2"},
        // and an empty map gives {}.
        ArrayList<String> bodyData = new ArrayList<>();
        for (Map.Entry<String, String> entry : requestBody.entrySet()) {
            bodyData.add('"' + entry.getKey() + '"' + ":" + '"'
                    + AppUtils.escapeJson(entry.getValue()) + '"');
        }
        return "{" + TextUtils.join(",", bodyData) + "}";
    }

    /**
     * Signs and sends the account login. The body comes from toJson, so the typed values are
     * escaped.
     */
    public final void signIn(TreeMap<String, String> requestBody) {
        final String jsonBody = toJson(requestBody);
        new StringBuilder().append(tag).append("final data");
        AppPreferences.getInstance();
        String controller = "Myaccount";
        String action = "loginMyAccount";
        // The version comes from preferences, defaulting to v2.3. It is part of the signed method
        // name and is also sent as its own argument.
        String JsonAPIVersion = AppPreferences.getString("MYACCOUNT_VERSION", "v2.3");
        // For example v2.3 + Myaccount + loginMyAccount gives v2.3MyaccountloginMyAccount.
        String methodName = JsonAPIVersion + controller + action;
        // secKey is the MD5 of a fixed prefix, the method name and the body, with
        // APW_AndroidDevice| put in front after hashing. hashKey is the MD5 of a second fixed
        // prefix with the same method name and body. Both are computed from the same jsonBody
        // string that is sent.
        secKey = "SIGNING_SALT_PLACEHOLDER" + methodName + jsonBody;
        secKey = AppUtils.md5(secKey);
        secKey = "APW_AndroidDevice|" + secKey;
        hashKey = "HASH_SALT_PLACEHOLDER" + methodName + jsonBody;
        hashKey = AppUtils.md5(hashKey);

        // If no service is returned for code 1035, nothing is sent and the listener gets no
        // report. Unlike the other request methods, signIn leaves secKey and hashKey set
        // afterwards.
        apiService = getApiServiceForCode(1035);
        if (null != apiService) {
            Call<ResponseBody> response =
                    apiService.signInAccount(secKey, JsonAPIVersion, controller, action, jsonBody, hashKey);
            response.enqueue(new SignInCallback(this));
        }
    }

    /**
     * Builds a two-level body in which each outer key maps to a TreeMap that becomes a nested
     * object. Under payment the inner values are written without quotes, so their toString text
     * goes in as is, while every other group quotes its values. For example {order={id=5},
     * payment={amount=10}} becomes {"order":{"id":"5"},"payment":{"amount":10}}.
     */
    public final void updateOrder(TreeMap<String, TreeMap> requestBody, String lastname) {
        ArrayList<String> bodyData = new ArrayList<>();
        for (Map.Entry<String, TreeMap> entry : requestBody.entrySet()) {
            if (entry.getKey().equals("payment")) {
                TreeMap<String, ?> map = entry.getValue();
                ArrayList<String> bodyData1 = new ArrayList<>();
                for (Map.Entry<String, ?> entry1 : map.entrySet()) {
                    bodyData1.add('"' + entry1.getKey() + '"' + ":" + entry1.getValue());
                }
                // ArrayList.toString prints [a, b], and swapping the brackets yields {a, b}. The
                // spaces after commas are removed later, over the whole body.
                String body2 = bodyData1.toString().replace("[", "{").replace("]", "}");
                bodyData.add('"' + entry.getKey() + '"' + ":" + body2);
            } else {
                TreeMap<String, ?> map = entry.getValue();
                ArrayList<String> bodyData1 = new ArrayList<>();
                for (Map.Entry<String, ?> entry1 : map.entrySet()) {
                    bodyData1.add('"' + entry1.getKey() + '"' + ":" + '"' + entry1.getValue() + '"');
                }
                String body2 = bodyData1.toString().replace("[", "{").replace("]", "}");
                bodyData.add('"' + entry.getKey() + '"' + ":" + body2);
            }
        }
        // The bracket swap here and the whitespace removal on the next line act on the values as
        // well as on the separators.
        String body = bodyData.toString().replace("[", "{").replace("]", "}");
        String jsonBody = body.replaceAll(",\\s+", ",");
        AppPreferences.getInstance();
        String controller = "Order";
        String action = "update";
        String JsonAPIVersion = AppPreferences.getString("ORDER_VERSION", "v5.2");
        String methodName = JsonAPIVersion + controller + action;
        Log.e(tag, methodName);
        secKey = "SIGNING_SALT_PLACEHOLDER" + methodName + jsonBody;
        secKey = AppUtils.md5(secKey);
        secKey = "APW_AndroidDevice|" + secKey;
        hashKey = "HASH_SALT_PLACEHOLDER" + methodName + jsonBody;
        hashKey = AppUtils.md5(hashKey);

        // The service is looked up with code 1025, and lastname travels as an extra argument of
        // updateCard.
        apiService = getApiServiceForCode(1025);
        // CONNECT TO THE SERVER
        if (null != apiService) {
            Call<ResponseBody> response =
                    apiService.updateCard(secKey, JsonAPIVersion, controller, action, jsonBody, hashKey, lastname);
            response.enqueue(new CouponUpdateCallback(this));
        }
        // Clearing the fields does not change the call, which already received the strings.
        secKey = null;
        hashKey = null;
    }

    /**
     * Builds the same flat body as getAllCards and deleteCard by hand rather than through toJson,
     * so values are inserted as they are, without escaping.
     */
    public final void updateCardSettings(TreeMap<String, String> requestBody) {
        ArrayList<String> bodyData = new ArrayList<>();
        for (Map.Entry<String, String> entry : requestBody.entrySet()) {
            bodyData.add('"' + entry.getKey() + '"' + ":" + '"' + entry.getValue() + '"');
        }
        // With entries a=1 and b=x the list prints as ["a":"1", "b":"x"] and ends up as
        // {"a":"1","b":"x"}.
        String body = bodyData.toString().replace("[", "{").replace("]", "}");
        String jsonBody = body.replaceAll(",\\s+", ",");
        AppPreferences.getInstance();
        String controller = "Myaccount";
        String action = "myAccountCardSettings";
        String JsonAPIVersion = AppPreferences.getString("MYACCOUNT_VERSION", "v2.3");
        String methodName = JsonAPIVersion + controller + action;
        Log.e(tag, methodName);
        secKey = "SIGNING_SALT_PLACEHOLDER" + methodName + jsonBody;
        secKey = AppUtils.md5(secKey);
        secKey = "APW_AndroidDevice|" + secKey;
        hashKey = "HASH_SALT_PLACEHOLDER" + methodName + jsonBody;
        hashKey = AppUtils.md5(hashKey);

        // Code 1060 selects the service here and is also the code UpdateCardCallback and onResult
        // report under.
        apiService = getApiServiceForCode(1060);
        // CONNECT TO THE SERVER
        if (null != apiService) {
            Call<ResponseBody> response =
                    apiService.updateCard(secKey, JsonAPIVersion, controller, action, jsonBody, hashKey);
            response.enqueue(new UpdateCardCallback(this));
        }
        secKey = null;
        hashKey = null;
    }

    /**
     * Requests the stored card tokens. The reply goes through GetAllCardsCallback to
     * AllCardsParser and is reported as code 1041, the code used below to pick the service.
     */
    public final void getAllCards(TreeMap<String, String> requestBody) {
        ArrayList<String> bodyData = new ArrayList<>();
        for (Map.Entry<String, String> entry : requestBody.entrySet()) {
            bodyData.add('"' + entry.getKey() + '"' + ":" + '"' + entry.getValue() + '"');
        }
        String body = bodyData.toString().replace("[", "{").replace("]", "}");
        String jsonBody = body.replaceAll(",\\s+", ",");
        AppPreferences.getInstance();
        String controller = "Myaccount";
        String action = "getMyAccountCCTokens";
        String JsonAPIVersion = AppPreferences.getString("MYACCOUNT_VERSION", "v2.3");
        String methodName = JsonAPIVersion + controller + action;
        Log.e(tag, methodName);
        secKey = "SIGNING_SALT_PLACEHOLDER" + methodName + jsonBody;
        secKey = AppUtils.md5(secKey);
        secKey = "APW_AndroidDevice|" + secKey;
        hashKey = "HASH_SALT_PLACEHOLDER" + methodName + jsonBody;
        hashKey = AppUtils.md5(hashKey);

        apiService = getApiServiceForCode(1041);
        // CONNECT TO THE SERVER
        if (null != apiService) {
            Call<ResponseBody> response =
                    apiService.getAllCardDetails(secKey, JsonAPIVersion, controller, action, jsonBody, hashKey);
            response.enqueue(new GetAllCardsCallback(this));
        }
        secKey = null;
        hashKey = null;
    }

    /**
     * Removes a card. It uses service code 1045, matching DeleteCardCallback and the DELETECARD
     * branch of onResult.
     */
    public final void deleteCard(TreeMap<String, String> requestBody) {
        ArrayList<String> bodyData = new ArrayList<>();
        for (Map.Entry<String, String> entry : requestBody.entrySet()) {
            bodyData.add('"' + entry.getKey() + '"' + ":" + '"' + entry.getValue() + '"');
        }
        String body = bodyData.toString().replace("[", "{").replace("]", "}");
        String jsonBody = body.replaceAll(",\\s+", ",");
        AppPreferences.getInstance();
        String controller = "Myaccount";
        String action = "deleteMyAccountCard";
        String JsonAPIVersion = AppPreferences.getString("MYACCOUNT_VERSION", "v2.3");
        String methodName = JsonAPIVersion + controller + action;
        Log.e(tag, methodName);
        secKey = "SIGNING_SALT_PLACEHOLDER" + methodName + jsonBody;
        secKey = AppUtils.md5(secKey);
        secKey = "APW_AndroidDevice|" + secKey;
        hashKey = "HASH_SALT_PLACEHOLDER" + methodName + jsonBody;
        hashKey = AppUtils.md5(hashKey);

        apiService = getApiServiceForCode(1045);
        // CONNECT TO THE SERVER
        if (null != apiService) {
            Call<ResponseBody> response =
                    apiService.removeCard(secKey, JsonAPIVersion, controller, action, jsonBody, hashKey);
            response.enqueue(new DeleteCardCallback(this));
        }
        secKey = null;
        hashKey = null;
    }

    /**
     * Adds a card token. The body goes through toJson, so its values are escaped, and the call is
     * signed and sent under code 1043.
     */
    public final void addCreditCard(TreeMap<String, String> requestBody) {

        String jsonBody = toJson(requestBody);
        AppPreferences.getInstance();
        String controller = "Myaccount";
        String action = "addMyAccountCCToken";
        String JsonAPIVersion = AppPreferences.getString("MYACCOUNT_VERSION", "v2.3");
        String methodName = JsonAPIVersion + controller + action;
        Log.e(tag, methodName);
        secKey = "SIGNING_SALT_PLACEHOLDER" + methodName + jsonBody;
        secKey = AppUtils.md5(secKey);
        secKey = "APW_AndroidDevice|" + secKey;
        hashKey = "HASH_SALT_PLACEHOLDER" + methodName + jsonBody;
        hashKey = AppUtils.md5(hashKey);

        apiService = getApiServiceForCode(1043);
        // CONNECT TO THE SERVER
        if (null != apiService) {
            Call<ResponseBody> response =
                    apiService.addCreditCard(secKey, JsonAPIVersion, controller, action, jsonBody, hashKey);
            response.enqueue(new AddCreditCardCallback(this));
        }
        secKey = null;
        hashKey = null;
    }

    /**
     * Builds its body exactly as updateOrder does, including unquoted values under payment, but
     * targets a different controller and uses code 1042.
     */
    public final void createToken(TreeMap<String, TreeMap> requestBody) {
        ArrayList<String> bodyData = new ArrayList<>();
        for (Map.Entry<String, TreeMap> entry : requestBody.entrySet()) {
            if (entry.getKey().equals("payment")) {
                TreeMap<String, ?> map = entry.getValue();
                ArrayList<String> bodyData1 = new ArrayList<>();
                for (Map.Entry<String, ?> entry1 : map.entrySet()) {
                    bodyData1.add('"' + entry1.getKey() + '"' + ":" + entry1.getValue());
                }
                String body2 = bodyData1.toString().replace("[", "{").replace("]", "}");
                bodyData.add('"' + entry.getKey() + '"' + ":" + body2);
            } else {
                TreeMap<String, ?> map = entry.getValue();
                ArrayList<String> bodyData1 = new ArrayList<>();
                for (Map.Entry<String, ?> entry1 : map.entrySet()) {
                    bodyData1.add('"' + entry1.getKey() + '"' + ":" + '"' + entry1.getValue() + '"');
                }
                String body2 = bodyData1.toString().replace("[", "{").replace("]", "}");
                bodyData.add('"' + entry.getKey() + '"' + ":" + body2);
            }
        }
        String body = bodyData.toString().replace("[", "{").replace("]", "}");
        String jsonBody = body.replaceAll(",\\s+", ",");
        AppPreferences.getInstance();
        String controller = "Braintree";
        String action = "createToken";
        // Unlike the other methods there is no default version. If the preference is missing,
        // concatenation writes the text null into methodName and a null version argument is passed
        // to the call.
        String JsonAPIVersion = AppPreferences.getString("BRAINTREE_VERSION", null);
        String methodName = JsonAPIVersion + controller + action;
        Log.e(tag, methodName);
        secKey = "SIGNING_SALT_PLACEHOLDER" + methodName + jsonBody;
        secKey = AppUtils.md5(secKey);
        secKey = "APW_AndroidDevice|" + secKey;
        hashKey = "HASH_SALT_PLACEHOLDER" + methodName + jsonBody;
        hashKey = AppUtils.md5(hashKey);

        // Code 1042 is shared with CreateTokenCallback and the CREATE_TOKEN branch of onResult.
        apiService = getApiServiceForCode(1042);
        // CONNECT TO THE SERVER
        if (null != apiService) {
            Call<ResponseBody> response =
                    apiService.createToken(secKey, JsonAPIVersion, controller, action, jsonBody, hashKey);
            response.enqueue(new CreateTokenCallback(this));
        }
        secKey = null;
        hashKey = null;
    }


}
