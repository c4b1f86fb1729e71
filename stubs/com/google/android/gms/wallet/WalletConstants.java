// Stand-in for Google Play services Wallet's constants (com.google.android.gms.wallet.WalletConstants),
// which no registry serves. The values are the ones PaymentModeActivity writes out for the same
// things (environment 3, theme 1, error 406, the extras' names).
package com.google.android.gms.wallet;

public final class WalletConstants {
    public static final int ENVIRONMENT_TEST = 3;
    public static final int THEME_LIGHT = 1;
    public static final int ERROR_CODE_SPENDING_LIMIT_EXCEEDED = 406;
    public static final String EXTRA_ERROR_CODE = "com.google.android.gms.wallet.EXTRA_ERROR_CODE";
    public static final String EXTRA_MASKED_WALLET = "com.google.android.gms.wallet.EXTRA_MASKED_WALLET";

    private WalletConstants() {
    }
}
