// Stand-in for the Google Pay (Wallet) PaymentData: part of the billing service stand-in; the JSON the payment sheet
// returned, carried in the result Intent.
package com.google.android.gms.wallet;

import android.content.Intent;

public final class PaymentData {
    static final String EXTRA_PAYMENT_DATA = "com.google.android.gms.wallet.PaymentData";

    private final String json;

    private PaymentData(String json) {
        this.json = json;
    }

    public static PaymentData fromJson(String json) {
        return new PaymentData(json);
    }

    public static PaymentData getFromIntent(Intent intent) {
        if (intent == null || !intent.hasExtra(EXTRA_PAYMENT_DATA)) {
            return null;
        }
        return new PaymentData(intent.getStringExtra(EXTRA_PAYMENT_DATA));
    }

    public String toJson() {
        return json;
    }

    void putIntoIntent(Intent intent) {
        intent.putExtra(EXTRA_PAYMENT_DATA, json);
    }
}
