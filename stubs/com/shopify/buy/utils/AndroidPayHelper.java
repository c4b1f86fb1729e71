/*
 * Stand-in for the Shopify Mobile Buy SDK's com.shopify.buy.utils.AndroidPayHelper. A billing
 * stand-in: Android Pay is not available unless a test calls setAndroidPayAvailable(true).
 */
package com.shopify.buy.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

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
}
