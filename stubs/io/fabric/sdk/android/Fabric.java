// Stand-in for Fabric (io.fabric.sdk.android.Fabric), which no registry serves: a plain
// stand-in that starts the kits it is given once, and sends nothing anywhere.
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {
    private static Fabric singleton;

    private final Kit[] kits;

    private Fabric(Kit[] kits) {
        this.kits = kits;
    }

    /** Starts the kits on the first call; later calls return the same Fabric. */
    public static synchronized Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            singleton = new Fabric(kits);
            // Kits start synchronously here, while Fabric starts them asynchronously.
            for (Kit kit : kits) {
                kit.onStart(context.getApplicationContext());
            }
        }
        return singleton;
    }
}
