package com.bravatec.splash.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Holds the list under the JSON key "value"; it is null when the key is absent.
 */
public final class MobileAppConfiguration implements Serializable {

    /**
     * field for model AppConfig
     */
    @SerializedName("value")
    @Expose
    private List<AppConfig> appConfigs;


    /**
     * To get AppConfig list
     * @return AppConfig list for key "value"
     */
    public final List<AppConfig> getAppConfigs() {
        return appConfigs;
    }


    @Override
    public final String toString() {
        return "GetmobileAppConfiguration{" +
                "appConfigs=" + appConfigs +
                '}';
    }
}
