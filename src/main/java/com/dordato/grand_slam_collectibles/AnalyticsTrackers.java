/*
 * Keeps one process-wide AnalyticsTrackers instance that builds Google Analytics trackers lazily
 * and caches them by Target. initialize must be called with a context before getInstance returns
 * anything but null. The first get(APP) creates the tracker from the tracking id saved in
 * SharedPreferenceManager, or a fixed id if none is saved. It then turns on exception reporting
 * and installs an uncaught-exception handler that wraps the existing one.
 */
package com.dordato.grand_slam_collectibles;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.analytics.ExceptionReporter;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.dordato.grand_slam_collectibles.business.SharedPreferenceManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Manages trackers to collect app specific analytics.
 * To add a new tracker add a Target and initialize it in get().
 */


public final class AnalyticsTrackers {
    private static AnalyticsTrackers sInstance;
    SharedPreferenceManager moSharedPreferenceManager;

    /**
     * Only the first call creates the instance, and later calls leave it unchanged.
     */
    public static synchronized void initialize(Context context) {
        try {

            if (sInstance != null) {
                throw new IllegalStateException("Extra call to initialize analytics trackers");
            }

            sInstance = new AnalyticsTrackers(context);
        }
        catch (IllegalStateException e){
            // repeated initialization is ignored
        }
    }

    /**
     * Returns null until initialize has run.
     */
    public static synchronized AnalyticsTrackers getInstance() {
        try {
            if (sInstance == null) {
                throw new IllegalStateException("Call initialize() before getInstance()");
            }
            return sInstance;
        }
        catch (IllegalStateException e){
            // not initialized yet; falls through and returns null
        }
        return sInstance;
    }

    /**
     * Caches one tracker per Target, so the setup in get, including the handler install, happens
     * once per target.
     */
    private final Map<Target, Tracker> mTrackers = new HashMap<>();
    private final Context mContext;

    private AnalyticsTrackers(Context context) {
        // Keeps the application context rather than the caller's, so the long-lived singleton
        // holds no activity.
        mContext = context.getApplicationContext();
        moSharedPreferenceManager = new SharedPreferenceManager(mContext);
    }

    public enum Target {
        APP,
    }


    /**
     * Synchronized so two threads cannot both miss the cache and create duplicate trackers.
     */
    public synchronized Tracker get(Target target) {
        if (!mTrackers.containsKey(target)) {
            Tracker tracker;
            switch (target) {
                case APP:
                    if (!TextUtils.isEmpty(moSharedPreferenceManager.getGoogleAnalytics())) {
                        tracker = GoogleAnalytics.getInstance(mContext).newTracker(moSharedPreferenceManager.getGoogleAnalytics());
                    } else {
                        tracker = GoogleAnalytics.getInstance(mContext).newTracker("UA-XXXXXXXX-X");
                    }
                    tracker.set("ga_reportUncaughtExceptions", "true");
                    tracker.enableExceptionReporting(true);
                    // Wraps the current default handler, so crashes are reported to analytics and
                    // then passed on to the previous handler.
                    Thread.UncaughtExceptionHandler myHandler = new ExceptionReporter(tracker,
                            Thread.getDefaultUncaughtExceptionHandler(),
                            mContext);
                    Thread.setDefaultUncaughtExceptionHandler(myHandler);

                    mTrackers.put(target, tracker);
                    break;
                default:
                    throw new IllegalArgumentException("Unhandled analytics target " + target);
            }
        }
        return mTrackers.get(target);
    }

    private void writeTrackingId(String trackingId) {
    }
}
