/*
 * Gson-mapped holder for a card tokenization reply: card type, payment method nonce, device data,
 * card label and error text. Fields carry @SerializedName but no @Expose, so a Gson instance set
 * to exclude non-exposed fields would skip all of them.
 */
package com.bravatec.checkout.model;

import com.google.gson.annotations.SerializedName;

public class CreditCardResponse {

    @SerializedName("card_type")
    private String cardType;
    @SerializedName("payment_method_nonce")
    private String paymentMethodNonce;
    @SerializedName("device_data")
    private String deviceData;
    /**
     * This JSON key uses a hyphen, "card-label", while the other keys use underscores. Renaming
     * the field is safe, but the key must match the server.
     */
    @SerializedName("card-label")
    private String cardLabel;

    @SerializedName("error")
    private String error;

    public String getCardLabel() {
        return cardLabel;
    }

    public String getCardType() {
        return cardType;
    }

    public String getDeviceData() {
        return deviceData;
    }

    public String getError() {
        return error;
    }

    public String getPaymentMethodNonce() {
        return paymentMethodNonce;
    }

    public void setCardLabel(String cardLabel) {
        this.cardLabel = cardLabel;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setDeviceData(String deviceData) {
        this.deviceData = deviceData;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setPaymentMethodNonce(String paymentMethodNonce) {
        this.paymentMethodNonce = paymentMethodNonce;
    }

    /**
     * Prints all five fields. A null field appears as 'null' inside the quotes, so it can't be
     * told apart from the literal text "null".
     */
    @Override
    public String toString() {
        return "CreditCardResponse{" +
                "paymentMethodNonce='" + paymentMethodNonce + '\'' +
                ", deviceData='" + deviceData + '\'' +
                ", cardLabel='" + cardLabel + '\'' +
                ", cardType='" + cardType + '\'' +
                ", error='" + error + '\'' +
                '}';
    }
}
