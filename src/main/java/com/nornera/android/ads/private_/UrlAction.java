package com.nornera.android.ads.private_;

/** What a click url asks for. */
public enum UrlAction {
    OPEN_URL,
    CREATE_CALENDAR_EVENT
}
