/*
 * Builds and sends the request for the mobile app configuration, and separately merges a received
 * payload into one saved configuration. buildRetrofit turns a one-entry parameter map into JSON,
 * derives an authorization value and a checksum from salted MD5 hashes of that JSON, and enqueues
 * the call with an AppConfigCallback. That callback reports back through the state and callback
 * inherited from BaseApiService. storeAppConfig is a separate static step that writes the merged
 * AppConfig through AppPreferences.
 */
package com.bravatec.splash.config;

import android.content.Context;
import android.os.Bundle;

import com.bravatec.framework.api.ApiCallback;
import com.bravatec.framework.api.BaseApiService;
import com.bravatec.framework.common.AppPreferences;
import com.bravatec.framework.common.AppUtils;
import com.bravatec.framework.network.ApiInterface;
import com.bravatec.splash.model.Android;
import com.bravatec.splash.model.AppConfig;
import com.bravatec.splash.model.AppConfigPayLoad;
import com.bravatec.splash.model.ConsumerSalesTax;
import com.bravatec.splash.model.ContactUs;
import com.bravatec.ui.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class AppConfigLoader extends BaseApiService {
    private final String TAG = AppConfigLoader.class.getSimpleName();
    /**
     * Shared with AppConfigCallback, which puts the response body into it under
     * "app_configuration_data"; one Bundle is created per loader and reused by every request it
     * sends.
     */
    Bundle bundle = null;
    final Context context;

    public AppConfigLoader(Context context, ApiCallback apiCallback) {
        super(context, apiCallback);
        this.bundle = new Bundle();
        this.context = context;
    }

    public final void buildRetrofit() {
        ArrayList entries = new ArrayList();
        // A TreeMap keeps the keys sorted, so the same parameters always give the same JSON text
        // and therefore the same hashes.
        Map params = new TreeMap();
        params.put(context.getString(R.string.site), "storefront.example");
        Set<Map.Entry> entrySet = params.entrySet();
        for (Map.Entry entry : entrySet) {
            // Each entry becomes a quoted "key":"value" pair; for one pair the list prints as
            // ["k":"v"] and the bracket swap below turns that into {"k":"v"}, while several pairs
            // would be joined by a comma and a space.
            entries.add("\"" + entry.getKey() + "\":\"" + entry.getValue() + "\"");
        }
        // The sorted params are sent as a JSON object; the other two values are salted hashes of it.
        String json = entries.toString().replace("[", "{").replace("]", "}");
        // The hash covers the exact JSON text, so any change to the parameters or their spacing
        // changes both the authorization value and the checksum.
        String keyHash = AppUtils.md5("<KEY_SALT>v1d4ContentgetmobileAppConfiguration".concat(String.valueOf(json)));
        String authorization = "Acme_AndroidDevice" + context.getString(R.string.partition) + keyHash;
        String checksum = AppUtils.md5("<CHECKSUM_SALT>v1d4ContentgetmobileAppConfiguration".concat(String.valueOf(json)));
        ApiInterface retrofitObj = getApiServiceForCode(1001);
        // When no service is returned for the code, nothing is sent and neither callback method
        // ever runs.
        if (retrofitObj != null) {
            retrofitObj.getMobileAppConfiguration(authorization, json, checksum)
                    .enqueue(new AppConfigCallback(this));
        }
    }

    /**
     * Folds the AppConfig list into one object in list order: a later entry overwrites a field
     * only when its own value is set, meaning non-null for objects and strings and non-zero for
     * ints. Expects getPayload() and getResult() to be non-null.
     */
    public static void storeAppConfig(AppConfigPayLoad appConfigPayLoad) {
        if (!(appConfigPayLoad.getPayload().getResult().getGetmobileAppConfiguration() == null)) {
            Collection appConfigs = appConfigPayLoad.getPayload().getResult().getGetmobileAppConfiguration().getAppConfigs();
            AppConfig finalObj = new AppConfig();
            // Nothing is saved when the list is missing; an empty list still saves an AppConfig
            // with every field at its default.
            if (!(appConfigs == null)) {
                Iterator it = appConfigs.iterator();
                while (it.hasNext()) {
                    AppConfig appConfig = (AppConfig) it.next();
                    if (appConfig.getStartYear() != 0) {
                        finalObj.setStartYear(appConfig.getStartYear());
                    }
                    if (appConfig.getCatalog() != null) {
                        finalObj.setCatalog(appConfig.getCatalog());
                    }
                    if (appConfig.getOrder() != null) {
                        finalObj.setOrder(appConfig.getOrder());
                    }
                    if (appConfig.getMyaccount() != null) {
                        finalObj.setMyaccount(appConfig.getMyaccount());
                    }
                    if (appConfig.getLoyaltyMsg() != null) {
                        finalObj.setLoyaltyMsg(appConfig.getLoyaltyMsg());
                    }
                    if (appConfig.getLoyaltyUrl() != null) {
                        finalObj.setLoyaltyUrl(appConfig.getLoyaltyUrl());
                    }
                    // Zero counts as unset: with loyalty 1 in the first entry and 0 in the second,
                    // the merged value stays 1.
                    if (appConfig.getLoyalty() != 0) {
                        finalObj.setLoyalty(appConfig.getLoyalty());
                    }
                    if (appConfig.getAndroidMyaccountActivation() != null) {
                        finalObj.setAndroidMyaccountActivation(appConfig.getAndroidMyaccountActivation());
                    }
                    // An entry with a message keeps its own ConsumerSalesTax, so an isActive given
                    // along with the message is kept too.
                    if (!(appConfig.getConsumerSalesTax() == null || appConfig.getConsumerSalesTax().getIsActive() == 0)) {
                        finalObj.setConsumerSalesTax(new ConsumerSalesTax(appConfig.getConsumerSalesTax().getIsActive()));
                    }
                    if (!(appConfig.getConsumerSalesTax() == null || appConfig.getConsumerSalesTax().getMessage() == null)) {
                        finalObj.setConsumerSalesTax(appConfig.getConsumerSalesTax());
                    }
                    // Later checks win: for force_update 0, app_version "2.1" and no message, the
                    // first check is skipped and the second stores Android(0, "2.1", ""), so an
                    // unset message becomes an empty string.
                    if (!(appConfig.getAndroid() == null || appConfig.getAndroid().getForceUpdate() == 0)) {
                        finalObj.setAndroid(new Android(appConfig.getAndroid().getForceUpdate(), "", ""));
                    }
                    if (!(appConfig.getAndroid() == null || appConfig.getAndroid().getAppVersion() == null)) {
                        finalObj.setAndroid(new Android(appConfig.getAndroid().getForceUpdate(), appConfig.getAndroid().getAppVersion(), ""));
                    }
                    if (!(appConfig.getAndroid() == null || appConfig.getAndroid().getMessage() == null)) {
                        finalObj.setAndroid(new Android(appConfig.getAndroid().getForceUpdate(), appConfig.getAndroid().getAppVersion(), appConfig.getAndroid().getMessage()));
                    }
                    if (appConfig.getBraintree() != null) {
                        finalObj.setBraintree(appConfig.getBraintree());
                    }
                    if (appConfig.getSeo() != null) {
                        finalObj.setSeo(appConfig.getSeo());
                    }
                    // Contact details are copied only when an address is present, and then phone
                    // and email are taken as they are, even if null.
                    if (!(appConfig.getContactUs() == null || appConfig.getContactUs().getAddress() == null)) {
                        finalObj.setContactUs(new ContactUs(appConfig.getContactUs().getAddress(), appConfig.getContactUs().getPhone(), appConfig.getContactUs().getEmail()));
                    }
                    if (appConfig.getPriceInfo() != null) {
                        finalObj.setPriceInfo(appConfig.getPriceInfo());
                    }
                    if (appConfig.getFreeShipping() != null) {
                        finalObj.setFreeShipping(appConfig.getFreeShipping());
                    }
                }
                // Fields with no check above, such as id, enableEncryption, payPalAppID,
                // braintreeConfig and appDown, are saved at their defaults.
                AppPreferences.getInstance().saveAppConfig(finalObj);
            }
        }
    }
}
