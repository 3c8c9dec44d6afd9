package com.belbelix.sdk.mraid.internal;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/** Reads the command URLs the MRAID JavaScript navigates to: mraid://command?name=value&... */
public final class MRAIDParser {

    private static final String TAG = "MRAIDParser";
    private static final String SCHEME = "mraid";

    private MRAIDParser() {
    }

    /** The query parameters (decoded) plus "command"; null for a URL that is no MRAID command. */
    public static Map<String, String> parseCommandUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        final Uri uri = Uri.parse(url);
        if (!SCHEME.equals(uri.getScheme()) || TextUtils.isEmpty(uri.getHost())) {
            MRAIDLog.w(TAG, "Not an MRAID command: " + url);
            return null;
        }
        final Map<String, String> commands = new HashMap<>();
        commands.put("command", uri.getHost());
        if (uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                commands.put(name, uri.getQueryParameter(name));
            }
        }
        return commands;
    }
}
