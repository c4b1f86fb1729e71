/*
 * Stand-in for the Shopify Mobile Buy SDK's com.shopify.buy.utils.AndroidPayHelper. A billing
 * stand-in: Android Pay is not available unless a test calls setAndroidPayAvailable(true).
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
    private static boolean androidPayAvailable;

    private AndroidPayHelper() {
    }

    public interface AndroidPayReadyCallback {
        void onResult(boolean androidPayAvailable);
    }

    /** Test hook: what androidPayIsAvailable answers. */
    public static void setAndroidPayAvailable(boolean available) { androidPayAvailable = available; }

    /** Answers on the main thread whether Android Pay can be used. */
    public static void androidPayIsAvailable(Context context, GoogleApiClient apiClient, final AndroidPayReadyCallback callback) {
        final boolean available = androidPayAvailable;
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(available));
    }

    /** The request for a masked wallet covering the checkout's total. */
    public static MaskedWalletRequest createMaskedWalletRequest(String merchantName, Checkout checkout, String publicKey, boolean phoneNumberRequired) {
        return new MaskedWalletRequest(merchantName, checkout.getTotalPrice(), checkout.getCurrency());
    }

    /** The request for the full wallet that pays the checkout with the chosen masked wallet. */
    public static FullWalletRequest createFullWalletRequest(Checkout checkout, MaskedWallet maskedWallet) {
        return new FullWalletRequest(maskedWallet.getGoogleTransactionId(), checkout.getTotalPrice(), checkout.getCurrency());
    }

    /** True when the wallet's e-mail is not yet the checkout's. */
    public static boolean isCheckoutUpdateRequired(Checkout checkout, MaskedWallet maskedWallet) {
        return maskedWallet.getEmail() != null && !maskedWallet.getEmail().equals(checkout.getEmail());
    }
}
