// Stand-in for Google Play services Wallet's FullWalletRequest
// (com.google.android.gms.wallet.FullWalletRequest), which no registry serves: what
// Wallet.Payments.loadFullWallet would charge. The Buy SDK stand-in's AndroidPayHelper makes it;
// nothing reads it, as the wallet stand-in never pays.
package com.google.android.gms.wallet;

public final class FullWalletRequest {
}
