/*
 * Braintree gateway settings, filled in the constructor as string pairs with braintree-prefixed
 * keys and exposed as PaymentConstants.braintreeConfig.
 */
package com.bravatec.framework.config;

import java.util.HashMap;

final class BraintreeConfig extends HashMap<String, String> {
    BraintreeConfig() {
        put("gateway", "braintree");
        put("braintree:apiVersion", "v1");
        put("braintree:sdkVersion", "3.36.0");
        put("braintree:merchantId", "YOUR_MERCHANT_ID");
        put("braintree:clientKey", "YOUR_CLIENT_KEY");
    }
}
