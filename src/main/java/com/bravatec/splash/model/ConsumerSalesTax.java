/*
 * Holds the consumer sales tax part of a configuration entry, an isActive int and a message,
 * mapped by Gson and Serializable along with its AppConfig.
 */
package com.bravatec.splash.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ConsumerSalesTax implements Serializable {

    @SerializedName("isActive")
    @Expose
    private int isActive;

    @SerializedName("message")
    @Expose
    private String message;

    /**
     * To create new ConsumerSalesTax
     * @param isActive
     */
    public ConsumerSalesTax(int isActive) {
        // Each constructor sets one field and leaves the other at its default, 0 or null.
        this.isActive = isActive;
    }

    public ConsumerSalesTax(String message) {
        this.message = message;
    }

    /**
     * To get field value
     * @return
     */
    public int getIsActive() {
        // AppConfigLoader treats 0 here as not set when merging.
        return isActive;
    }

    public String getMessage() {
        return message;
    }

    public void setIsActive(int isActive) {
        this.isActive = isActive;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "ConsumerSalesTax{" +
                "isActive=" + isActive +
                ", message='" + message + '\'' +
                '}';
    }
}
