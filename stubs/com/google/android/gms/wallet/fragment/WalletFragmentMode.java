// Stand-in for Google Play services Wallet's WalletFragmentMode
// (com.google.android.gms.wallet.fragment.WalletFragmentMode), which no registry serves.
// PaymentModeActivity writes mode 2 for its masked-wallet details, so the buy button is 1.
package com.google.android.gms.wallet.fragment;

public final class WalletFragmentMode {
    public static final int BUY_BUTTON = 1;

    private WalletFragmentMode() {
    }
}
