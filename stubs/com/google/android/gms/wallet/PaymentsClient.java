// Stand-in for Google Pay's com.google.android.gms.wallet.PaymentsClient (play-services-wallet, which
// no registry serves here). It answers unpaid: isReadyToPay gives false and loadPaymentData fails, so no
// payment completes; only a test's own call to setReadyToPay / setReadyToPayError / setPaymentData sets it
// otherwise.
package com.google.android.gms.wallet;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PaymentsClient {

    /**
     * These are static, so one test setting covers every client. The real client asks Google Play
     * services on each call.
     */
    private static boolean readyToPay;
    private static Exception readyToPayError;
    private static String paymentDataJson;

    private final int environment;

    PaymentsClient(int environment) {
        this.environment = environment;
    }

    /** For tests: whether isReadyToPay answers true (false until set). */
    public static void setReadyToPay(boolean ready) {
        readyToPay = ready;
    }

    /** For tests: the error that isReadyToPay fails with, as without Google Play services; null (the default) answers. */
    public static void setReadyToPayError(Exception error) {
        readyToPayError = error;
    }

    /** For tests: the payment data JSON that loadPaymentData completes with; null (the default) fails it. */
    public static void setPaymentData(String json) {
        paymentDataJson = json;
    }

    public Task<Boolean> isReadyToPay(IsReadyToPayRequest request) {
        return readyToPayError != null ? Tasks.<Boolean>forException(readyToPayError) : Tasks.forResult(readyToPay);
    }

    public Task<PaymentData> loadPaymentData(PaymentDataRequest request) {
        // The request is ignored and no payment sheet is shown. The real task needs a resolution
        // that AutoResolveHelper starts.
        if (paymentDataJson == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.API_NOT_CONNECTED,
                    "Google Pay is not available (environment " + environment + ")")));
        }
        return Tasks.forResult(new PaymentData(paymentDataJson));
    }
}
