/*
 * Holds the Android part of a configuration entry, a force-update flag, an app version and a
 * message, mapped from JSON by Gson through the serialized names and Serializable like its
 * containing AppConfig.
 */
package com.bravatec.splash.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Android implements Serializable {

    /**
     * 0 is also what Gson leaves when the key is absent, and AppConfigLoader treats 0 as not set.
     */
    @SerializedName("force_update")
    @Expose
    private int forceUpdate;
    @SerializedName("app_version")
    @Expose
    private String appVersion;
    @SerializedName("message")
    @Expose
    private String message;

    /**
     * To create new android model
     * @param forceUpdate
     * @param appVersion
     * @param message
     */
    public Android(int forceUpdate, String appVersion, String message) {
        // AppConfigLoader passes "" for parts it has not seen, so a built instance may hold empty
        // strings where JSON would leave null.
        this.forceUpdate = forceUpdate;
        this.appVersion = appVersion;
        this.message = message;
    }


    public String getAppVersion() {
        return appVersion;
    }

    public int getForceUpdate() {
        return forceUpdate;
    }

    public String getMessage() {
        return message;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setForceUpdate(int forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "Android{" +
                "forceUpdate=" + forceUpdate +
                ", appVersion='" + appVersion + '\'' +
                ", message='" + message + '\'' +
                '}';
    }
}
