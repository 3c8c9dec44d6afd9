/*
 * MoPub native custom event that requests one native ad from an online ad service and turns the
 * response into a static native ad. loadNativeAd builds a JSON request from the server extras and
 * device details and runs it on a thread pool. The NativeAdLoader created there reports back to
 * the nested ad class, which registers itself as the loader's listener. On success the ad copies
 * the returned fields, pre-caches its images and only then tells MoPub it has loaded; failures are
 * mapped to MoPub error codes and delivered on the main thread.
 */
package com.mopub.nativeads;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.mopub.common.ClientMetadata;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AdLoadError;
import unnamed.AdRequestTask;
import unnamed.ClickTrackingTask;
import unnamed.NativeAdData;
import unnamed.NativeAdLoadListener;
import unnamed.NativeAdLoader;

public class YouAppiNative extends CustomEventNative {

    public YouAppiNative() {}

    /**
     * Main-thread handler that delivers load failures to MoPub, whichever thread reports them.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void loadNativeAd(@NonNull Context context,
                                @NonNull CustomEventNativeListener customEventNativeListener,
                                @NonNull Map<String, Object> localExtras,
                                @NonNull Map<String, String> serverExtras) {
        // Both values come from the server extras. A missing access token fails the load with
        // NO_TOKEN, while a missing ad unit id is passed on as null.
        final String accessToken = serverExtras.get("accessToken");
        final String adUnitId = serverExtras.get("adUnitId");
        final NativeAdLoader zoneOptions = new NativeAdLoader(context);
        // Creating the ad first makes it the loader's listener, so every outcome below, including
        // the early failures, goes through its onLoadFailed or onLoaded.
        final YouAppiNativeAd youAppiNativeAd = new YouAppiNativeAd(
                context,
                zoneOptions,
                new ImpressionTracker(context),
                new NativeClickHandler(context),
                customEventNativeListener);
        if (accessToken != null) {
            try {
                ClientMetadata clientMetadata = ClientMetadata.getInstance();
                String deviceId = clientMetadata.getDeviceId();
                // A present device id is encoded before it is sent. A null one stays null, and
                // putting a null value makes org.json leave the gaid key out.
                deviceId = deviceId != null ? NativeAdLoader.encode(deviceId) : deviceId;

                JSONObject zoneRequest = new JSONObject();
                zoneRequest.put("access_token", accessToken);
                zoneRequest.put("request_origin", "client");

                final String pkgName = youAppiNativeAd.adData.context.getApplicationContext()
                        .getPackageName();
                JSONObject publisherInfo = new JSONObject();
                // The package name serves as both the app id and the publisher token.
                publisherInfo.put("app_id", pkgName);
                publisherInfo.put("publisher_token", pkgName);
                zoneRequest.put("publisher_info", publisherInfo);

                JSONObject userInfo = new JSONObject();
                userInfo.put("platform", "android");
                userInfo.put("os_version", clientMetadata.getDeviceOsVersion());
                userInfo.put("platform", "android");
                userInfo.put("language", Locale.getDefault().getLanguage());
                userInfo.put("timezone", TimeZone.getDefault().getID());

                JSONObject userAttributes = new JSONObject();
                userAttributes.put("gaid", deviceId);
                userInfo.put("user_id", userAttributes);
                zoneRequest.put("user_info", userInfo);

                JSONArray adUnits = new JSONArray();
                // Exactly one ad unit is requested, built from the ad unit id and the size string
                // given here.
                adUnits.put(NativeAdLoader.createAdUnit(adUnitId, "1200x627"));
                zoneRequest.put("ad_units", adUnits);

                // The request body is the JSON indented by two spaces; the task sends it and hands
                // the response to the loader's request handler.
                final String zoneRequestStr = zoneRequest.toString(2);
                AdRequestTask zoneTask = new AdRequestTask(
                        youAppiNativeAd.adData,
                        "https://onlineapi.youappi.com/online",
                        zoneRequestStr,
                        NativeAdLoader.REQUEST_HANDLER);
                // Runs on the shared thread pool, so the network call stays off the calling
                // thread.
                zoneTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            } catch (JSONException e) {
                // An error while building the JSON is reported as OTHER, which onLoadFailed maps
                // to UNSPECIFIED.
                youAppiNativeAd.adData.listener.onLoadFailed(e, AdLoadError.OTHER);
            }
        } else {
            youAppiNativeAd.adData.listener.onLoadFailed(null, AdLoadError.NO_TOKEN);
        }
    }

    static final class YouAppiNativeAd extends StaticNativeAd implements NativeAdLoadListener {

        /**
         * Loader whose listener field points back to this ad from construction until destroy.
         */
        private NativeAdLoader adData;

