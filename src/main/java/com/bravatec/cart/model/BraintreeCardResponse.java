/*
 * Serializable holder for a Braintree card record kept by CartDetail, filled field by field
 * through setters.
 */
package com.bravatec.cart.model;

import java.io.Serializable;

public final class BraintreeCardResponse implements Serializable {
    /**
     * braintreeId and paymentId can only be written and are seen only in toString; only cpgId and
     * ccType have getters.
     */
    private String braintreeId;
    private String paymentId;
    /**
     * No method here assigns paymentMethodNonce or cardAddressBean, so they stay null and print as
     * null in toString.
     */
    private String paymentMethodNonce;
    private String cpgId;
    private String ccType;
    private AccountAddress cardAddressBean;

    public final String getCpgId() {
        return cpgId;
    }

    public final void setBraintreeId(String braintreeId) {
        this.braintreeId = braintreeId;
    }

    public final String getCcType() {
        return ccType;
    }

    public final void setPaymentId(String paymentId) {
        this.paymentId = paymentId;
    }

    public final void setCpgId(String cpgId) {
        this.cpgId = cpgId;
    }

    public final void setCcType(String ccType) {
        this.ccType = ccType;
    }

    @Override
    public final String toString() {
        return "BraintreeCardResponseBean{mBraintreeId='" + this.braintreeId + '\'' + ", mPayment_Id='" + this.paymentId + '\'' + ", mPaymentMethodNonce='" + this.paymentMethodNonce + '\'' + ", mCpgId='" + this.cpgId + '\'' + ", mCCType='" + this.ccType + '\'' + ", mCardAddressBean=" + this.cardAddressBean + '}';
    }
}
