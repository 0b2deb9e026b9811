// Stand-in for the Google Pay (Wallet) PaymentsClient: a billing service stand-in. It answers NOT ready to pay and
// fails every payment (unpaid) unless a test's own call sets it ready and gives the payment data the sheet returns.
package com.google.android.gms.wallet;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PaymentsClient {
    private static boolean readyToPay;
    private static String paymentDataJson;

    private final int environment;

    PaymentsClient(int environment) {
        this.environment = environment;
    }

    /** For tests only: whether the stand-in answers ready to pay. */
    public static void setReadyToPay(boolean ready) {
        readyToPay = ready;
    }

    /** For tests only: the payment data JSON the payment sheet returns (null: no payment). */
    public static void setPaymentData(String json) {
        paymentDataJson = json;
    }

    public int getEnvironment() {
        return environment;
    }

    public Task<Boolean> isReadyToPay(IsReadyToPayRequest request) {
        return Tasks.forResult(readyToPay);
    }

    public Task<PaymentData> loadPaymentData(PaymentDataRequest request) {
        if (!readyToPay || paymentDataJson == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.DEVELOPER_ERROR, "Google Pay is not available")));
        }
        return Tasks.forResult(PaymentData.fromJson(paymentDataJson));
    }
}
