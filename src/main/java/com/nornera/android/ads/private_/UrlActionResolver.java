package com.nornera.android.ads.private_;

import android.net.Uri;

/** Reads what a click url asks for: a calendar event (the MRAID-style "createCalendarEvent" command) or opening it. */
public final class UrlActionResolver {

    private UrlActionResolver() {
    }

    public static UrlAction resolve(String url) {
        Uri uri = Uri.parse(url);
        if ("createCalendarEvent".equalsIgnoreCase(uri.getHost())) {
            return UrlAction.CREATE_CALENDAR_EVENT;
        }
        return UrlAction.OPEN_URL;
    }
}
