package com.belbelix.sdk.mraid;

import com.belbelix.sdk.mraid.properties.MRAIDResizeProperties;

import java.util.Map;

/** The MRAID commands the ad's JavaScript sends to the native side, as MRAIDJsDriver parses them. */
public interface MRAIDJsDriverListener {
    void close();

    void unload();

    void resize();

    void open(String url);

    void expand(String url);

    void onSetResizeProperties(MRAIDResizeProperties resizeProperties);

    void onSetExpandProperties(Map<String, String> properties);

    void onSetOrientationProperties(Map<String, String> properties);

    void storePicture(String url);

    void playVideo(String url);

    void onAddEventListener(String event);

    void onRemoveAllEventListeners(String event);

    void createCalendarEvent(String eventJson);
}
