// Stand-in for Google Play services Wallet's MaskedWalletRequest
// (com.google.android.gms.wallet.MaskedWalletRequest), which no registry serves: what the buy
// button would ask the wallet for. The Buy SDK stand-in's AndroidPayHelper makes it.
package com.google.android.gms.wallet;

public final class MaskedWalletRequest {
    private final String merchantName;
    private final String estimatedTotalPrice;
    private final String currencyCode;

    public MaskedWalletRequest(String merchantName, String estimatedTotalPrice, String currencyCode) {
        this.merchantName = merchantName;
        this.estimatedTotalPrice = estimatedTotalPrice;
        this.currencyCode = currencyCode;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getEstimatedTotalPrice() {
        return estimatedTotalPrice;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }
}
