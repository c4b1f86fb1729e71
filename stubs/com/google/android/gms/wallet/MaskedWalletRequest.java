// Stand-in for Google Play services Wallet's MaskedWalletRequest
// (com.google.android.gms.wallet.MaskedWalletRequest), which no registry serves: what the buy
// button would ask the wallet for. The Buy SDK stand-in's AndroidPayHelper makes it; nothing
// reads it, as the wallet stand-in never pays.
package com.google.android.gms.wallet;

public final class MaskedWalletRequest {
}
