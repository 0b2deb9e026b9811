/*
 * Gson-mapped info member of PaymentMethodData, giving access to its BillingAddress.
 */
package com.bravatec.cart.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class PaymentInfo implements Serializable {

    /**
     * cardNetwork and cardDetails are Strings with no getters, seen only in toString;
     * billingAddress is null when the JSON omits it.
     */
    @Expose
    @SerializedName("cardNetwork")
    private String cardNetwork;

    @Expose
    @SerializedName("cardDetails")
    private String cardDetails;

    @Expose
    @SerializedName("billingAddress")
    private BillingAddress billingAddress;

    public final BillingAddress getBillingAddress() {
        return billingAddress;
    }

    @Override
    public final String toString() {
        return "Info{" +
                "cardNetwork='" + cardNetwork + '\'' +
                ", cardDetails='" + cardDetails + '\'' +
                ", billingAddress=" + billingAddress +
                '}';
    }
}
