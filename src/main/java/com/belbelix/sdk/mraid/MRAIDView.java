package com.belbelix.sdk.mraid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.belbelix.sdk.mraid.internal.AppOrientation;
import com.belbelix.sdk.mraid.internal.MRAIDLog;
import com.belbelix.sdk.mraid.properties.MRAIDExpandProperties;
import com.belbelix.sdk.mraid.properties.MRAIDOrientationProperties;
import com.belbelix.sdk.mraid.properties.MRAIDRectangle;
import com.belbelix.sdk.mraid.properties.MRAIDResizeProperties;
import com.belbelix.sdk.mraid.utils.AudioVolumeObserver;

import java.util.Map;

/**
 * Shows one MRAID ad: an MRAIDWebView driven through MRAIDJsDriver. Once the page has loaded it
 * tells the ad its placement, sizes, position, orientation and state, fires ready, and keeps
 * reporting exposure and audio volume. The ad's commands come back here; what the placement can't
 * do is answered with an MRAID error event.
 */
@SuppressLint("ViewConstructor")
public class MRAIDView extends FrameLayout implements MRAIDJsDriverListener {

    /** A size in pixels. */
    public static final class Size {
        public final int width;
        public final int height;

        Size(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public interface Listener {
        void onMraidReady(MRAIDView view);

        void onMraidOpen(MRAIDView view, String url);

        void onMraidClose(MRAIDView view);

        void onMraidError(MRAIDView view);
    }

    private static final String TAG = "MRAIDView";
    private static final String MRAID_SCHEME = "mraid://";
    private static final long EXPOSURE_CHECK_INTERVAL_MILLIS = 200;

    private final String placementType;
    private final Listener listener;
    private final MRAIDWebView webView;
    private final MRAIDJsDriver jsDriver;
    private final ExposeChecker exposeChecker;
    private final AudioVolumeObserver audioVolumeObserver;
    private boolean ready;

    @SuppressLint("SetJavaScriptEnabled")
    public MRAIDView(Context context, String placementType, Listener listener) {
        super(context);
        this.placementType = placementType;
        this.listener = listener;

        webView = new MRAIDWebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new MRAIDWebChromeClient());
        webView.setWebViewClient(new Client());
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        jsDriver = new MRAIDJsDriver(this);
        jsDriver.setWebView(webView);
        jsDriver.setSupportedFeatures("inlineVideo", "sms", "tel");

        exposeChecker = new ExposeChecker(EXPOSURE_CHECK_INTERVAL_MILLIS, getResources().getDisplayMetrics());
        audioVolumeObserver = new AudioVolumeObserver(context.getApplicationContext());
    }

    public void loadHtml(String html) {
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }

    public void destroy() {
        exposeChecker.stop();
        audioVolumeObserver.stop();
        webView.destroy();
    }

    private void onPageLoaded() {
        if (ready) {
            return;
        }
        ready = true;
        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        jsDriver.setPlacementType(placementType);
        jsDriver.notifySupportedServices();
        jsDriver.notifyScreenSize(new Size(metrics.widthPixels, metrics.heightPixels), metrics);
        notifyGeometry();
        if (getContext() instanceof Activity) {
            jsDriver.setCurrentAppOrientation(AppOrientation.build((Activity) getContext()));
        }
        jsDriver.fireStateChangeEvent("default");
        jsDriver.fireReadyEvent();
        jsDriver.fireViewableChangeEvent(isShown());

        exposeChecker.setViewListener(this, new ExposeChecker.ExposureChangeListener() {
            @Override
            public void onExposureChanged(float exposedPercentage, MRAIDRectangle visibleRectangle) {
                jsDriver.fireExposureChangeEvent(exposedPercentage, visibleRectangle);
            }
        });
        exposeChecker.start();
        audioVolumeObserver.start(new AudioVolumeObserver.OnAudioVolumeChangedListener() {
            @Override
            public void onAudioVolumeChanged(float volumePercentage) {
                jsDriver.fireAudioVolumeChangeEvent(volumePercentage);
            }
        });
        listener.onMraidReady(this);
    }

