package com.bravatec.cart.model;

import java.io.Serializable;

/**
 * Saved payment card record. Most fields start as "", but ccToken and cardAddress start as null.
 */
public final class PaymentCardResponse implements Serializable {
    private String customerCpgId = "";
    private String cpgId = "";
    private String customerId = "";
    private String ccLabel = "";
    private String ccName = "";
    private String isDefault = "";
    private String ccNumber = "";
    private String ccToken;
    private String ccType = "";
    private String ccExpMonth = "";
    private String ccExpYear = "";
    private String billingAddressId = "";
    private AccountAddress cardAddress;

    public final String getCustomerCpgId() {
        return this.customerCpgId;
    }

    public final void setCardAddress(AccountAddress cardAddress2) {
        this.cardAddress = cardAddress2;
    }

    public final void setCustomerCpgId(String customerCpgId2) {
        this.customerCpgId = customerCpgId2;
    }

    public final String getCpgId() {
        return this.cpgId;
    }

    public final void setCustomerId(String customerId2) {
        this.customerId = customerId2;
    }

    public final String getCcLabel() {
        return this.ccLabel;
    }

    public final void setCpgId(String cpgId2) {
        this.cpgId = cpgId2;
    }

    public final String getIsDefault() {
        return this.isDefault;
    }

    public final void setCcLabel(String ccLabel2) {
        this.ccLabel = ccLabel2;
    }

    public final String getCcNumber() {
        return this.ccNumber;
    }

    public final void setCcName(String ccName2) {
        this.ccName = ccName2;
    }

    public final String getCcType() {
        return this.ccType;
    }

    public final void setIsDefault(String isDefault2) {
        this.isDefault = isDefault2;
    }

    public final String getCcExpMonth() {
        return this.ccExpMonth;
    }

    public final void setCcNumber(String ccNumber2) {
        this.ccNumber = ccNumber2;
    }

    public final String getCcExpYear() {
        return this.ccExpYear;
    }

    public final void setCcType(String ccType2) {
        this.ccType = ccType2;
    }

    public final String getBillingAddressId() {
        return this.billingAddressId;
    }

    public final void setCcExpMonth(String ccExpMonth2) {
        this.ccExpMonth = ccExpMonth2;
    }

    public final AccountAddress getCardAddress() {
        return this.cardAddress;
    }

    public final void setCcExpYear(String ccExpYear2) {
        this.ccExpYear = ccExpYear2;
    }

    /**
     * Null until setCcToken is called, unlike the other card strings.
     */
    public final String getCcToken() {
        return this.ccToken;
    }

    public final void setBillingAddressId(String billingAddressId2) {
        this.billingAddressId = billingAddressId2;
    }

    public final void setCcToken(String ccToken2) {
        this.ccToken = ccToken2;
    }

    @Override
    public final String toString() {
        // The output includes the card number and token, so logging it writes card data.
        return "PaymentCardResponseBean{mCustomer_CPG_Id='" + this.customerCpgId + '\'' + ", mCustomer_Id='" + this.customerId + '\'' + ", mCPG_Id='" + this.cpgId + '\'' + ", mCC_Label='" + this.ccLabel + '\'' + ", mCC_Name='" + this.ccName + '\'' + ", mIs_Default='" + this.isDefault + '\'' + ", mCC_Number='" + this.ccNumber + '\'' + ", mCC_Token='" + this.ccToken + '\'' + ", mCC_Type='" + this.ccType + '\'' + ", mCC_ExpMonth='" + this.ccExpMonth + '\'' + ", mCC_ExpYear='" + this.ccExpYear + '\'' + ", mBillingAddress_Id='" + this.billingAddressId + '\'' + ", mCardAddressBean=" + this.cardAddress + '}';
    }
}
