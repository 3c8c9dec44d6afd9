// Stand-in for the location-ad SDK's requests to its ad service (not rebuilt): each request fails.
package com.nornera.android.ads.core;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nornera.android.core.private_.NetworkError;
import com.nornera.android.core.private_.RequestHandle;
import com.nornera.android.core.private_.ResultCallback2;
import com.nornera.android.core.util.MainQueue;

/**
 * The ads SDK's requests to its ad service: reward callbacks and ad images. The ad service can't be
 * had here (no network): each request fails with a NetworkError, told to its callback on the
 * SDK queue as a failed request would be.
 */
public class AdsRequestApi {

    /** Sends a request to the url; the callback may be null (fire and forget). */
    public void sendRequest(String url, ResultCallback2<byte[]> callback) {
        fail(url, callback);
    }

    /** Downloads the url's bitmap, scaled to fit the view and the maximum size; returns no handle to cancel. */
    public RequestHandle requestBitmap(String url, ResultCallback2<Bitmap> callback, Object tag, Object options,
                                       ImageView target, int maxWidth, int maxHeight) {
        fail(url, callback);
        return null;
    }

    private static void fail(final String url, final ResultCallback2<?> callback) {
        if (callback == null) {
            return;
        }
        MainQueue.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(new NetworkError("Ad service unavailable: " + url));
            }
        });
    }
}
