// Stand-in for Google Cloud Messaging's GcmListenerService
// (com.google.android.gms.gcm.GcmListenerService), which no registry serves: a Service that
// takes a received message (an intent with action com.google.android.c2dm.intent.RECEIVE whose
// extras are the sender under "from" and the message's key/value pairs) and hands it to
// onMessageReceived, on the thread that delivers the intent.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {
    static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    /**
     * @param from the sender
     * @param data the message's key/value pairs
     */
    public abstract void onMessageReceived(String from, Bundle data);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            if (intent != null && ACTION_RECEIVE.equals(intent.getAction())) {
                Bundle data = intent.getExtras() != null ? new Bundle(intent.getExtras()) : new Bundle();
                String from = data.getString("from");
                data.remove("from");
                // Called on the delivering (main) thread here, while Play services calls it on a
                // background thread.
                onMessageReceived(from, data);
            }
        } finally {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
