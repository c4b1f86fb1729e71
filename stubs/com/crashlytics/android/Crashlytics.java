// Stand-in for Crashlytics (com.crashlytics.android.Crashlytics), which no registry serves: a
// plain kit that reports no crash anywhere.
package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
    @Override
    protected void onStart(Context context) {
        // Only logs. Unlike the real kit, this sends no reports.
        Log.i("Crashlytics", "stand-in: crash reports stay on this device");
    }
}