    private void notifyGeometry() {
        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        final int[] location = new int[2];
        getLocationOnScreen(location);
        final Rect rect = new Rect(location[0], location[1], location[0] + getWidth(), location[1] + getHeight());
        jsDriver.notifyMaxSize(new Size(getWidth(), getHeight()), metrics);
        jsDriver.notifyDefaultPosition(rect, metrics);
        jsDriver.notifyCurrentPosition(rect, metrics);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (ready) {
            final DisplayMetrics metrics = getResources().getDisplayMetrics();
            notifyGeometry();
            jsDriver.fireSizeChangeEvent(w * DisplayMetrics.DENSITY_DEFAULT / metrics.densityDpi,
                    h * DisplayMetrics.DENSITY_DEFAULT / metrics.densityDpi);
        }
    }

    private void notSupported(String action) {
        jsDriver.fireErrorEvent(action + " is not supported in " + placementType, action);
    }

    // MRAIDJsDriverListener

    @Override
    public void close() {
        listener.onMraidClose(this);
    }

    @Override
    public void unload() {
        listener.onMraidError(this);
    }

    @Override
    public void resize() {
        notSupported("resize");
    }

    @Override
    public void open(String url) {
        listener.onMraidOpen(this, url);
    }

    @Override
    public void expand(String url) {
        notSupported("expand");
    }

    @Override
    public void onSetResizeProperties(MRAIDResizeProperties resizeProperties) {
        MRAIDLog.d(TAG, "resize properties " + resizeProperties.width + "x" + resizeProperties.height
                + " ignored in " + placementType);
    }

    @Override
    public void onSetExpandProperties(Map<String, String> properties) {
        jsDriver.setExpandProperties(new MRAIDExpandProperties(
                intOf(properties.get("width"), -1),
                intOf(properties.get("height"), -1),
                !"false".equals(properties.get("isModal"))));
    }

    /** Forcing an orientation, or forbidding changes, sets the hosting activity's orientation. */
    @Override
    public void onSetOrientationProperties(Map<String, String> properties) {
        final String forceOrientation = properties.get("forceOrientation");
        final MRAIDOrientationProperties orientationProperties = new MRAIDOrientationProperties(
                !"false".equals(properties.get("allowOrientationChange")),
                forceOrientation == null ? "none" : forceOrientation);
        jsDriver.setOrientationProperties(orientationProperties);
        if (!(getContext() instanceof Activity)) {
            return;
        }
        final Activity activity = (Activity) getContext();
        int orientation = orientationProperties.getActivityInfoOrientation();
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED && !orientationProperties.allowOrientationChange) {
            orientation = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
                    ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
        activity.setRequestedOrientation(orientation);
        jsDriver.setCurrentAppOrientation(AppOrientation.build(activity));
    }

    @Override
    public void storePicture(String url) {
        notSupported("storePicture");
    }

    @Override
    public void playVideo(String url) {
        try {
            getContext().startActivity(new Intent(Intent.ACTION_VIEW)
                    .setDataAndType(Uri.parse(url), "video/*")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException | NullPointerException e) {
            jsDriver.fireErrorEvent("No player for " + url, "playVideo");
        }
    }

    @Override
    public void onAddEventListener(String event) {
        MRAIDLog.d(TAG, "ad listens to " + event);
    }

    @Override
    public void onRemoveAllEventListeners(String event) {
        MRAIDLog.d(TAG, "ad stops listening to " + event);
    }

    @Override
    public void createCalendarEvent(String eventJson) {
        notSupported("createCalendarEvent");
    }

    private static int intOf(String value, int fallback) {
        try {
            return value == null ? fallback : (int) Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private final class Client extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith(MRAID_SCHEME)) {
                jsDriver.parseCommandUrl(url);
                return true;
            }
            // After load, a page that navigates away is the user following the ad.
            if (ready) {
                open(url);
                return true;
            }
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            onPageLoaded();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (!ready) {
                MRAIDLog.w(TAG, "Ad failed to load: " + description);
                listener.onMraidError(MRAIDView.this);
            }
        }
    }
}
