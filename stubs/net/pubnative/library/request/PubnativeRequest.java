// Stand-in for PubNative's PubnativeRequest (the PubNative SDK is not served; no ads are served).
package net.pubnative.library.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.pubnative.library.request.model.PubnativeAdModel;

/**
 * Keeps the request parameters; no ad network is reachable, so start() answers the listener on the
 * main thread with an empty list of ads.
 */
public class PubnativeRequest {
    public interface Listener {
        void onPubnativeRequestSuccess(PubnativeRequest request, List<PubnativeAdModel> ads);

        void onPubnativeRequestFailed(PubnativeRequest request, Exception exception);
    }

    private final Map<String, String> parameters = new HashMap<>();

    public void setParameter(String key, String value) {
        parameters.put(key, value);
    }

    public void start(Context context, final Listener listener) {
        new Handler(Looper.getMainLooper()).post(() ->
                listener.onPubnativeRequestSuccess(PubnativeRequest.this, new ArrayList<PubnativeAdModel>()));
    }
}
