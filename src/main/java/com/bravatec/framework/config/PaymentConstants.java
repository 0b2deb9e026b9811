/*
 * Payment settings shared across the app: accepted card brands, card auth methods, the allowed
 * country US and the Braintree map. The lists are fixed-size or immutable, but braintreeConfig is
 * a plain HashMap that any caller can change.
 */
package com.bravatec.framework.config;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public final class PaymentConstants {

    public static final List<String> cardBrands = Arrays.asList(new String[]{
            "AMEX",
            "DISCOVER",
            "JCB",
            "MASTERCARD",
            "VISA"});

    public static final List<String> authMethods = Arrays.asList(new String[]{
            "PAN_ONLY",
            "CRYPTOGRAM_3DS"});

    public static final List<String> countries = Collections.singletonList("US");

    public static final HashMap<String, String> braintreeConfig = new BraintreeConfig();
}
