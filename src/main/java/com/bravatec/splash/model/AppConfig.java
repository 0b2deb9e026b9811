/*
 * One configuration entry from the value list of the mobile app configuration, mapped from JSON by
 * Gson through the serialized names and Serializable with a fixed serialVersionUID.
 * AppConfigLoader.storeAppConfig also fills an instance by merging every entry and saves it
 * through AppPreferences, so one object may stand for a single entry or for the merged result.
 * Nested objects for sales tax, Android update info, contact details and Braintree setup are held
 * by reference, and nothing here checks values, so any field may be null or zero when its key is
 * absent.
 */
package com.bravatec.splash.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AppConfig implements Serializable {
    /**
     * Being fixed, this value keeps Java serialization from rejecting stored instances after
     * compatible changes such as adding a field; it has to be changed by hand for an incompatible
     * change.
     */
    private static final long serialVersionUID = -2094153403029085738L;
    /**
     * The JSON key is "_id"; storeAppConfig does not copy it, so the merged, saved object has a
     * null id.
     */
    @SerializedName("_id")
    @Expose
    private String id;
    @SerializedName("enable_encryption")
    @Expose
    private String enableEncryption;
    /**
     * The int fields, start_year, use_scene_7, loyalty and app_down, default to 0 when the key is
     * absent, which storeAppConfig cannot tell apart from a sent 0.
     */
    @SerializedName("start_year")
    @Expose
    private int startYear;
    /**
     * The JSON key must match the server text exactly, spelling included; the Java field name can
     * change freely because Gson reads the key from this annotation.
     */
    @SerializedName("scnene_7_js_util_path")
    @Expose
    private String scnene7JsUtilPath;
    @SerializedName("scnene_7_js_root_path")
    @Expose
    private String scnene7JsRootPath;
    @SerializedName("use_scene_7")
    @Expose
    private int useScene7;
    @SerializedName("PayPalAppID")
    @Expose
    private String payPalAppID;
    @SerializedName("Catalog")
    @Expose
    private String catalog;
    @SerializedName("Order")
    @Expose
    private String order;
    @SerializedName("Myaccount")
    @Expose
    private String myaccount;
    @SerializedName("loyaltyMsg")
    @Expose
    private String loyaltyMsg;
    @SerializedName("loyaltyUrl")
    @Expose
    private String loyaltyUrl;
    @SerializedName("loyalty")
    @Expose
    private int loyalty;
    @SerializedName("ios_myaccount_activation")
    @Expose
    private String iosMyaccountActivation;
    @SerializedName("android_myaccount_activation")
    @Expose
    private String androidMyaccountActivation;
    /**
     * Read whole from the JSON object; storeAppConfig may put a new instance holding only isActive
     * in its place in the merged config.
     */
    @SerializedName("ConsumerSalesTax")
    @Expose
    private ConsumerSalesTax consumerSalesTax;
    /**
     * BraintreeConfig declares no fields, so whatever object arrives under braintree_config
     * deserializes to an empty instance.
     */
    @SerializedName("braintree_config")
    @Expose
    private BraintreeConfig braintreeConfig;
    /**
     * In the merged config this is rebuilt by storeAppConfig from the set parts of each entry.
     */
    @SerializedName("android")
    @Expose
    private Android android;
    /**
     * Separate from braintreeConfig: this is the plain string under the key "Braintree".
     */
    @SerializedName("Braintree")
    @Expose
    private String braintree;
    @SerializedName("Seo")
    @Expose
    private String seo;
    @SerializedName("app_down")
    @Expose
    private int appDown;
    @SerializedName("free_shipping")
    @Expose
    private String freeShipping;
    /**
     * Copied by storeAppConfig only when its address is non-null.
     */
    @SerializedName("contact_us")
    @Expose
    private ContactUs contactUs;
    @SerializedName("price_info")
    @Expose
    private String priceInfo;


    public Android getAndroid() {
        return android;
    }

    public String getAndroidMyaccountActivation() {
        return androidMyaccountActivation;
    }

    public int getAppDown() {
        return appDown;
    }

    public String getBraintree() {
        return braintree;
    }

    public BraintreeConfig getBraintreeConfig() {
        return braintreeConfig;
    }

    public String getCatalog() {
        return catalog;
    }

    public ConsumerSalesTax getConsumerSalesTax() {
        return consumerSalesTax;
    }

    public ContactUs getContactUs() {
        return contactUs;
    }

    public String getEnableEncryption() {
        return enableEncryption;
    }

    public String getFreeShipping() {
        return freeShipping;
    }

    public String getId() {
        return id;
    }

    public String getIosMyaccountActivation() {
        return iosMyaccountActivation;
    }

    public int getLoyalty() {
        return loyalty;
    }

    public String getLoyaltyMsg() {
        return loyaltyMsg;
    }

    public String getLoyaltyUrl() {
        return loyaltyUrl;
    }

    public String getMyaccount() {
        return myaccount;
    }

    public String getOrder() {
        return order;
    }

    public String getPayPalAppID() {
        return payPalAppID;
    }

    public String getPriceInfo() {
        return priceInfo;
    }

    public String getScnene7JsRootPath() {
        return scnene7JsRootPath;
    }

    public String getScnene7JsUtilPath() {
        return scnene7JsUtilPath;
    }

    public String getSeo() {
        return seo;
    }

    public int getStartYear() {
        return startYear;
    }

    public int getUseScene7() {
        return useScene7;
    }

    /**
     * storeAppConfig may call this up to three times for one entry, the last call winning.
     */
    public void setAndroid(Android android) {
        this.android = android;
    }

    public void setAndroidMyaccountActivation(String androidMyaccountActivation) {
        this.androidMyaccountActivation = androidMyaccountActivation;
    }

    public void setAppDown(int appDown) {
        this.appDown = appDown;
    }

    public void setBraintree(String braintree) {
        this.braintree = braintree;
    }

    public void setBraintreeConfig(BraintreeConfig braintreeConfig) {
        this.braintreeConfig = braintreeConfig;
    }

    public void setCatalog(String catalog) {
        this.catalog = catalog;
    }

    /**
     * storeAppConfig may call this twice for one entry, first with an isActive-only object and
     * then with the entry's own object.
     */
    public void setConsumerSalesTax(ConsumerSalesTax consumerSalesTax) {
        this.consumerSalesTax = consumerSalesTax;
    }

    public void setContactUs(ContactUs contactUs) {
        this.contactUs = contactUs;
    }

    public void setEnableEncryption(String enableEncryption) {
        this.enableEncryption = enableEncryption;
    }

    public void setFreeShipping(String freeShipping) {
        this.freeShipping = freeShipping;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIosMyaccountActivation(String iosMyaccountActivation) {
        this.iosMyaccountActivation = iosMyaccountActivation;
    }

    public void setLoyalty(int loyalty) {
        this.loyalty = loyalty;
    }

    public void setLoyaltyMsg(String loyaltyMsg) {
        this.loyaltyMsg = loyaltyMsg;
    }

    public void setLoyaltyUrl(String loyaltyUrl) {
        this.loyaltyUrl = loyaltyUrl;
    }

    public void setMyaccount(String myaccount) {
        this.myaccount = myaccount;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public void setPayPalAppID(String payPalAppID) {
        this.payPalAppID = payPalAppID;
    }

    public void setPriceInfo(String priceInfo) {
        this.priceInfo = priceInfo;
    }

    public void setScnene7JsRootPath(String scnene7JsRootPath) {
        this.scnene7JsRootPath = scnene7JsRootPath;
    }

    public void setScnene7JsUtilPath(String scnene7JsUtilPath) {
        this.scnene7JsUtilPath = scnene7JsUtilPath;
    }

    public void setSeo(String seo) {
        this.seo = seo;
    }

    public void setStartYear(int startYear) {
        this.startYear = startYear;
    }

    public void setUseScene7(int useScene7) {
        this.useScene7 = useScene7;
    }

    @Override
    public String toString() {
        // Prints every field, nested objects through their own toString; BraintreeConfig defines
        // none, so it prints in the default Object form.
        return "AppConfig{" +
                "id='" + id + '\'' +
                ", enableEncryption='" + enableEncryption + '\'' +
                ", startYear=" + startYear +
                ", scnene7JsUtilPath='" + scnene7JsUtilPath + '\'' +
                ", scnene7JsRootPath='" + scnene7JsRootPath + '\'' +
                ", useScene7=" + useScene7 +
                ", payPalAppID='" + payPalAppID + '\'' +
                ", catalog='" + catalog + '\'' +
                ", order='" + order + '\'' +
                ", myaccount='" + myaccount + '\'' +
                ", loyaltyMsg='" + loyaltyMsg + '\'' +
                ", loyaltyUrl='" + loyaltyUrl + '\'' +
                ", loyalty=" + loyalty +
                ", iosMyaccountActivation='" + iosMyaccountActivation + '\'' +
                ", androidMyaccountActivation='" + androidMyaccountActivation + '\'' +
                ", consumerSalesTax=" + consumerSalesTax +
                ", braintreeConfig=" + braintreeConfig +
                ", android=" + android +
                ", braintree='" + braintree + '\'' +
                ", seo='" + seo + '\'' +
                ", appDown=" + appDown +
                ", freeShipping='" + freeShipping + '\'' +
                ", contactUs=" + contactUs +
                ", priceInfo='" + priceInfo + '\'' +
                '}';
    }
}
