/*
 * Gson-mapped billing address with ten String fields named after their JSON keys, nested under
 * PaymentInfo. It declares no setters; Gson fills its fields from the JSON.
 */
package com.bravatec.cart.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class BillingAddress implements Serializable {

    /**
     * Any field whose key is missing from the JSON stays null, so every getter can return null.
     */
    @Expose
    @SerializedName("phoneNumber")
    private String phoneNumber;

    /**
     * address3, sortingCode and countryCode have no getters and surface only in toString.
     */
    @Expose
    @SerializedName("address3")
    private String address3;

    @Expose
    @SerializedName("sortingCode")
    private String sortingCode;

    @Expose
    @SerializedName("address2")
    private String address2;

    @Expose
    @SerializedName("countryCode")
    private String countryCode;

    @Expose
    @SerializedName("address1")
    private String address1;

    @Expose
    @SerializedName("postalCode")
    private String postalCode;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("locality")
    private String locality;

    @Expose
    @SerializedName("administrativeArea")
    private String administrativeArea;

    /**
     * The fields and getters match ShippingAddress one for one, but the two classes share no type,
     * so an instance of one cannot be passed where the other is expected.
     */
    public final String getPhoneNumber() {
        return phoneNumber;
    }

    public final String getAddress2() {
        return address2;
    }

    public final String getAddress1() {
        return address1;
    }

    public final String getPostalCode() {
        return postalCode;
    }

    public final String getName() {
        return name;
    }

    public final String getLocality() {
        return locality;
    }

    public final String getAdministrativeArea() {
        return administrativeArea;
    }

    /**
     * Every field is printed with its value quoted, so a missing value shows as 'null'.
     */
    @Override
    public final String toString() {
        return "BillingAddress{" +
                "phoneNumber='" + phoneNumber + '\'' +
                ", address3='" + address3 + '\'' +
                ", sortingCode='" + sortingCode + '\'' +
                ", address2='" + address2 + '\'' +
                ", countryCode='" + countryCode + '\'' +
                ", address1='" + address1 + '\'' +
                ", postalCode='" + postalCode + '\'' +
                ", name='" + name + '\'' +
                ", locality='" + locality + '\'' +
                ", administrativeArea='" + administrativeArea + '\'' +
                '}';
    }
}
