/*
 * Reads and writes string values in one private SharedPreferences file shared by every caller.
 */
package com.welvatro.gammasspsdk.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefsHelper {

    public static SharedPreferences getPreferences(Context base) {
        return base.getSharedPreferences("gammasspsdk", Context.MODE_PRIVATE);
    }

    /**
     * A missing key returns the empty string rather than null.
     */
    public static String getString2(Context base, String key) {
        return getPreferences(base).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString(key, value);
        // apply updates memory at once and writes to disk in the background, without reporting a
        // result.
        editor.apply();
    }
}
