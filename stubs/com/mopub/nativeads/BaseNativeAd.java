// Stand-in for MoPub's BaseNativeAd (the MoPub SDK is not served).
package com.mopub.nativeads;

import android.view.View;

/** A loaded native ad: binds to a view and reports impressions and clicks to its listener. */
public abstract class BaseNativeAd {
    public interface NativeEventListener {
        void onAdImpressed();

        void onAdClicked();
    }

    private NativeEventListener nativeEventListener;

    public void setNativeEventListener(NativeEventListener listener) {
        nativeEventListener = listener;
    }

    public abstract void prepare(View view);

    public abstract void clear(View view);

    public abstract void destroy();

    protected final void notifyAdImpressed() {
        if (nativeEventListener != null) nativeEventListener.onAdImpressed();
    }

    protected final void notifyAdClicked() {
        if (nativeEventListener != null) nativeEventListener.onAdClicked();
    }
}
