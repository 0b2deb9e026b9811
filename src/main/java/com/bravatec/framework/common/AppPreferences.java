/*
 * Stores and reads app state in one private SharedPreferences file named "APW_PREFERENCE". The
 * state covers user, customer and push tokens, a pending order id, a saved address, the remote app
 * configuration, a JSON list of recently viewed products, and launch flags. getInstance must run
 * once before any static accessor, because it alone assigns the static preferences field that
 * every method reads; accessors called earlier find that field null. Writers go through an Editor
 * and apply(), so the in-memory values change at once and the disk write happens in the
 * background. saveAppConfig flattens the config to one string per key, and loadAppConfig reads it
 * back one key at a time.
 */
package com.bravatec.framework.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.bravatec.cart.model.AccountAddress;
import com.bravatec.checkout.view.NewCheckoutActivity;
import com.bravatec.productdetail.model.Product;
import com.bravatec.splash.model.Android;
import com.bravatec.splash.model.AppConfig;
import com.bravatec.splash.model.ConsumerSalesTax;
import com.bravatec.splash.model.ContactUs;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AppPreferences {
    /**
     * Volatile, so that the double-checked locking in getInstance publishes a fully built object
     * to other threads.
     */
    private static volatile AppPreferences instance = null;
    private final String userNameKey, fullNameKey, tokenNumberKey;
    /**
     * Static rather than per instance: the static accessors read it directly, and only getInstance
     * assigns it.
     */
    private static SharedPreferences preferences;

    public AppPreferences(){
        userNameKey = "USER_NAME";
        fullNameKey = "FULL_NAME";
        tokenNumberKey = "TOKEN_NUMBER";
    }

    public static AppPreferences getInstance(){
        // The unsynchronized first test keeps the common path lock-free; the second test inside
        // the lock stops two racing threads from each building an instance.
        if(instance == null){
            synchronized (AppPreferences.class){
                if(instance == null){
                    // The preferences field is assigned before the volatile instance, so a second
                    // thread that sees instance as non-null and skips the block also sees
                    // preferences as set.
                    preferences = APWApplication.getAppContext().getSharedPreferences("APW_PREFERENCE", Context.MODE_PRIVATE);
                    instance = new AppPreferences();
                }
            }
        }
        return instance;
    }

    /**
     * Returns defaultValue when the key is absent.
     */
    public static String getString(String key, String defaultValue){
        return preferences.getString(key, defaultValue);
    }

    /**
     * Builds a fresh AppConfig that holds only the one field named by key; every other field keeps
     * whatever AppConfig's constructor gives it. Example: loadAppConfig("PRICE_INFO", text) reads
     * the stored PRICE_INFO string, or text if it is absent, into priceInfo and sets nothing else.
     * An unknown key returns an AppConfig with no field set.
     */
    public static AppConfig loadAppConfig(String key, String defaultValue){
        AppConfig appConfig = new AppConfig();
        // saveAppConfig stores START_YEAR, LOYALTY_VALUE, IS_ACTIVE and FORCE_UPDATE as decimal
        // strings and they are parsed back here, so a non-numeric stored value or default throws
        // NumberFormatException.
        if (key.equalsIgnoreCase("START_YEAR"))
            appConfig.setStartYear(Integer.parseInt(preferences.getString(key, defaultValue)));
        if (key.equalsIgnoreCase("CATALOG_VERSION"))
            appConfig.setCatalog(preferences.getString(key, defaultValue));
        if (key.equalsIgnoreCase("ORDER_VERSION"))
            appConfig.setOrder(preferences.getString(key, defaultValue));
        if (key.equalsIgnoreCase("MYACCOUNT_VERSION"))
            appConfig.setMyaccount(preferences.getString(key, defaultValue));
        if (key.equalsIgnoreCase("LOYALTY_MSG"))
            appConfig.setLoyaltyMsg(preferences.getString(key, defaultValue));
        if (key.equalsIgnoreCase("LOYALTY_URL"))
            appConfig.setLoyaltyUrl(preferences.getString(key, defaultValue));
        if (key.equalsIgnoreCase("LOYALTY_VALUE"))
            appConfig.setLoyalty(Integer.parseInt(preferences.getString(key, defaultValue)));
        if (key.equalsIgnoreCase("MY_ACCOUNT_ACTIVATION"))
            appConfig.setAndroidMyaccountActivation(preferences.getString(key, defaultValue));
        // IS_ACTIVE and TAX_MESSAGE each build a new ConsumerSalesTax that carries only that one
        // value.
        if (key.equalsIgnoreCase("IS_ACTIVE"))
            appConfig.setConsumerSalesTax(new ConsumerSalesTax(Integer.parseInt(preferences.getString(key, defaultValue))));
        if (key.equalsIgnoreCase("TAX_MESSAGE"))
            appConfig.setConsumerSalesTax(new ConsumerSalesTax(preferences.getString(key, defaultValue)));
        // The Android object gets the value in its own argument position, with 0 or "" in the
        // others; for example a stored FORCE_UPDATE of "1" gives new Android(1, "", "").
        if (key.equalsIgnoreCase("FORCE_UPDATE"))
            appConfig.setAndroid(new Android(Integer.parseInt(preferences.getString(key, defaultValue)),"",""));
        if (key.equalsIgnoreCase("APP_VERSION"))
            appConfig.setAndroid(new Android(0, preferences.getString(key, defaultValue),""));
        if (key.equalsIgnoreCase("MESSAGE"))
            appConfig.setAndroid(new Android(0, "", preferences.getString(key, defaultValue)));
        if (key.equalsIgnoreCase("BRAINTREE_VERSION"))
            appConfig.setBraintree(preferences.getString(key, defaultValue));
        if (key.equalsIgnoreCase("SEO_VERSION"))
            appConfig.setSeo(preferences.getString(key, defaultValue));
        if (key.equalsIgnoreCase("PRICE_INFO"))
            appConfig.setPriceInfo(preferences.getString(key, defaultValue));
        if (key.equalsIgnoreCase("FREE_SHIPPING"))
            appConfig.setFreeShipping(preferences.getString(key,defaultValue));
        // ContactUs takes the address in the first position, the phone in the second and the email
        // in the third, with the other two left empty.
        if (key.equalsIgnoreCase("CONTACT_ADDRESS"))
            appConfig.setContactUs(new ContactUs(preferences.getString(key,defaultValue), "", ""));
        if (key.equalsIgnoreCase("CONTACT_EMAIL"))
            appConfig.setContactUs(new ContactUs("", "", preferences.getString(key,defaultValue)));
        if (key.equalsIgnoreCase("CONTACT_PHONE"))
            appConfig.setContactUs(new ContactUs("", preferences.getString(key,defaultValue), ""));

        return appConfig;
    }

    /**
     * Stored as a long under UPDATE_TIME; getUpdateTime returns 0 when it was never set.
     */
    public static void setUpdateTime(long updateTime){
        SharedPreferences.Editor prefsEditor = preferences.edit();
        prefsEditor.putLong("UPDATE_TIME", updateTime);
        prefsEditor.apply();
    }

    public static long getUpdateTime(){
        return preferences.getLong("UPDATE_TIME", 0);
    }

    public static void saveOrderId(String orderId){
        SharedPreferences.Editor prefsEditor = preferences.edit();
        prefsEditor.putString("ORDER_ID", orderId);
        prefsEditor.apply();
    }
    /**
     * Writes the ten address fields in one editor batch so they are applied together;
     * getAddressField reads them back one at a time, and clearAddress removes the same ten keys.
     */
    public static void saveAddress(AccountAddress accountAddress){
        SharedPreferences.Editor prefsEditor = preferences.edit();
        prefsEditor.putString("ADDRESS_FIRSTNAME", accountAddress.getFirstName());
        prefsEditor.putString("ADDRESS_LASTNAME", accountAddress.getLastName());
        prefsEditor.putString("ADDRESS_LINE1", accountAddress.getAddressLine1());
        prefsEditor.putString("ADDRESS_LINE2", accountAddress.getAddressLine2());
        prefsEditor.putString("ADDRESS_CITY", accountAddress.getCity());
        // The state is stored as the value that NewCheckoutActivity.stateCodes.get returns for the
        // address's state, so getAddressField("ADDRESS_STATE") returns that mapped value rather
        // than the raw state.
        prefsEditor.putString("ADDRESS_STATE", NewCheckoutActivity.stateCodes.get(accountAddress.getState()));
        prefsEditor.putString("ADDRESS_COUNTRY", accountAddress.getCountry());
        prefsEditor.putString("ADDRESS_COMPANY", accountAddress.getCompany());
        prefsEditor.putString("ADDRESS_POST_CODE", accountAddress.getZipCode());
        prefsEditor.putString("ADDRESS_PHONE_NUMBER", accountAddress.getPhoneNumber());
        prefsEditor.apply();
    }
    /**
     * Matches fieldName ignoring case but always reads the upper-case key; returns null for an
     * unknown name or for a field that was never saved.
     */
    public static String getAddressField(String fieldName){
        if(fieldName.equalsIgnoreCase("ADDRESS_FIRSTNAME"))
            return preferences.getString("ADDRESS_FIRSTNAME", null);
        else if(fieldName.equalsIgnoreCase("ADDRESS_LASTNAME"))
            return preferences.getString("ADDRESS_LASTNAME", null);
        else if(fieldName.equalsIgnoreCase("ADDRESS_LINE1"))
            return preferences.getString("ADDRESS_LINE1", null);
        else if(fieldName.equalsIgnoreCase("ADDRESS_LINE2"))
            return preferences.getString("ADDRESS_LINE2", null);
        else if(fieldName.equalsIgnoreCase("ADDRESS_CITY"))
            return preferences.getString("ADDRESS_CITY", null);
        else if(fieldName.equalsIgnoreCase("ADDRESS_STATE"))
            return preferences.getString("ADDRESS_STATE", null);
        else if(fieldName.equalsIgnoreCase("ADDRESS_COUNTRY"))
            return preferences.getString("ADDRESS_COUNTRY", null);
        else if(fieldName.equalsIgnoreCase("ADDRESS_COMPANY"))
            return preferences.getString("ADDRESS_COMPANY", null);
        else if(fieldName.equalsIgnoreCase("ADDRESS_POST_CODE"))
            return preferences.getString("ADDRESS_POST_CODE", null);
        else if(fieldName.equalsIgnoreCase("ADDRESS_PHONE_NUMBER"))
            return preferences.getString("ADDRESS_PHONE_NUMBER", null);
        else
            return null;
    }
    public static void clearAddress(){
        SharedPreferences.Editor prefsEditor = preferences.edit();
        prefsEditor.remove("ADDRESS_FIRSTNAME");
        prefsEditor.remove("ADDRESS_LASTNAME");
        prefsEditor.remove("ADDRESS_LINE1");
        prefsEditor.remove("ADDRESS_LINE2");
        prefsEditor.remove("ADDRESS_CITY");
        prefsEditor.remove("ADDRESS_STATE");
        prefsEditor.remove("ADDRESS_COUNTRY");
        prefsEditor.remove("ADDRESS_COMPANY");
        prefsEditor.remove("ADDRESS_POST_CODE");
        prefsEditor.remove("ADDRESS_PHONE_NUMBER");
        prefsEditor.apply();
    }
    /**
     * Null until saveOrderId runs, and null again after clearOrderId.
     */
    public static String getOrderId(){
        return preferences.getString("ORDER_ID",null);
    }

    public static void clearOrderId(){
        SharedPreferences.Editor prefsEditor = preferences.edit();
        prefsEditor.remove("ORDER_ID");
        prefsEditor.apply();
    }

    /**
     * getConsumerSalesTax and getAndroid are dereferenced without checks, so both must be
     * non-null; a null contact block stores empty strings instead. A SharedPreferences.Editor
     * treats putString with a null value as a removal, so a null getter makes the next
     * loadAppConfig for that key fall back to its default.
     */
    public static void saveAppConfig(AppConfig appConfig){
        SharedPreferences.Editor prefsEditor = preferences.edit();
        prefsEditor.putString("START_YEAR", String.valueOf(appConfig.getStartYear()));
        prefsEditor.putString("CATALOG_VERSION", appConfig.getCatalog());
        prefsEditor.putString("ORDER_VERSION", appConfig.getOrder());
        prefsEditor.putString("MYACCOUNT_VERSION", appConfig.getMyaccount());
        prefsEditor.putString("LOYALTY_MSG", appConfig.getLoyaltyMsg());
        prefsEditor.putString("LOYALTY_URL", appConfig.getLoyaltyUrl());
        prefsEditor.putString("LOYALTY_VALUE", String.valueOf(appConfig.getLoyalty()));
        prefsEditor.putString("MY_ACCOUNT_ACTIVATION", appConfig.getAndroidMyaccountActivation());
        prefsEditor.putString("IS_ACTIVE", String.valueOf(appConfig.getConsumerSalesTax().getIsActive()));
        prefsEditor.putString("TAX_MESSAGE", appConfig.getConsumerSalesTax().getMessage());
        prefsEditor.putString("FORCE_UPDATE",String.valueOf(appConfig.getAndroid().getForceUpdate()));
        prefsEditor.putString("APP_VERSION",appConfig.getAndroid().getAppVersion());
        prefsEditor.putString("MESSAGE",appConfig.getAndroid().getMessage());
        prefsEditor.putString("BRAINTREE_VERSION", appConfig.getBraintree());
        prefsEditor.putString("SEO_VERSION", appConfig.getSeo());
        prefsEditor.putString("PRICE_INFO", appConfig.getPriceInfo());
        prefsEditor.putString("FREE_SHIPPING", appConfig.getFreeShipping());
        if(appConfig.getContactUs() != null){
            prefsEditor.putString("CONTACT_ADDRESS", appConfig.getContactUs().getAddress());
            prefsEditor.putString("CONTACT_EMAIL", appConfig.getContactUs().getEmail());
            prefsEditor.putString("CONTACT_PHONE", appConfig.getContactUs().getPhone());
        }else{
            prefsEditor.putString("CONTACT_ADDRESS", "");
            prefsEditor.putString("CONTACT_EMAIL", "");
            prefsEditor.putString("CONTACT_PHONE", "");
        }
        prefsEditor.apply();
    }

    /**
     * Serializes the whole list as one JSON array under RECENT_PRODUCTS, replacing any earlier
     * list.
     */
    public static void saveRecentProducts(List<Product> products){
        SharedPreferences.Editor prefsEditor = preferences.edit();
        prefsEditor.putString("RECENT_PRODUCTS", new Gson().toJson(products));
        prefsEditor.apply();
    }

    /**
     * Returns null when nothing was ever saved; otherwise returns a new list of the decoded
     * products in their saved order.
     */
    public static ArrayList<Product> getRecentProducts(){
        ArrayList<Product> recentProductsList = null;
        if(preferences.contains("RECENT_PRODUCTS")){
            String jsonString = preferences.getString("RECENT_PRODUCTS", null);
            Product[] recentProductsArray = new Gson().fromJson(jsonString, Product[].class);
            List<Product> recentProducts = Arrays.asList(recentProductsArray);
            // Arrays.asList gives a fixed-size list, so copying it into an ArrayList lets callers
            // add and remove items.
            recentProductsList = new ArrayList<>(recentProducts);
        }
        return recentProductsList;
    }

    /**
     * Paired with getTokenNumber, which returns null until this has run; the user name and
     * customer id pairs below behave the same way.
     */
    public static void setTokenNumber(String tokenNumber){
        SharedPreferences.Editor prefsEditor = preferences.edit();
        prefsEditor.putString("TOKEN_NUMBER", tokenNumber);
        prefsEditor.apply();
    }

    public static String getTokenNumber(){
        return preferences.getString("TOKEN_NUMBER", null);
    }

    public static void setUserName(String userName){
        SharedPreferences.Editor prefsEditor = preferences.edit();
        prefsEditor.putString("USER_NAME", userName);
        prefsEditor.apply();
    }

    public static String getUserName(){
        return preferences.getString("USER_NAME", null);
    }


    public static void setCustomerId(String customerId){
        SharedPreferences.Editor prefsEditor = preferences.edit();
        prefsEditor.putString("CUSTOMER_ID", customerId);
        prefsEditor.apply();
    }

    public static String getCustomerId(){
        return preferences.getString("CUSTOMER_ID", null);
    }

    public static void setFcmToken(String fcmToken){
        SharedPreferences.Editor prefsEditor = preferences.edit();
        prefsEditor.putString("FCM_TOKEN", fcmToken);
        prefsEditor.apply();
    }

    /**
     * Unlike the other getters, this defaults to "0" rather than null when no token was stored.
     */
    public static String getFcmToken(){
        return preferences.getString("FCM_TOKEN", "0");
    }

    public static void setFirstTimeLaunch(boolean isFirstTime) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("IsFirstTimeLaunch", isFirstTime);
        editor.apply();
    }

    public static void setAppUpdateLaunch(boolean isUpdate) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("IsAppUpdateLaunch", isUpdate);
        editor.apply();
    }

    public static boolean isFirstTimeLaunch() {
        // Defaults to true, so a fresh install reports a first launch until
        // setFirstTimeLaunch(false) is called; isAppUpdateLaunch behaves the same way with its own
        // key.
        return preferences.getBoolean("IsFirstTimeLaunch", true);
    }

    public static boolean isAppUpdateLaunch() {
        return preferences.getBoolean("IsAppUpdateLaunch", true);
    }
}
