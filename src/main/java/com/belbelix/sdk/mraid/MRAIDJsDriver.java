/*
 * Bridges native ad state and the MRAID JavaScript that runs in an MRAIDWebView. Setter and fire
 * methods build JavaScript statements that call the page's mraid object and pass them to
 * injectJavaScript. injectJavaScript drops them while no web view is set, so calls made before
 * setWebView are lost. Some setters also store the value, and matching getters read it back later.
 * In the other direction, parseCommandUrl turns a command URL from the page into a map and
 * dispatches the command to the MRAIDJsDriverListener.
 */
package com.belbelix.sdk.mraid;

import android.graphics.Rect;
import android.location.Location;
import android.util.DisplayMetrics;
import android.util.Log;

import com.belbelix.sdk.mraid.internal.MRAIDLog;
import com.belbelix.sdk.mraid.internal.MRAIDParser;
import com.belbelix.sdk.mraid.internal.AppOrientation;
import com.belbelix.sdk.mraid.properties.MRAIDExpandProperties;
import com.belbelix.sdk.mraid.properties.MRAIDOrientationProperties;
import com.belbelix.sdk.mraid.properties.MRAIDRectangle;
import com.belbelix.sdk.mraid.properties.MRAIDResizeProperties;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;

/**
 * MRAID js driver class.
 */
public class MRAIDJsDriver {

    private static final String TAG = "MRAIDJsDriver";

    /**
     * parseCommandUrl calls this listener without a null check, so it must be set before commands
     * arrive.
     */
    public MRAIDJsDriverListener listener;
    private MRAIDWebView webView;
    private String placementType;
    /**
     * Features the host has enabled; only names that also appear in mraidFeatures are ever
     * reported to the page.
     */
    private HashSet<String> supportedFeatures;
    private AppOrientation currentAppOrientation;
    private MRAIDExpandProperties expandProperties;
    /**
     * The fixed list of features announced to the page, each with an explicit true or false.
     */
    private String[] mraidFeatures;
    private Location location;

    /**
     * Constructor
     *
     * @param listener listener
     */
    public MRAIDJsDriver(final MRAIDJsDriverListener listener) {
        this.listener = listener;
        mraidFeatures = new String[]{
                "storePicture", "inlineVideo", "sms", "tel", "calendar", "location", "vpaid"
        };
        expandProperties = new MRAIDExpandProperties();
        supportedFeatures = new HashSet<>(10);
    }

    private static int px2dip(final int px, final DisplayMetrics displayMetrics) {
        // Integer division truncates: at 480 dpi, 300 px becomes 300 * 160 / 480 = 100 dp, and 301
        // px also becomes 100.
        return px * DisplayMetrics.DENSITY_DEFAULT / displayMetrics.densityDpi;
    }

    public void setWebView(final MRAIDWebView webView) {
        this.webView = webView;
    }

    /**
     * Set log level for js driver
     *
     * @param logLevel LOG level
     */
    public void setLogLevel(final int logLevel) {
        // Maps Android Log priorities onto the script's levels; VERBOSE and DEBUG both become
        // DEBUG, and any other value, such as ASSERT, turns script logging off.
        switch (logLevel) {
            case Log.INFO:
                injectJavaScript("mraid.logLevel = mraid.LogLevelEnum.INFO;");
                break;
            case Log.WARN:
                injectJavaScript("mraid.logLevel = mraid.LogLevelEnum.WARNING;");
                break;
            case Log.ERROR:
                injectJavaScript("mraid.logLevel = mraid.LogLevelEnum.ERROR;");
                break;
            case Log.VERBOSE:
            case Log.DEBUG:
                injectJavaScript("mraid.logLevel = mraid.LogLevelEnum.DEBUG;");
                break;
            default:
                injectJavaScript("mraid.logLevel = mraid.LogLevelEnum.NONE;");
        }
    }

    public void fireErrorEvent(final String message, final String action) {
        // message and action are placed inside single-quoted JavaScript strings exactly as given.
        final String eventJsCode =
                String.format(
                        Locale.getDefault(),
                        "mraid.fireErrorEvent('%s', '%s');",
                        message,
                        action
                );
        injectJavaScript(eventJsCode);
    }

    public void fireReadyEvent() {
        injectJavaScript("mraid.fireReadyEvent();");
    }

    public void fireSizeChangeEvent(final int width, final int height) {
        final String eventJsCode =
                String.format(
                        Locale.getDefault(),
                        "mraid.fireSizeChangeEvent(%d, %d);",
                        width,
                        height
                );
        injectJavaScript(eventJsCode);
    }

