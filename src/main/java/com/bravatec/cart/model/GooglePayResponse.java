/*
 * Gson root for a payment response. The token is reached through
 * getPaymentMethodData().getTokenizationData().getToken(), and the billing address through
 * getPaymentMethodData().getInfo().getBillingAddress().
 */
package com.bravatec.cart.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GooglePayResponse implements Serializable {
    /**
     * apiVersion and apiVersionMinor are read by Gson and shown in toString but have no getters;
     * as ints they are 0 when their keys are missing.
     */
    @Expose
    @SerializedName("apiVersionMinor")
    private int apiVersionMinor;

    @Expose
    @SerializedName("apiVersion")
    private int apiVersion;

    @Expose
    @SerializedName("paymentMethodData")
    private PaymentMethodData paymentMethodData;

    /**
     * Each getter returns null when its JSON key is absent, so chained calls need a null check at
     * every step.
     */
    @Expose
    @SerializedName("shippingAddress")
    private ShippingAddress shippingAddress;

    @Expose
    @SerializedName("email")
    private String email;

    public final PaymentMethodData getPaymentMethodData() {
        return paymentMethodData;
    }

    public final ShippingAddress getShippingAddress() {
        return shippingAddress;
    }

    public final String getEmail() {
        return email;
    }

    @Override
    public String toString() {
        return "GooglePayResponse{" +
                "apiVersionMinor=" + apiVersionMinor +
                ", apiVersion=" + apiVersion +
                ", paymentMethodData=" + paymentMethodData +
                ", shippingAddress=" + shippingAddress +
                ", email='" + email + '\'' +
                '}';
    }
}
