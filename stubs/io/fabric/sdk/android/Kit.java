// Stand-in for Fabric's Kit (io.fabric.sdk.android.Kit), which no registry serves: a part that
// Fabric.with starts, such as Crashlytics.
package io.fabric.sdk.android;

import android.content.Context;

public abstract class Kit {
    /** Called once by Fabric.with. */
    protected abstract void onStart(Context context);
}
