/*
 * Serializable record of a payment card, holding its number, token, type, expiry and billing
 * address, with plain accessors and a toString. CartDetail holds it as its paymentCard.
 */
package com.bravatec.cart.model;

import java.io.Serializable;

public final class PaymentCardResponse implements Serializable {
    /**
     * Every String field except ccToken starts empty; ccToken and cardAddress start as null, so
     * getCcToken and getCardAddress may return null before their setters run.
     */
    private String customerCpgId = "";
    private String cpgId = "";
    /**
     * customerId and ccName have setters but no getters; they are read only by toString.
     */
    private String customerId = "";
    private String ccLabel = "";
    private String ccName = "";
    /**
     * isDefault is a String, not a boolean, so callers compare its text; nothing here limits which
     * values it may hold.
     */
    private String isDefault = "";
    /**
     * ccNumber, ccExpMonth and ccExpYear are kept as given, with no format, length or range check.
     */
    private String ccNumber = "";
    private String ccToken;
    private String ccType = "";
    private String ccExpMonth = "";
    private String ccExpYear = "";
    /**
     * billingAddressId and cardAddress are set separately, so nothing keeps the id equal to
     * cardAddress.getAddressId().
     */
    private String billingAddressId = "";
    private AccountAddress cardAddress;

    public final String getCustomerCpgId() {
        return this.customerCpgId;
    }

    public final void setCardAddress(AccountAddress cardAddress) {
        this.cardAddress = cardAddress;
    }

    public final void setCustomerCpgId(String customerCpgId) {
        this.customerCpgId = customerCpgId;
    }

    public final String getCpgId() {
        return this.cpgId;
    }

    public final void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public final String getCcLabel() {
        return this.ccLabel;
    }

    public final void setCpgId(String cpgId) {
        this.cpgId = cpgId;
    }

    public final String getIsDefault() {
        return this.isDefault;
    }

    public final void setCcLabel(String ccLabel) {
        this.ccLabel = ccLabel;
    }

    public final String getCcNumber() {
        return this.ccNumber;
    }

    public final void setCcName(String ccName) {
        this.ccName = ccName;
    }

    public final String getCcType() {
        return this.ccType;
    }

    public final void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }

    public final String getCcExpMonth() {
        return this.ccExpMonth;
    }

    public final void setCcNumber(String ccNumber) {
        this.ccNumber = ccNumber;
    }

    public final String getCcExpYear() {
        return this.ccExpYear;
    }

    public final void setCcType(String ccType) {
        this.ccType = ccType;
    }

    public final String getBillingAddressId() {
        return this.billingAddressId;
    }

    public final void setCcExpMonth(String ccExpMonth) {
        this.ccExpMonth = ccExpMonth;
    }

    public final AccountAddress getCardAddress() {
        return this.cardAddress;
    }

    public final void setCcExpYear(String ccExpYear) {
        this.ccExpYear = ccExpYear;
    }

    public final String getCcToken() {
        return this.ccToken;
    }

    public final void setBillingAddressId(String billingAddressId) {
        this.billingAddressId = billingAddressId;
    }

    public final void setCcToken(String ccToken) {
        this.ccToken = ccToken;
    }

    /**
     * toString prints every field, ccNumber and ccToken included, under labels such as mCC_Number
     * that differ from the field names, and embeds the AccountAddress toString.
     */
    @Override
    public final String toString() {
        return "PaymentCardResponseBean{mCustomer_CPG_Id='" + this.customerCpgId + '\'' + ", mCustomer_Id='" + this.customerId + '\'' + ", mCPG_Id='" + this.cpgId + '\'' + ", mCC_Label='" + this.ccLabel + '\'' + ", mCC_Name='" + this.ccName + '\'' + ", mIs_Default='" + this.isDefault + '\'' + ", mCC_Number='" + this.ccNumber + '\'' + ", mCC_Token='" + this.ccToken + '\'' + ", mCC_Type='" + this.ccType + '\'' + ", mCC_ExpMonth='" + this.ccExpMonth + '\'' + ", mCC_ExpYear='" + this.ccExpYear + '\'' + ", mBillingAddress_Id='" + this.billingAddressId + '\'' + ", mCardAddressBean=" + this.cardAddress + '}';
    }
}
