package com.bravatec.splash.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Contact details; the loader keeps it only when an address is present.
 */
public final class ContactUs implements Serializable {

    /**
     * field for address
     */
    @SerializedName("address")
    @Expose
    private String address;

    /**
     * field for phone
     */
    @SerializedName("phone")
    @Expose
    private String phone;


    /**
     * field for email
     */
    @SerializedName("email")
    @Expose
    private String email;

    /**
     * To create new  ContactUs bean
     * @param address
     * @param phone
     * @param email
     */
    public ContactUs(String address, String phone, String email) {
        // Phone and email may be null.
        this.address = address;
        this.phone = phone;
        this.email = email;
    }
    public final String getAddress() {
        return address;
    }

    public final String getPhone() {
        return phone;
    }

    public final String getEmail() {
        return email;
    }

}
