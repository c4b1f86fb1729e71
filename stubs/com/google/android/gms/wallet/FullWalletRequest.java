// Stand-in for Google Play services Wallet's FullWalletRequest
// (com.google.android.gms.wallet.FullWalletRequest), which no registry serves: what
// Wallet.Payments.loadFullWallet would charge. The Buy SDK stand-in's AndroidPayHelper makes it.
package com.google.android.gms.wallet;

public final class FullWalletRequest {
    private final String googleTransactionId;
    private final String totalPrice;
    private final String currencyCode;

    public FullWalletRequest(String googleTransactionId, String totalPrice, String currencyCode) {
        this.googleTransactionId = googleTransactionId;
        this.totalPrice = totalPrice;
        this.currencyCode = currencyCode;
    }

    public String getGoogleTransactionId() {
        return googleTransactionId;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }
}
