// Stand-in for Google Play services' InstanceID (com.google.android.gms.iid.InstanceID), which no
// registry serves: a plain token source. Each install gets one random id, kept in its own
// preferences; a token is that id with the sender and scope it was asked for, so it stays the
// same for the install until the app's data is cleared.
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

public final class InstanceID {
    private static final String PREFERENCES = "com.google.android.gms.iid.InstanceID";
    private static final String KEY_ID = "id";

    private final SharedPreferences preferences;

    private InstanceID(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context);
    }

    /** This install's id, made on first use. */
    public String getId() {
        synchronized (InstanceID.class) {
            String id = preferences.getString(KEY_ID, null);
            if (id == null) {
                id = UUID.randomUUID().toString().replace("-", "");
                preferences.edit().putString(KEY_ID, id).commit();
            }
            return id;
        }
    }

    /**
     * @param authorizedEntity the sender id the token is for
     * @param scope            what the token may do, e.g. GoogleCloudMessaging.INSTANCE_ID_SCOPE
     * @throws IOException when no sender or scope is given
     */
    public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        if (authorizedEntity == null || authorizedEntity.isEmpty() || scope == null || scope.isEmpty()) {
            throw new IOException("INVALID_PARAMETERS");
        }
        // Built locally from the id. The library's token comes from Google's servers and holds no
        // readable id, scope or sender.
        return getId() + ":" + scope + ":" + authorizedEntity;
    }
}
