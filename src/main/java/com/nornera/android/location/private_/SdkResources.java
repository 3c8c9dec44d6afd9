package com.nornera.android.location.private_;

import android.content.Context;

import com.nornera.android.core.util.Validator;

/**
 * The app id and secret the app declares as string resources ("nornera_app_id",
 * "nornera_app_secret"). Credentials count as present when both are, or when a client id is set.
 */
final class SdkResources {
    private static Context context;
    private static String appId;
    private static String appSecret;

    private SdkResources() {
    }

    static synchronized void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    static synchronized void load() {
        if (context == null) return;
        appId = string("nornera_app_id");
        appSecret = string("nornera_app_secret");
    }

    static synchronized boolean hasCredentials(Context ctx) {
        return (appId != null && appSecret != null) || Validator.clientId(ClientIdStore.getInstance(ctx));
    }

    private static String string(String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id != 0 ? context.getString(id) : null;
    }
}
