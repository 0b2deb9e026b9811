/*
 * Holds the result object of the response, whose single mapped field carries the mobile app
 * configuration under the JSON key getmobileAppConfiguration.
 */
package com.bravatec.splash.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Result implements Serializable {
    /**
     * Null when the key is absent, and then storeAppConfig saves nothing.
     */
    @SerializedName("getmobileAppConfiguration")
    @Expose
    private MobileAppConfiguration getmobileAppConfiguration;
    private static final long serialVersionUID = -7417622446592911029L;

    public MobileAppConfiguration getGetmobileAppConfiguration() {
        return getmobileAppConfiguration;
    }

    /**
     * To set mobile app configuration
     * @param getmobileAppConfiguration
     */
    public void setGetmobileAppConfiguration(MobileAppConfiguration getmobileAppConfiguration) {
        this.getmobileAppConfiguration = getmobileAppConfiguration;
    }

    @Override
    public String toString() {
        return "Result{" +
                "getmobileAppConfiguration=" + getmobileAppConfiguration +
                '}';
    }
}