    public void fireStateChangeEvent(final String value) {
        final String eventJsCode =
                String.format(
                        Locale.getDefault(),
                        "mraid.fireStateChangeEvent('%s');",
                        value
                );
        injectJavaScript(eventJsCode);
    }

    public void fireExposureChangeEvent(final float exposedPercentage,
                                        final MRAIDRectangle visibleRectangle) {
        // Locale.US keeps the decimal separator a dot, which JavaScript number literals need; the
        // rectangle is inserted through its string form.
        final String eventJsCode =
                String.format(
                        Locale.US,
                        "mraid.fireExposureChangeEvent(%f, %s, null);",
                        exposedPercentage,
                        visibleRectangle
                );
        injectJavaScript(eventJsCode);
    }

    public void fireAudioVolumeChangeEvent(final float volumePercentage) {
        final String eventJsCode =
                String.format(
                        Locale.US,
                        "mraid.fireAudioVolumeChangeEvent(%f);",
                        volumePercentage
                );
        injectJavaScript(eventJsCode);
    }

    public void fireViewableChangeEvent(final boolean viewable) {
        // Viewability is passed as the quoted string 'true' or 'false', not as a JavaScript
        // boolean.
        final String eventJsCode =
                String.format(
                        Locale.getDefault(),
                        "mraid.fireViewableChangeEvent('%s');",
                        String.valueOf(viewable)
                );
        injectJavaScript(eventJsCode);
    }

    void notifyCurrentPosition(final Rect rect, final DisplayMetrics displayMetrics) {
        // Pixel values from the view hierarchy are converted to density-independent units through
        // px2dip before they reach the page.
        setCurrentPosition(px2dip(rect.left, displayMetrics),
                px2dip(rect.top, displayMetrics),
                px2dip(rect.width(), displayMetrics),
                px2dip(rect.height(), displayMetrics));
    }

    void notifyDefaultPosition(final Rect rect, final DisplayMetrics displayMetrics) {
        setDefaultPosition(px2dip(rect.left, displayMetrics),
                px2dip(rect.top, displayMetrics),
                px2dip(rect.width(), displayMetrics),
                px2dip(rect.height(), displayMetrics));
    }

    void notifyMaxSize(final MRAIDView.Size size, final DisplayMetrics displayMetrics) {
        setMaxSize(px2dip(size.width, displayMetrics), px2dip(size.height, displayMetrics));
    }

    void notifyScreenSize(final MRAIDView.Size size, final DisplayMetrics displayMetrics) {
        setScreenSize(px2dip(size.width, displayMetrics), px2dip(size.height, displayMetrics));
    }

    /**
     * Unlike setPlacementType, this sends the type without storing it, so placementType() keeps
     * returning the last stored value.
     */
    void notifyPlacementType(final String placementType) {
        final String eventJsCode = "mraid.setPlacementType('" + placementType + "');";
        injectJavaScript(eventJsCode);
    }

    void notifySupportedServices() {
        // Sends one setSupports call per entry in mraidFeatures. Call it after the host has added
        // its features, because later additions are not pushed until this runs again.
        for (final String mraidFeature : mraidFeatures) {
            final String eventJsCode =
                    String.format(
                            "mraid.setSupports('%s', %s);",
                            mraidFeature,
                            supportedFeatures.contains(mraidFeature) ? "true" : "false"
                    );
            injectJavaScript(eventJsCode);
        }
    }

    public void setSupportedFeature(final String supportedFeature) {
        // Set semantics make repeated additions of the same name harmless.
        supportedFeatures.add(supportedFeature);
    }

    public void setSupportedFeatures(final String... supportedFeatures) {
        this.supportedFeatures.addAll(Arrays.asList(supportedFeatures));
    }

    public String placementType() {
        return placementType;
    }

    public void setPlacementType(final String placementType) {
        this.placementType = placementType;
        injectJavaScript(String.format("mraid.setPlacementType('%s');", placementType));
    }

    public void setOrientationProperties(final MRAIDOrientationProperties orientationProperties) {
        // allowOrientationChange is sent as a quoted 'true' or 'false' string together with
        // forceOrientation.
        injectJavaScript(String.format(
                "mraid.setOrientationPropertiesFromNative('%s', '%s');",
                String.valueOf(orientationProperties.allowOrientationChange),
                orientationProperties.forceOrientation));
    }

    public AppOrientation currentAppOrientation() {
        return currentAppOrientation;
    }

    public void setCurrentAppOrientation(final AppOrientation currentAppOrientation) {
        // The orientation is stored even when no web view is attached, so currentAppOrientation()
        // still reflects it.
        this.currentAppOrientation = currentAppOrientation;
        injectJavaScript(String.format(
                Locale.getDefault(),
                "mraid.setCurrentAppOrientation('%s', '%s');",
                currentAppOrientation.getOrientation(),
                String.valueOf(currentAppOrientation.isLocked())));
    }

