// Stand-in for Google Play services Wallet's WalletFragmentStyle
// (com.google.android.gms.wallet.fragment.WalletFragmentStyle), which no registry serves:
// SupportWalletFragment's plain view uses none of the looks it is given.
package com.google.android.gms.wallet.fragment;

public final class WalletFragmentStyle {

    /**
     * Ignored here; Play services keeps each value.
     */
    public WalletFragmentStyle setBuyButtonText(int buyButtonText) {
        return this;
    }

    public WalletFragmentStyle setStyleResourceId(int styleResourceId) {
        return this;
    }

    public WalletFragmentStyle setMaskedWalletDetailsHeaderTextAppearance(int resourceId) {
        return this;
    }

    public WalletFragmentStyle setMaskedWalletDetailsTextAppearance(int resourceId) {
        return this;
    }

    public WalletFragmentStyle setMaskedWalletDetailsBackgroundColor(int color) {
        return this;
    }
}
