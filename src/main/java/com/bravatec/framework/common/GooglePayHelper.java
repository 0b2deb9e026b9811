package com.bravatec.framework.common;

import android.app.Activity;

import com.bravatec.framework.config.PaymentConstants;
import com.google.android.gms.wallet.PaymentsClient;
import com.google.android.gms.wallet.Wallet;
import com.google.android.gms.wallet.WalletConstants;
import com.google.common.base.Optional;

import java.math.BigDecimal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON request bodies for the Google Pay API. Each call returns a new object, so
 * callers may change the result freely.
 */
public final class GooglePayHelper {
    private static final BigDecimal MICROS_PER_UNIT = new BigDecimal(1e6);


    /**
     * Create a Google Pay API base request object with properties used in all requests.
     * @return Google Pay base request object.
     * @throws JSONException
     */
    private static JSONObject getBaseRequest() throws JSONException {
        // API version 2.0 is the base of both requests, so both always declare the same version.
        return new JSONObject()
                .put("apiVersion", 2)
                .put("apiVersionMinor", 0);
    }

    /**
     * A new object on every call, so the tokenization added for the payment request never ends up
     * in the readiness request.
     */
    private static JSONObject getCardPaymentMethod() throws JSONException {
        JSONObject cardPaymentMethod = new JSONObject();
        cardPaymentMethod.put("type", "CARD");

        JSONObject parameters = new JSONObject();

        parameters.put("allowedAuthMethods", new JSONArray(PaymentConstants.authMethods));
        parameters.put("allowedCardNetworks", new JSONArray(PaymentConstants.cardBrands));
        // A full billing address with phone number is asked for whenever a card is offered.
        parameters.put("billingAddressRequired", true);

        JSONObject billingAddressParameters = new JSONObject();
        billingAddressParameters.put("format", "FULL");
        billingAddressParameters.put("phoneNumberRequired", true);

        parameters.put("billingAddressParameters", billingAddressParameters);

        cardPaymentMethod.put("parameters", parameters);

        return cardPaymentMethod;
    }

    /**
     * Creates an instance of the Google Pay API.
     * @param activity is the caller's activity.
     * @return {@link PaymentsClient} used to interact with the Google Pay API.
     */
    public static PaymentsClient createPaymentsClient(Activity activity) {
        Wallet.WalletOptions walletOptions = new Wallet.WalletOptions.Builder()
                .setEnvironment(WalletConstants.ENVIRONMENT_TEST).build();
        return Wallet.getPaymentsClient(activity, walletOptions);
    }

    /**
     * Builds the request used to check whether Google Pay can be used to complete a payment.
     * @return the request, or absent if it could not be built.
     */
    public static Optional<JSONObject> getIsReadyToPayRequest() {
        try {
            JSONObject isReadyToPayRequest = getBaseRequest();
            // Only the card method with no tokenization, which is enough to ask whether the device
            // can pay.
            isReadyToPayRequest.put("allowedPaymentMethods", new JSONArray().put(getCardPaymentMethod()));

            return Optional.of(isReadyToPayRequest);
        } catch (JSONException e) {
            // A JSON build failure comes back as absent instead of an exception, so callers must
            // handle a missing request.
            return Optional.absent();
        }
    }


    /**
     * Builds the payment data request.
     *
     * @param price is the total cost in major units of the currency
     * @return a JSON object describing the information requested in the payment sheet, or absent if it could not be built
     */
    public static Optional<JSONObject> getPaymentDataRequest(String price) {
        try {
            JSONObject paymentDataRequest = getBaseRequest();

            JSONArray allowedPaymentMethods = new JSONArray();

            JSONObject cardPaymentMethod = getCardPaymentMethod();

            // This RuntimeException is not a JSONException, so it is not turned into absent; it
            // reaches the caller.
            if (PaymentConstants.braintreeConfig.isEmpty()) {
                throw new RuntimeException("Please edit the Constants.java file to add gateway name and other parameters your processor requires");
            }

            JSONObject tokenizationSpecification = new JSONObject();
            tokenizationSpecification.put("type", "PAYMENT_GATEWAY");
            // The gateway parameters are copied from the config map into the tokenization spec.
            tokenizationSpecification.put("parameters",new JSONObject(PaymentConstants.braintreeConfig));

            cardPaymentMethod.put("tokenizationSpecification", tokenizationSpecification);

            allowedPaymentMethods.put(cardPaymentMethod);
            paymentDataRequest.put("allowedPaymentMethods", allowedPaymentMethods);

            JSONObject transactionInfo = new JSONObject();
            // price is passed through unchanged as a string in major units, e.g. "12.50" for
            // twelve dollars fifty; it is not parsed or checked.
            transactionInfo.put("totalPrice", price);
            // FINAL means the amount shown in the payment sheet is the amount charged, always in
            // USD here.
            transactionInfo.put("totalPriceStatus", "FINAL");
            transactionInfo.put("currencyCode", "USD");

            paymentDataRequest.put("transactionInfo", transactionInfo);

            JSONObject merchantInfo = new JSONObject();
            merchantInfo.put("merchantId", "YOUR_MERCHANT_ID");
            merchantInfo.put("merchantName", "Example Store");

            paymentDataRequest.put("merchantInfo", merchantInfo);

            paymentDataRequest.put("shippingAddressRequired", true);

            JSONObject shippingAddressParameters = new JSONObject();
            shippingAddressParameters.put("phoneNumberRequired", true);
            // Shipping is allowed only to the countries listed in PaymentConstants.countries.
            JSONArray allowedCountryCodes = new JSONArray(PaymentConstants.countries);
            shippingAddressParameters.put("allowedCountryCodes", allowedCountryCodes);
            paymentDataRequest.put("shippingAddressParameters", shippingAddressParameters);
            paymentDataRequest.put("emailRequired", true);
            return Optional.of(paymentDataRequest);
        } catch (JSONException e) {
            return Optional.absent();
        }
    }
}
