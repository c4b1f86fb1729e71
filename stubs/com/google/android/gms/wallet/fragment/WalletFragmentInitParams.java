// Stand-in for Google Play services Wallet's WalletFragmentInitParams
// (com.google.android.gms.wallet.fragment.WalletFragmentInitParams), which no registry serves:
// SupportWalletFragment's plain view uses none of what it is given.
package com.google.android.gms.wallet.fragment;

import com.google.android.gms.wallet.MaskedWallet;
import com.google.android.gms.wallet.MaskedWalletRequest;

public final class WalletFragmentInitParams {

    private WalletFragmentInitParams() {
    }

    public static Builder newBuilder() {
        return new WalletFragmentInitParams().new Builder();
    }

    public final class Builder {
        private Builder() {
        }

        /**
         * Dropped here; Play services' builder keeps each value set.
         */
        public Builder setMaskedWalletRequest(MaskedWalletRequest request) {
            return this;
        }

        public Builder setMaskedWallet(MaskedWallet wallet) {
            return this;
        }

        public Builder setMaskedWalletRequestCode(int requestCode) {
            return this;
        }

        public WalletFragmentInitParams build() {
            return WalletFragmentInitParams.this;
        }
    }
}
