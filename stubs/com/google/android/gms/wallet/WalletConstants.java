// Stand-in for Google Pay's com.google.android.gms.wallet.WalletConstants (play-services-wallet, which
// no registry serves here): the environment constant the SDK calls.
package com.google.android.gms.wallet;

/**
 * Holds only the production constant; the real class has more.
 */
public final class WalletConstants {
    public static final int ENVIRONMENT_PRODUCTION = 1;

    private WalletConstants() {
    }
}
