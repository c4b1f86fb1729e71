package com.dordato.grand_slam_collectibles.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network before a request is made.
 */
public class ConnectionDetector {

    private Context moContext;

    public ConnectionDetector(Context foContext) {
        this.moContext = foContext;
    }

    /**
     * True when the active network is connected; false without one.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager loConnectivityManager = (ConnectivityManager) moContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService may return null for this service; with no manager to ask, the device
        // counts as offline.
        if (loConnectivityManager == null)
            return false;
        NetworkInfo loNetworkInfo = loConnectivityManager.getActiveNetworkInfo();
        // No active network gives null, and a network still connecting is not yet connected.
        return loNetworkInfo != null && loNetworkInfo.isConnected();
    }
}
