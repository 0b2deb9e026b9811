/*
 * Serializable value holder for one customer address, with plain getters and setters and a
 * toString for logging. Fifteen fields start as empty strings, while addressAlias, extraInfo,
 * region, addressNote and landmark start as null, so callers reading those must allow for null.
 * Instances are referenced from CartDetail as shipping and billing addresses and from
 * PaymentCardResponse and BraintreeCardResponse as card addresses.
 */
package com.bravatec.cart.model;

import java.io.Serializable;

public final class AccountAddress implements Serializable {

    /**
     * The empty-string defaults hold only until a setter is called; no setter here rejects or
     * replaces a null argument, so these getters can still return null.
     */
    private String customerId = "";
    private String addressId = "";
    private String label = "";
    private String firstName = "";
    private String lastName = "";
    private String company = "";
    private String addressLine1 = "";
    private String addressLine2 = "";
    /**
     * addressAlias has a setter but no getter and is left out of toString, so nothing in this
     * class reads it back.
     */
    private String addressAlias;
    private String city = "";
    private String state = "";
    private String zipCode = "";
    private String country = "";
    private String phoneNumber = "";
    /**
     * phoneNumberCell can only be written through its setter and is seen only in toString output.
     */
    private String phoneNumberCell = "";
    /**
     * shippingAddress is a String here, unlike the AccountAddress-typed shipping address in
     * CartDetail.
     */
    private String shippingAddress = "";
    /**
     * These four nullable fields have getters and setters but are not printed by toString.
     */
    private String extraInfo;
    private String region;
    private String addressNote;
    private String landmark;

    public final String getCustomerId() {
        return this.customerId;
    }

    /**
     * Setters store the reference as given, so passing null replaces the empty default and
     * getCustomerId then returns null.
     */
    public final void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public final String getAddressId() {
        return this.addressId;
    }

    public final void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public final String getLabel() {
        return this.label;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final String getFirstName() {
        return this.firstName;
    }

    public final void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public final String getLastName() {
        return this.lastName;
    }

    public final void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public final String getCompany() {
        return this.company;
    }

    public final void setCompany(String company) {
        this.company = company;
    }

    public final String getAddressLine1() {
        return this.addressLine1;
    }

    public final void setAddressLine1(String addressLine1) {
        this.addressLine1 = addressLine1;
    }

    public final String getAddressLine2() {
        return this.addressLine2;
    }

    public final void setAddressLine2(String addressLine2) {
        this.addressLine2 = addressLine2;
    }

    public final String getCity() {
        return this.city;
    }

    public final void setCity(String city) {
        this.city = city;
    }

    public final String getState() {
        return this.state;
    }

    public final void setState(String state) {
        this.state = state;
    }

    public final String getZipCode() {
        return this.zipCode;
    }

    public final void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public final String getCountry() {
        return this.country;
    }

    public final void setCountry(String country) {
        this.country = country;
    }

    public final String getPhoneNumber() {
        return this.phoneNumber;
    }

    public final void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public final String getShippingAddress() {
        return this.shippingAddress;
    }

    public final void setPhoneNumberCell(String phoneNumberCell) {
        this.phoneNumberCell = phoneNumberCell;
    }

    public final String getExtraInfo() {
        return this.extraInfo;
    }

    public final void setShippingAddress(String shippingAddress) {
        this.shippingAddress = shippingAddress;
    }

    public final String getRegion() {
        return this.region;
    }

    public final void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public final String getAddressNote() {
        return this.addressNote;
    }

    public final void setRegion(String region) {
        this.region = region;
    }

    public final String getLandmark() {
        return this.landmark;
    }

    public final void setAddressNote(String addressNote) {
        this.addressNote = addressNote;
    }

    public final void setLandmark(String landmark) {
        this.landmark = landmark;
    }

    public final void setAddressAlias(String addressAlias) {
        this.addressAlias = addressAlias;
    }

    /**
     * The printed label is GetMyAccountAllAddressBean rather than the class name, and only the
     * fifteen empty-string-initialised fields appear, in alphabetical order of their names.
     */
    @Override
    public final String toString() {
        return "GetMyAccountAllAddressBean [addressId=" + this.addressId + ", addressLine1=" + this.addressLine1 + ", addressLine2=" + this.addressLine2 + ", city=" + this.city + ", company=" + this.company + ", country=" + this.country + ", customerId=" + this.customerId + ", firstName=" + this.firstName + ", label=" + this.label + ", lastName=" + this.lastName + ", phoneNumber=" + this.phoneNumber + ", phoneNumberCell=" + this.phoneNumberCell + ", shippingAddress=" + this.shippingAddress + ", state=" + this.state + ", zipCode=" + this.zipCode + "]";
    }
}
