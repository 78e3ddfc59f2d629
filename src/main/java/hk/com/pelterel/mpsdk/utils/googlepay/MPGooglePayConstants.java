/*
 * Holds the fixed Google Pay settings MPGooglePayHelper reads: the payment-sheet request code, the
 * wallet environment, card networks, auth methods and shipping countries.
 */
package hk.com.pelterel.mpsdk.utils.googlepay;

import com.google.android.gms.wallet.WalletConstants;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MPGooglePayConstants {
    public static final int MP_GOOGLE_PAY_EVENT_CODE = 5858;
    public static final int MP_GOOGLE_PAY_AVAILABILITY_CODE = 5859;

    /**
     * Not final; createPaymentsClient reads it each time it builds a client, so a change affects
     * later clients only.
     */
    public static int PAYMENTS_ENVIRONMENT = WalletConstants.ENVIRONMENT_PRODUCTION;

    public static List<String> SUPPORTED_NETWORKS = Arrays.asList(
            "AMEX",
            "MASTERCARD",
            "VISA");

    public static final List<String> SUPPORTED_AUTH_METHODS = Arrays.asList(
            "PAN_ONLY",
            "CRYPTOGRAM_3DS");

    public static final List<String> SUPPORTED_COUNTRY_CODES = Collections.singletonList("HK");
}
