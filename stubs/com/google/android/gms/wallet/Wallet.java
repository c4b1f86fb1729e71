// Stand-in for Google Play services Wallet (com.google.android.gms.wallet.Wallet), which no
// registry serves. Wallet.API is a real Api of play-services-base whose client always reports
// Wallet unavailable, so a GoogleApiClient built with it runs and fails its connection. (Where
// Play services itself is missing, as under Robolectric, GoogleApiClient fails with
// SERVICE_MISSING before it asks this client.)
package com.google.android.gms.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.zzf;
import com.google.android.gms.common.internal.zzp;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Set;

public final class Wallet {

    private static final Api.zzc<UnavailableClient> CLIENT_KEY = new Api.zzc<UnavailableClient>();

    private static final Api.zza<UnavailableClient, WalletOptions> CLIENT_BUILDER =
            new Api.zza<UnavailableClient, WalletOptions>() {
                @Override
                public UnavailableClient zza(Context context, Looper looper, zzf settings, WalletOptions options,
                                             GoogleApiClient.ConnectionCallbacks callbacks,
                                             GoogleApiClient.OnConnectionFailedListener listener) {
                    // The options, environment included, are ignored. The library's client uses
                    // them to choose the test or production Wallet.
                    return new UnavailableClient(looper);
                }
            };

    public static final Api<WalletOptions> API = new Api<WalletOptions>("Wallet.API", CLIENT_BUILDER, CLIENT_KEY);

    private Wallet() {
    }

    /** Options of the Wallet API: only the environment (WalletConstants.ENVIRONMENT_TEST, ...). */
    public static final class WalletOptions implements Api.ApiOptions.HasOptions {
        public final int environment;

        private WalletOptions(int environment) {
            this.environment = environment;
        }

        public static final class Builder {
            private int environment;

            public Builder setEnvironment(int environment) {
                this.environment = environment;
                return this;
            }

            public WalletOptions build() {
                return new WalletOptions(environment);
            }
        }
    }

    /** Billing stand-in: nothing pays here. */
    public static final class Payments {
        private Payments() {
        }

        /**
         * The full wallet is asked of the Wallet service, which never connects here: no result
         * ever comes back to the activity's onActivityResult.
         */
        public static void loadFullWallet(GoogleApiClient client, FullWalletRequest request, int requestCode) {
        }
    }

    /** The Wallet service's client: every connection attempt fails with API_UNAVAILABLE. */
    private static final class UnavailableClient implements Api.zzb {
        private final Handler handler;

        UnavailableClient(Looper looper) {
            handler = new Handler(looper);
        }

        @Override
        public void zza(final GoogleApiClient.zza connectionProgress) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    connectionProgress.zza(new ConnectionResult(ConnectionResult.API_UNAVAILABLE));
                }
            });
        }

        @Override
        public void disconnect() {
            handler.removeCallbacksAndMessages(null);
        }

        @Override
        public boolean isConnected() {
            return false;
        }

        @Override
        public void zza(zzp accountAccessor, Set<Scope> scopes) {
            throw new IllegalStateException("Wallet is not available");
        }

        @Override
        public boolean zzmE() {
            return false;
        }

        @Override
        public boolean zznb() {
            return false;
        }

        @Override
        public Intent zznc() {
            throw new IllegalStateException("Wallet is not available");
        }

        @Override
        public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
            writer.append(prefix).append("Wallet: unavailable").println();
        }

        @Override
        public IBinder zzoT() {
            return null;
        }
    }
}