    public void setCurrentPosition(final int x, final int y, final int width, final int height) {
        injectJavaScript(String.format(
                Locale.getDefault(),
                "mraid.setCurrentPosition(%d, %d, %d, %d);",
                x, y, width, height));
    }

    public void setDefaultPosition(final int x, final int y, final int width, final int height) {
        injectJavaScript(String.format(
                Locale.getDefault(),
                "mraid.setDefaultPosition(%d, %d, %d, %d);",
                x, y, width, height));
    }

    /**
     * Returns the default instance created in the constructor until setExpandProperties replaces
     * it.
     */
    public MRAIDExpandProperties expandProperties() {
        return expandProperties;
    }

    public void setExpandProperties(final MRAIDExpandProperties expandProperties) {
        this.expandProperties = expandProperties;
        injectJavaScript(String.format(
                Locale.getDefault(),
                "mraid.setExpandPropertiesFromNative(%d, %d, '%s');",
                expandProperties.getWidth(),
                expandProperties.getHeight(),
                String.valueOf(expandProperties.isModal())));
    }

    public void setMaxSize(final int width, final int height) {
        injectJavaScript(String.format(Locale.getDefault(), "mraid.setMaxSize(%d, %d);", width, height));
    }

    public void setScreenSize(final int width, final int height) {
        injectJavaScript(String.format(Locale.getDefault(), "mraid.setScreenSize(%d, %d);", width, height));
    }

    public void setLocation(final Location location) {
        this.location = location;
        // A null location is stored, but nothing is sent to the page.
        if (location != null) {

            final String address = "";

            // Locale.US keeps dots in the coordinates and accuracy; the fifth value is the age of
            // the fix in milliseconds, so a fix taken 5000 ms before now gives 5000.
            injectJavaScript(String.format(Locale.US,
                    "mraid.setCurrentLocation(%f, %f, %d, %f, %d, '%s');",
                    location.getLatitude(),
                    location.getLongitude(),
                    1,
                    location.getAccuracy(),
                    System.currentTimeMillis() - location.getTime(),
                    address));
        }
    }

    void injectJavaScript(final String js) {
        // Without a web view the statement is dropped, not queued.
        if (webView != null) {
            webView.injectJavaScript(js);
        }
    }

    public void parseCommandUrl(final String url) {
        MRAIDLog.d(TAG, "parseCommandUrl(" + url + ")");
        // A URL the parser cannot read yields null and is ignored.
        final Map<String, String> commands = MRAIDParser.parseCommandUrl(url);
        if (null == commands) {
            return;
        }
        // Any exception from a lookup or from the listener is caught and printed, so no command
        // raises an exception out of this method.
        try {
            final String commandKey = commands.get("command");
            // A map with no command entry makes the switch on a null string throw, and the catch
            // below handles that; an unknown command matches no case and does nothing.
            switch (commandKey) {
                case "close":
                    listener.close();
                    break;
                case "unload":
                    listener.unload();
                    break;
                case "resize":
                    listener.resize();
                    break;
                case "open":
                    listener.open(commands.get("url"));
                    break;
                case "expand":
                    listener.expand(commands.get("url"));
                    break;
                case "setResizeProperties":
                    // The builder yields null when required parameters are missing; in that case
                    // the page receives an error event naming setResizeProperties instead of a
                    // listener call.
                    final MRAIDResizeProperties resizeProperties =
                            new MRAIDResizeProperties.Builder(commands).build();
                    if (null != resizeProperties) {
                        listener.onSetResizeProperties(resizeProperties);
                    } else {
                        fireErrorEvent("Missing one or more required parameters",
                                "setResizeProperties");
                    }
                    break;
                case "setExpandProperties":
                    // Expand and orientation properties are passed on as the raw parameter map for
                    // the listener to interpret.
                    listener.onSetExpandProperties(commands);
                    break;
                case "setOrientationProperties":
                    listener.onSetOrientationProperties(commands);
                    break;
                case "storePicture":
                    listener.storePicture(commands.get("url"));
                    break;
                case "playVideo":
                    listener.playVideo(commands.get("url"));
                    break;
                case "addEventListener":
                    listener.onAddEventListener(commands.get("event"));
                    break;
                case "removeEventListener":
                    listener.onRemoveAllEventListeners(commands.get("event"));
                    break;
                case "createCalendarEvent":
                    listener.createCalendarEvent(commands.get("eventJSON"));
                    break;
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

}
