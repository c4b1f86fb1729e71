package com.dordato.grand_slam_collectibles;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.dordato.grand_slam_collectibles.business.NotificationManager;
import com.dordato.grand_slam_collectibles.business.SharedPreferenceManager;
import com.dordato.grand_slam_collectibles.utils.Constant;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

/**
 * Gets this install's GCM token and registers it with the shop's backend, then records in the
 * default preferences whether the backend took it ("sentTokenToServer") and tells the splash
 * screen with the local broadcast "registrationComplete".
 */
public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences loPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Stays false unless the backend kept this same token. A failed token request also leaves
        // it false.
        boolean lbSent = false;
        try {
            // This blocks on the network, which is allowed here because onHandleIntent runs on a
            // worker thread.
            String lsToken = InstanceID.getInstance(this).getToken(Constant.SENDER_ID,
                    GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
            new NotificationManager(this).registerDeviceTaken(lsToken, "", Build.MANUFACTURER,
                    Build.MODEL, Build.VERSION.RELEASE);
            // NotificationManager keeps the token only when the backend answered "success".
            lbSent = TextUtils.equals(lsToken, new SharedPreferenceManager(this).getGcmToken());
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Written on every outcome, so the flag always reflects the last attempt.
        loPreferences.edit().putBoolean(SharedPreferenceManager.SENT_TOKEN_TO_SERVER, lbSent).apply();
        // Sent even after a failure, so the splash screen never waits for an answer that will not
        // come.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(SharedPreferenceManager.REGISTRATION_COMPLETE));
    }
}
