// Stand-in for Google Cloud Messaging's GoogleCloudMessaging
// (com.google.android.gms.gcm.GoogleCloudMessaging), which no registry serves: only the scope
// that asks InstanceID for a messaging token.
package com.google.android.gms.gcm;

public final class GoogleCloudMessaging {
    public static final String INSTANCE_ID_SCOPE = "GCM";

    private GoogleCloudMessaging() {
    }
}
