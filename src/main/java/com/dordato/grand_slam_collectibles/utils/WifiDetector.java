package com.dordato.grand_slam_collectibles.utils;

import android.content.Context;

/**
 * The network check the Retrofit callers use: any connected network counts, Wi-Fi or not.
 */
public class WifiDetector extends ConnectionDetector {

    /**
     * Only passes the context on, so no network type is checked.
     */
    public WifiDetector(Context foContext) {
        super(foContext);
    }
}
