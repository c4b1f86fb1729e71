/*
 * Turns each incoming GCM push into a system notification and a stored record. onMessageReceived
 * parses the "message" extra as JSON into a NotificationObject, including its nested "aps" fields.
 * It then calls sendNotification and saves the object through DatabaseHelper. sendNotification
 * builds a SplashActivity intent whose extras depend on the notification type and posts it under a
 * fixed notification id.
 */
package com.dordato.grand_slam_collectibles;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.google.android.gms.gcm.GcmListenerService;
import com.dordato.grand_slam_collectibles.model.NotificationObject;
import com.dordato.grand_slam_collectibles.utils.Common;
import com.dordato.grand_slam_collectibles.utils.DatabaseHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class MyGcmListenerService extends GcmListenerService {


    private static final String TAG = "MyGcmListenerService";

    /**
     * Called when message is received.
     *
     * @param from SenderID of the sender.
     * @param data Data bundle containing message data as key/value pairs.
     *             For Set of keys use data.keySet().
     */
    @Override
    public void onMessageReceived(String from, Bundle data) {
        // The "message" extra must hold JSON object text; parse errors and missing keys are caught
        // below, and the push is then dropped without a notification or a database entry.
        String lsMessage = data.getString("message");
        try {
            JSONObject loJsonNotification = new JSONObject(lsMessage);
            NotificationObject loNotificationObject = new NotificationObject();
            // An empty object is ignored; otherwise "aps" is required, since getJSONObject throws
            // when it is missing.
            if (loJsonNotification.length() > 0) {
                JSONObject loJsonAps = loJsonNotification.getJSONObject("aps");
                NotificationObject.Aps loAps = new NotificationObject.Aps();
                loAps.setAlert(Common.setStringValue(loJsonAps, "alert"));
                loAps.setBadge(Common.setIntValue(loJsonAps, "badge"));
                loAps.setSound(Common.setStringValue(loJsonAps, "sound"));
                loNotificationObject.setAps(loAps);
                loNotificationObject.setPayload(Common.setStringValue(loJsonNotification, "payload"));
                loNotificationObject.setType(Common.setStringValue(loJsonNotification, "type"));
                loNotificationObject.setId(Common.setStringValue(loJsonNotification, "id"));
                // "name" is read only when present; sendNotification passes it on only for
                // collection notifications.
                if(loJsonNotification.has("name")) {
                    loNotificationObject.setName(Common.setStringValue(loJsonNotification, "name"));
                }
                // The notification is posted before the database write, so it is already shown if
                // the write fails.
                sendNotification(loNotificationObject);
                DatabaseHelper db = new DatabaseHelper(this);
                db.addNotification(loNotificationObject);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void sendNotification(NotificationObject foNotification) {


        String strContainId = foNotification.getId();
        // strId holds the notification type, which SplashActivity receives as "type_id"; the
        // notification's id goes out as "contain_id".
        String strId = foNotification.getType();
        String strCollectionType = foNotification.getName();

        Intent loIntent = null;
        // Intents are built only for the "collection", "product" and "home" types: collection adds
        // the id and name, product adds the id, and home sends the type alone.
        if (TextUtils.equals(foNotification.getType(), "collection")) {
            loIntent = new Intent(this, SplashActivity.class);
            loIntent.putExtra("type_id", strId);
            loIntent.putExtra("contain_id", strContainId);
            loIntent.putExtra("collection_title_name", strCollectionType);

        } else if (TextUtils.equals(foNotification.getType(), "product")) {
            loIntent = new Intent(this, SplashActivity.class);
            loIntent.putExtra("type_id", strId);
            loIntent.putExtra("contain_id", strContainId);

        } else if (TextUtils.equals(foNotification.getType(), "home")) {
            loIntent = new Intent(this, SplashActivity.class);
            loIntent.putExtra("type_id", strId);
        }

        // CLEAR_TOP with SINGLE_TOP clears activities above an existing SplashActivity and hands
        // it the new intent instead of stacking another copy.
        loIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // With request code 0 and FLAG_UPDATE_CURRENT, every push reuses one PendingIntent whose
        // extras are replaced by the latest notification's.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0 /* Request code */, loIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(foNotification.getAps().getAlert())
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        // The fixed id 0 makes each new push replace the notification already shown instead of
        // adding another.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());

    }
}
