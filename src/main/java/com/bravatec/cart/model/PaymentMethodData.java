/*
 * Gson-mapped paymentMethodData object that links a GooglePayResponse to its TokenizationData and
 * PaymentInfo.
 */
package com.bravatec.cart.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class PaymentMethodData implements Serializable {

    @Expose
    @SerializedName("description")
    private String description;

    /**
     * tokenizationData and info are nested objects Gson builds from the JSON members of the same
     * names, and either is null when its member is missing.
     */
    @Expose
    @SerializedName("tokenizationData")
    private TokenizationData tokenizationData;

    /**
     * type has no getter and appears only in toString; the other three fields can be read.
     */
    @Expose
    @SerializedName("type")
    private String type;

    @Expose
    @SerializedName("info")
    private PaymentInfo info;

    public final String getDescription() {
        return description;
    }

    public final TokenizationData getTokenizationData() {
        return tokenizationData;
    }

    public final PaymentInfo getInfo() {
        return info;
    }

    @Override
    public final String toString() {
        return "PaymentMethodData{" +
                "description='" + description + '\'' +
                ", tokenizationData=" + tokenizationData +
                ", type='" + type + '\'' +
                ", info=" + info +
                '}';
    }
}
