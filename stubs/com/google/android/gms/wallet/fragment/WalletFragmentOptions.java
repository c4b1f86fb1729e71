// Stand-in for Google Play services Wallet's WalletFragmentOptions
// (com.google.android.gms.wallet.fragment.WalletFragmentOptions), which no registry serves:
// SupportWalletFragment's plain view uses none of what it is given.
package com.google.android.gms.wallet.fragment;

public final class WalletFragmentOptions {

    private WalletFragmentOptions() {
    }

    public static Builder newBuilder() {
        return new WalletFragmentOptions().new Builder();
    }

    public final class Builder {
        private Builder() {
        }

        /**
         * Dropped here; Play services' builder keeps each value set.
         */
        public Builder setEnvironment(int environment) {
            return this;
        }

        public Builder setFragmentStyle(WalletFragmentStyle fragmentStyle) {
            return this;
        }

        public Builder setTheme(int theme) {
            return this;
        }

        public Builder setMode(int mode) {
            return this;
        }

        public WalletFragmentOptions build() {
            return WalletFragmentOptions.this;
        }
    }
}
