/*
 * Stand-in for the Shopify Mobile Buy SDK's com.shopify.buy.utils.AndroidPayHelper. A billing
 * stand-in: Android Pay is never available.
 */
package com.shopify.buy.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wallet.FullWalletRequest;
import com.google.android.gms.wallet.MaskedWallet;
import com.google.android.gms.wallet.MaskedWalletRequest;
import com.shopify.buy.model.Checkout;

public final class AndroidPayHelper {
    private AndroidPayHelper() {
    }

    public interface AndroidPayReadyCallback {
        void onResult(boolean androidPayAvailable);
    }

    /** Answers on the main thread that Android Pay can't be used. */
    public static void androidPayIsAvailable(Context context, GoogleApiClient apiClient, final AndroidPayReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(false));
    }

    /** The request for a masked wallet covering the checkout (nothing reads it: nothing pays). */
    public static MaskedWalletRequest createMaskedWalletRequest(String merchantName, Checkout checkout, String publicKey, boolean phoneNumberRequired) {
        // Empty here; the SDK's request carries the checkout's total, merchantName and publicKey.
        return new MaskedWalletRequest();
    }

    /** The request for the full wallet that would pay the checkout (nothing reads it: nothing pays). */
    public static FullWalletRequest createFullWalletRequest(Checkout checkout, MaskedWallet maskedWallet) {
        return new FullWalletRequest();
    }

    /** True when the wallet's e-mail is not yet the checkout's. */
    public static boolean isCheckoutUpdateRequired(Checkout checkout, MaskedWallet maskedWallet) {
        return maskedWallet.getEmail() != null && !maskedWallet.getEmail().equals(checkout.getEmail());
    }
}
