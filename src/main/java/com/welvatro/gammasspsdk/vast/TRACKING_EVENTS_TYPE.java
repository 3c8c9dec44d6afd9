package com.welvatro.gammasspsdk.vast;

/** VAST linear tracking events (the names are the "event" attribute values of &lt;Tracking&gt;). */
public enum TRACKING_EVENTS_TYPE {
    creativeView, start, firstQuartile, midpoint, thirdQuartile, complete, mute, unmute, pause, resume, skip, close
}
