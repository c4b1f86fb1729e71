/*
 * Counts activities that are started but not yet stopped, using one static counter. When the count
 * rises from zero it calls MainActivity.resetAppGlobal, printing and swallowing any exception that
 * call throws.
 */
package com.dordato.grand_slam_collectibles.utils;

import com.dordato.grand_slam_collectibles.MainActivity;
import com.dordato.grand_slam_collectibles.business.SharedPreferenceManager;

public class ActiveActivitiesTracker {

    private static int sActiveActivities = 0;

    SharedPreferenceManager moSharedPreferenceManager;

    public static void activityStarted() {

        // Only a start that arrives while the count is zero triggers the reset.
        if (sActiveActivities == 0) {


            try {
                MainActivity.resetAppGlobal();

            } catch (Exception e) {
                e.printStackTrace();
            }


        }


        sActiveActivities++;

    }

    public static void activityStopped() {

        sActiveActivities--;

        if (sActiveActivities == 0) {
        }
    }


}