        private final ImpressionTracker impressionTracker;
        private final NativeClickHandler clickHandler;
        private final CustomEventNativeListener listener;
        private final Context appContext;

        YouAppiNativeAd(@NonNull final Context context,
                        NativeAdLoader adData,
                        @NonNull final ImpressionTracker impressionTracker,
                        @NonNull final NativeClickHandler clickHandler,
                        @NonNull final CustomEventNativeListener customEventNativeListener) {
            this.adData = adData;
            this.impressionTracker = impressionTracker;
            this.clickHandler = clickHandler;
            this.listener = customEventNativeListener;
            // Only the application context is kept, and it is used for image pre-caching.
            appContext = context.getApplicationContext();
            adData.listener = this;
        }

        @Override
        public final void prepare(@NonNull final View view) {
            // Registers the view for impression and click handling; clear undoes both for that
            // view.
            impressionTracker.addView(view, this);
            clickHandler.setOnClickListener(view, this);
        }

        @Override
        public final void clear(@NonNull final View view) {
            impressionTracker.removeView(view);
            clickHandler.clearOnClickListener(view);
        }

        @Override
        public final void destroy() {
            impressionTracker.destroy();
            // Clearing the loader's listener stops later load results from reaching a destroyed
            // ad.
            adData.listener = null;
        }

        @Override
        public final void recordImpression(@NonNull final View view) {
            notifyAdImpressed();
        }

        @Override
        public final void handleClick(@Nullable final View view) {
            notifyAdClicked();
            // Sends the click tracking request asynchronously and then, when onLoaded has set a
            // destination URL, opens it for the clicked view.
            new ClickTrackingTask(adData, adData.data.clickTrackingUrl, NativeAdLoader.CLICK_HANDLER)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            final String url = getClickDestinationUrl();
            if (url != null) {
                clickHandler.openClickDestinationUrl(url, view);
            }
        }

        @Override
        public final void onLoaded(NativeAdLoader m) {
            // Copies the response fields onto the ad and registers each impression tracker URL,
            // skipping that step when the list is null.
            final NativeAdData zoneData = m.data;
            setTitle(zoneData.title);
            setText(zoneData.text);
            setStarRating(zoneData.starRating);
            setCallToAction(zoneData.callToAction);
            setClickDestinationUrl(zoneData.clickDestinationUrl);
            final List<String> goalUrls = zoneData.impressionTrackers;
            if (goalUrls != null) {
                for (String goalUrl : goalUrls) {
                    addImpressionTracker(goalUrl);
                }
            }
            setText(zoneData.text);
            setIconImageUrl(zoneData.iconImageUrl);
            setMainImageUrl(zoneData.mainImageUrl);
            List<String> imageUrls;
            imageUrls = new ArrayList<>();
            imageUrls.add(zoneData.iconImageUrl);
            imageUrls.add(zoneData.mainImageUrl);
            // MoPub learns of success only after both the icon and the main image are cached; a
            // caching failure reports the given error code instead.
            NativeImageHelper.preCacheImages(appContext, imageUrls, new NativeImageHelper.ImageListener() {
                @Override
                public void onImagesCached() {
                    listener.onNativeAdLoaded(YouAppiNativeAd.this);
                }

                @Override
                public void onImagesFailedToCache(NativeErrorCode errorCode) {
                    listener.onNativeAdFailed(errorCode);
                }
            });
        }

        @Override
        public final void onLoadFailed(Exception e, AdLoadError errorCode) {
            new StringBuilder("YouAppi native ad failed with error code: ").append(errorCode);
            final NativeErrorCode nativeErrorCode;
            // NO_FILL, NETWORK_TIMEOUT and NETWORK_FAILED map to MoPub network errors; every other
            // code, including NO_TOKEN and OTHER, becomes UNSPECIFIED.
            switch (errorCode) {
                case NO_FILL: {
                    nativeErrorCode = NativeErrorCode.NETWORK_NO_FILL;
                    break;
                }
                case NETWORK_TIMEOUT: {
                    nativeErrorCode = NativeErrorCode.NETWORK_TIMEOUT;
                    break;
                }
                case NETWORK_FAILED: {
                    nativeErrorCode = NativeErrorCode.NETWORK_INVALID_REQUEST;
                    break;
                }
                default: {
                    nativeErrorCode = NativeErrorCode.UNSPECIFIED;
                    break;
                }
            }
            // Posting to the main handler means that even a failure raised synchronously inside
            // loadNativeAd reaches MoPub only after that method returns.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onNativeAdFailed(nativeErrorCode);
                }
            });
        }
    }

}
