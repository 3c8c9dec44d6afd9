package com.nornera.android.location.private_;

import android.content.Context;
import android.content.SharedPreferences;

import com.nornera.android.core.private_.ClientIdProvider;

/** The client id kept in the SDK's preferences; a given key replaces the stored one. */
class StoredClientIdProvider implements ClientIdProvider {
    private static final String PREFS = "nornera_location_client";
    private static final String KEY = "client_id";

    private final SharedPreferences prefs;

    StoredClientIdProvider(Context context) {
        this.prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    StoredClientIdProvider(Context context, String locationKey) {
        this(context);
        if (locationKey != null) prefs.edit().putString(KEY, locationKey).apply();
    }

    @Override
    public String getClientId() {
        return prefs.getString(KEY, null);
    }
}
