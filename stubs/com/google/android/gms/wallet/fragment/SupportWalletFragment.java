// Stand-in for Google Play services Wallet's SupportWalletFragment
// (com.google.android.gms.wallet.fragment.SupportWalletFragment), which no registry serves:
// a support Fragment that shows a plain, empty view in place of the buy button or the wallet's
// details. Billing stand-in: it never starts a payment, so no wallet result ever comes back.
package com.google.android.gms.wallet.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportWalletFragment extends Fragment {

    public static SupportWalletFragment newInstance(WalletFragmentOptions options) {
        return new SupportWalletFragment();
    }

    /**
     * Ignores initParams, unlike Play services, which keeps the request.
     */
    public void initialize(WalletFragmentInitParams initParams) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new View(inflater.getContext());
    }
}
