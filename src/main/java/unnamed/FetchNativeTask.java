/*
 * Fetches one native ad for a placement on whatever thread runs it. It builds the request, posts
 * it, parses the reply, refreshes the AdSettings flags, caches the model in AdCache and reports an
 * AD_RECEIVED event, recording T1, T2 and T3 in AdTimings along the way. Whatever the outcome, it
 * then drops the placement from an AdUrlLists list chosen by native type and tells the listener
 * the result. Success is judged from the cache afterwards, so an ad cached by an earlier fetch
 * also counts.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import rm.com.android.sdk.common.exception.FetchException;

public final class FetchNativeTask implements Runnable {

    /**
     * The constructor sets this to null, so buildRequest receives no size.
     */
    final Integer width;
    final Integer height;
    final AdTypes.NativeAdType adType;
    final AdCallbacks.AdCallback listener;
    final String placementId;
    final AdCache2 adCache;

    @Override
    public final void run() {
        NativeCacheMessages messages = new NativeCacheMessages();
        Context context = AdCache2.appContext;
        try {
            new ServerErrorMessages();
            AdTypes.AdType nativeType = AdTypes.AdType.NATIVE;
            String requestBody = AdRequestBuilder.getInstance().buildRequest(
                    context,
                    adType,
                    nativeType,
                    placementId,
                    null,
                    EventType.FETCH,
                    width,
                    height
            ).toString();
            // An empty body, an empty response and an unparseable reply all end as FetchException,
            // which skips caching but still reaches the listener notification below.
            if (CommonUtils.isNullOrEmpty(requestBody)) {
                throw new FetchException("Body created for request was null");
            }
            AdTimings.recordTiming(nativeType, placementId, TimingStep.T1, System.currentTimeMillis());

            // submit request body to the server
            String response = ApiClient.post(requestBody);
            AdTimings.recordTiming(nativeType, placementId, TimingStep.T2, System.currentTimeMillis());

            if (CommonUtils.isNullOrEmpty(response)) {
                throw new FetchException("Server response was null");
            }

            NativeResponseErrors errors = new NativeResponseErrors(context);
            JSONObject responseJson;
            try {
                responseJson = new JSONObject(response);
            } catch (JSONException e) {
                e.printStackTrace();
                ErrorReporter.ErrorBuilder errorBuilder = new ErrorReporter.ErrorBuilder(e);
                errorBuilder.adType = AdTypes.AdType.NATIVE;
                errorBuilder.methodName = "createAndStoreModel4";
                errorBuilder.placementId = placementId;
                errorBuilder.build().report();
                throw new FetchException("Error parsing response body into JSONObject");
            }
            JSONObject adJson = JsonUtils3.getJsonObject(responseJson, "ad");
            JSONObject settingsJson = JsonUtils3.getJsonObject(responseJson, "settings");
            AdSettings.shouldNotifyErrors = JsonUtils3.getBoolean(settingsJson, "shouldNotifyErrors");
            AdSettings.shouldNotifyAdReceived = JsonUtils3.getBoolean(settingsJson, "shouldNotifyAdReceived");
            AdSettings.shouldExtractGeolocation = JsonUtils3.getBoolean(settingsJson, "shouldExtractGeolocation");
            NativeAdModel model = new NativeAdModel(adJson, placementId);
            // An html field stores the model as a standard native ad and takes precedence over
            // title, which stores it as a backup ad. With neither field, nothing is cached, but
            // AD_RECEIVED is still reported.
            if (adJson.has("html")) {
                AdCache.getInstance().putNativeAd(placementId, model);
            } else if (adJson.has("title")) {
                AdCache.getInstance().putNativeBackupAd(placementId, model);
            }
            new ReportingClient().reportEvent(errors.context, AdTypes.AdFormat.NATIVE, placementId, model.getFetchId(),
                    EventType.AD_RECEIVED);

        } catch (FetchException e) {
            // request abandoned; the listener is still notified below

        } catch (Exception e) {
            // Any other failure is reported under the method name cache and, like FetchException,
            // still falls through to the notification below.
            e.printStackTrace();
            ErrorReporter.ErrorBuilder errorBuilder = new ErrorReporter.ErrorBuilder(e);
            errorBuilder.adType = AdTypes.AdType.NATIVE;
            errorBuilder.methodName = "cache";
            errorBuilder.placementId = placementId;
            errorBuilder.build().report();
        }

        // Runs after success and failure alike.
        if (AdTypes.NativeAdType.NATIVE_AD_CUSTOM.equals(adType)) {
            AdUrlLists.removeAllowed(placementId);
        }
        if (AdTypes.NativeAdType.NATIVE_AD_STANDARD.equals(adType)) {
            AdUrlLists.removeClicked(placementId);
        }

        // A custom request needs a cached backup ad and a standard request needs a cached native
        // ad. So a custom request whose reply carried html still ends in onFetchFailed unless a
        // backup ad was already cached.
        if (AdTypes.NativeAdType.NATIVE_AD_CUSTOM.equals(adType)
                && AdCache.getInstance().hasNativeBackupAd(placementId)) {
            postCachedMessage(messages);
            return;

        } else if (AdTypes.NativeAdType.NATIVE_AD_STANDARD.equals(adType)
                && AdCache.getInstance().hasNativeAd(placementId)) {
            postCachedMessage(messages);
            return;

        } else if (listener != null) {
            // Failure is signalled on the thread running this task, not on the main thread; with
            // no listener, nothing is signalled.
            listener.onFetchFailed();
        }
    }

    // deliver the fetch callback to the listener on the main thread
    private void postCachedMessage(NativeCacheMessages messages) {
        // Stamps T3 right after posting, before the callback itself runs. A null listener skips
        // both the post and the stamp.
        if (listener != null) {
            final Handler mainThreadHandler = new Handler(Looper.getMainLooper());
            mainThreadHandler.post(new CallbackRunner(messages, listener));
            AdTimings.recordTiming(AdTypes.AdType.NATIVE, placementId, TimingStep.T3, System.currentTimeMillis());
        }
    }

    public FetchNativeTask(AdCache2 adCache, AdTypes.NativeAdType adType, String placementId, AdCallbacks.AdCallback listener) {
        this.adCache = adCache;
        this.adType = adType;
        this.placementId = placementId;
        this.width = null;
        this.height = null;
        this.listener = listener;
    }
}
