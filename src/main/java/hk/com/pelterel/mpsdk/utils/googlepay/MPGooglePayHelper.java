/*
 * Builds Google Pay request JSON, checks whether the device can pay, opens the payment sheet and
 * reports each outcome to the web page through the JavaScript interface. setTokenizationSpec must
 * run first: while tokenizationSpec is null, availability is reported as false and transactions
 * fail. makeTransaction keeps the page's parsed request in inputRequest. A success, cancel or
 * failure handler later echoes that request back through onGooglePayCompleted, with the token and
 * completion flag added, and then clears it. All state is static, so only one transaction can be
 * pending at a time.
 */
package hk.com.pelterel.mpsdk.utils.googlepay;

import app.logging.AppLog;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.wallet.AutoResolveHelper;
import com.google.android.gms.wallet.IsReadyToPayRequest;
import com.google.android.gms.wallet.PaymentData;
import com.google.android.gms.wallet.PaymentDataRequest;
import com.google.android.gms.wallet.PaymentsClient;
import com.google.android.gms.wallet.Wallet;

import hk.com.pelterel.mpsdk.MPInterface;
import hk.com.pelterel.mpsdk.utils.helpers.MPPackageHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MPGooglePayHelper {
    public static final String TAG = MPGooglePayHelper.class.getName();

    /**
     * Gateway tokenization JSON added to every payment data request; null until
     * setTokenizationSpec succeeds.
     */
    public static JSONObject tokenizationSpec;

    /**
     * The pending transaction's request, which getReturnString adds token, completed and message
     * to before it is sent back to the page; reset to null after each reply.
     */
    public static JSONObject inputRequest;

    public static void setTokenizationSpec(String gateway, String gatewayMerchantId) {
        // If building the JSON throws, the previous spec is kept.
        try {
            tokenizationSpec = getGatewayTokenizationSpecification(gateway, gatewayMerchantId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public static void checkGooglePayAvailability(MPInterface mpi) {
        // Availability depends on a configured gateway even though the readiness request itself
        // leaves out the tokenization spec.
        if (getTokenizationSpec() == null) {
            isNotAvailable(mpi);
            return;
        }

        PaymentsClient client = createPaymentsClient(mpi.getActivity());

        IsReadyToPayRequest request = getIsReadyToPayRequest();
        // getIsReadyToPayRequest returns null only when building its JSON throws.
        if (request == null) {
            mpi.getMpJavascriptInterface().notifyGooglePaySupported(false);
        } else {
            // The complete listener also fires for failed or cancelled tasks, but it acts only on
            // a successful check, so each outcome reaches notifyGooglePaySupported through exactly
            // one listener.
            Task<Boolean> task = client.isReadyToPay(request);
            task.addOnCompleteListener(new OnCompleteListener<Boolean>() {
                @Override
                public void onComplete(@NonNull Task<Boolean> task) {
                    // A failed or cancelled check is answered by its own listener below.
                    if (task.isSuccessful() && task.getResult()) {
                        isAvailable(mpi);
                    } else if (task.isSuccessful()) {
                        isNotAvailable(mpi);
                    }
                }
            }).addOnCanceledListener(new OnCanceledListener() {
                @Override
                public void onCanceled() {
                    isNotAvailable(mpi);
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    isNotAvailable(mpi);
                }
            });
        }
    }

    public static void isAvailable(MPInterface mpi) {
        mpi.getMpJavascriptInterface().notifyGooglePaySupported(true);
    }

    public static void isNotAvailable(MPInterface mpi) {
        mpi.getMpJavascriptInterface().notifyGooglePaySupported(false);
    }

    public static PaymentsClient createPaymentsClient(Activity activity) {
        Wallet.WalletOptions walletOptions =
                new Wallet.WalletOptions.Builder()
                        .setEnvironment(MPGooglePayConstants.PAYMENTS_ENVIRONMENT)
                        .build();
        return Wallet.getPaymentsClient(activity, walletOptions);
    }

    public static JSONArray getAllowedCardAuthMethods() {
        return new JSONArray(MPGooglePayConstants.SUPPORTED_AUTH_METHODS);
    }

    public static JSONArray getAllowedCardNetworks() {
        return new JSONArray(MPGooglePayConstants.SUPPORTED_NETWORKS);
    }

    /**
     * Shared header of both the readiness and payment data requests: API version 2.0.
     */
    public static JSONObject getBaseRequest() throws JSONException {
        return new JSONObject()
                .put("apiVersion", 2)
                .put("apiVersionMinor", 0);
    }

    /**
     * Card method without a tokenization specification, which is enough for isReadyToPay; it
     * accepts prepaid cards and requires a full billing address.
     */
    public static JSONObject getBaseCardPaymentMethod() throws JSONException {
        JSONObject cardPaymentMethod = new JSONObject();
        cardPaymentMethod.put("type", "CARD");

        JSONObject parameters = new JSONObject();
        parameters.put("allowedAuthMethods", getAllowedCardAuthMethods());
        parameters.put("allowedCardNetworks", getAllowedCardNetworks());
        parameters.put("allowPrepaidCards", true);
        parameters.put("billingAddressRequired", true);

        JSONObject billingAddress = new JSONObject();
        billingAddress.put("format", "FULL");
        parameters.put("billingAddressParameters", billingAddress);

        cardPaymentMethod.put("parameters", parameters);
        return cardPaymentMethod;
    }

    /**
     * Returns null when no gateway is set, and getPaymentDataRequest then returns null too.
     */
    public static JSONObject getCardPaymentMethod() throws JSONException {
        if (getTokenizationSpec() == null) {
            return null;
        }

        JSONObject cardPaymentMethod = getBaseCardPaymentMethod();
        cardPaymentMethod.put("tokenizationSpecification", getTokenizationSpec());

        return cardPaymentMethod;
    }

    /**
     * Builds {"type":"PAYMENT_GATEWAY","parameters":{"gateway":…,"gatewayMerchantId":…}} using
     * anonymous JSONObject subclasses whose initializer blocks call put, so a JSONException from
     * put reaches the caller.
     */
    public static JSONObject getGatewayTokenizationSpecification(
            final String gateway,
            final String gatewayMerchantId) throws JSONException {
        return new JSONObject() {{
            put("type", "PAYMENT_GATEWAY");
            put("parameters", new JSONObject() {{
                put("gateway", gateway);
                put("gatewayMerchantId", gatewayMerchantId);
            }});
        }};
    }

    public static IsReadyToPayRequest getIsReadyToPayRequest() {
        try {
            JSONObject isReadyToPayRequest = getBaseRequest();
            isReadyToPayRequest.put(
                    "allowedPaymentMethods", new JSONArray()
                            .put(getBaseCardPaymentMethod()));

            return IsReadyToPayRequest.fromJson(isReadyToPayRequest.toString());
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * merchantName is the mpId, "@", then the value MPPackageHelper.getAppPackageInfo returns for
     * the activity, joined as text.
     */
    public static JSONObject getMerchantInfo(MPInterface mpi) throws JSONException {
        return new JSONObject()
                .put("merchantName", mpi.getMpId() + "@" + MPPackageHelper.getAppPackageInfo(mpi.getActivity()));
    }

    /**
     * The price string from the page goes in unchanged, as a final total in Hong Kong dollars.
     */
    public static JSONObject getTransactionInfo(String price) throws JSONException {
        JSONObject transactionInfo = new JSONObject();
        transactionInfo.put("totalPrice", price);
        transactionInfo.put("totalPriceStatus", "FINAL");
        transactionInfo.put("currencyCode", "HKD");

        return transactionInfo;
    }

    public static JSONObject getTokenizationSpec() {
        return tokenizationSpec;
    }

    /**
     * Full request: base version, card method with tokenization, transaction and merchant info,
     * required email and a shipping address limited to the supported countries, with no phone
     * number. Returns null when there is no gateway spec or any JSON step throws.
     */
    public static JSONObject getPaymentDataRequest(MPInterface mpi, String price) {
        try {
            JSONObject cardPaymentMethod = getCardPaymentMethod();
            if (cardPaymentMethod == null) {
                return null;
            }

            JSONObject paymentDataRequest = getBaseRequest();
            paymentDataRequest.put("allowedPaymentMethods",
                    new JSONArray().put(cardPaymentMethod));

            paymentDataRequest.put("transactionInfo", getTransactionInfo(price));

            paymentDataRequest.put("merchantInfo", getMerchantInfo(mpi));

            /* An optional shipping address requirement is a top-level property of the PaymentDataRequest
            JSON object. */
            paymentDataRequest.put("shippingAddressRequired", true);
            paymentDataRequest.put("emailRequired", true);

            JSONObject shippingAddressParameters = new JSONObject();
            shippingAddressParameters.put("phoneNumberRequired", false);

            JSONArray allowedCountryCodes =
                    new JSONArray(MPGooglePayConstants.SUPPORTED_COUNTRY_CODES);

            shippingAddressParameters.put("allowedCountryCodes", allowedCountryCodes);
            paymentDataRequest.put("shippingAddressParameters", shippingAddressParameters);

            return paymentDataRequest;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * inputRequestString must be JSON with an "amount" string. If it is missing or unparsable, the
     * exception is caught below and the page gets a failure result.
     */
    public static void makeTransaction(MPInterface mpi, String inputRequestString) {
        PaymentsClient paymentsClient = createPaymentsClient(mpi.getActivity());

        IsReadyToPayRequest request = getIsReadyToPayRequest();

        try {
            // Stored before the amount is read, so if "amount" is missing the failure reply echoes
            // this parsed request.
            inputRequest = new JSONObject(inputRequestString);
            final String price = inputRequest.getString("amount");
            AppLog.logDebug(TAG, "Input price = " + price);

            if (request == null) {
                return;
            } else {
                // Without a gateway spec the page gets a failure result at once, with no readiness
                // check.
                if (getTokenizationSpec() == null) {
                    onPaymentFailed(null, mpi);
                    return;
                }
                Task<Boolean> task = paymentsClient.isReadyToPay(request);
                task.addOnCompleteListener(new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(@NonNull Task<Boolean> task) {
                        if (task.isSuccessful() && task.getResult()) {
                            // price is final so the listener can use it once the asynchronous
                            // readiness check completes.
                            JSONObject paymentDataRequest = getPaymentDataRequest(mpi, price);
                            if (paymentDataRequest != null) {
                                PaymentDataRequest paymentRequest = PaymentDataRequest.fromJson(paymentDataRequest.toString());
                                if (paymentRequest != null) {
                                    // The result is delivered to the activity under this request code
                                    AutoResolveHelper.resolveTask(
                                            paymentsClient.loadPaymentData(paymentRequest),
                                            mpi.getActivity(),
                                            MPGooglePayConstants.MP_GOOGLE_PAY_EVENT_CODE);
                                }
                            }
                        } else if (task.isSuccessful()) {
                            // A failed or cancelled check is answered by its own listener below.
                            onPaymentFailed(null, mpi);
                        }
                    }
                }).addOnCanceledListener(new OnCanceledListener() {
                    @Override
                    public void onCanceled() {
                        onPaymentCancelled(null, mpi);
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        AppLog.logDebug("Exception :", "" + e.getMessage());
                        onPaymentFailed(null, mpi);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            onPaymentFailed(null, mpi);
        }
    }

    /**
     * Reads paymentMethodData.tokenizationData.token from the returned PaymentData JSON and sends
     * it back to the page with the pending request. Any missing piece, a JSON error or no pending
     * request falls through to onPaymentFailed.
     */
    public static void onPaymentSuccess(Intent data, MPInterface mpi) {
        if (data != null) {
            PaymentData paymentData = PaymentData.getFromIntent(data);
            if (paymentData != null) {
                try {
                    JSONObject result = new JSONObject(paymentData.toJson());
                    JSONObject paymentMethodData = result.getJSONObject("paymentMethodData");
                    if (paymentMethodData != null) {
                        JSONObject tokenizationData = paymentMethodData.getJSONObject("tokenizationData");
                        final String token = tokenizationData.getString("token");
                        if (inputRequest != null) {
                            String returnString = getReturnString(token, true, null);
                            // returnString is JSON object text, so it becomes an object literal
                            // argument in the evaluated script.
                            mpi.getMpJavascriptInterface().evaluateJs("onGooglePayCompleted(" + returnString + ")");
                            // Cleared after replying so a later callback can't echo this
                            // transaction again.
                            inputRequest = null;
                            return;
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // onPaymentFailed echoes the pending request with the failure and then clears it.
        onPaymentFailed(null, mpi);
    }

    /**
     * The Intent is only logged; the reply to the page carries the fixed cancel message.
     */
    public static void onPaymentCancelled(Intent data, MPInterface mpi) {
        AppLog.logDebug(TAG, "GPay Cancelled, data null? " + (data == null));
        onFailureReturn(mpi, "Payment is cancelled");
    }

    public static void onPaymentFailed(Intent data, MPInterface mpi) {
        AppLog.logDebug(TAG, "GPay Failed, data null? " + (data == null));
        onFailureReturn(mpi, "Payment is failed");
    }


    /**
     * Adds fields to the pending request and returns it as JSON text; with no pending request it
     * returns null, and the callers then evaluate onGooglePayCompleted(null). For example,
     * {"amount":"10.00"} with token "tok" and completed true gives
     * {"amount":"10.00","token":"tok","completed":"true"}. completed is stored as the string
     * "true" or "false", not a boolean.
     */
    public static String getReturnString(String token, boolean completed, String message) {
        if (inputRequest != null) {
            try {
                inputRequest.put("token", token);
                inputRequest.put("completed", completed ? "true" : "false");
                // The message goes in only on failure and only when AppLog.hasText accepts it.
                if (!completed && AppLog.hasText(message)) {
                    inputRequest.put("message", message);
                }
                return inputRequest.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Replies to the page with an empty token, completed "false" and the given message, then
     * clears the pending request so the next makeTransaction starts fresh.
     */
    public static void onFailureReturn(MPInterface mpi, String message) {
        String returnString = getReturnString("", false, message);
        mpi.getMpJavascriptInterface().evaluateJs("onGooglePayCompleted(" + returnString + ")");
        inputRequest = null;
    }
}
