// Stand-in for MoPub's CustomEventNative (the MoPub SDK is not served): a native ad network
// adapter that MoPub loads by class name.
package com.mopub.nativeads;

import android.content.Context;

import java.util.Map;

public abstract class CustomEventNative {
    public interface CustomEventNativeListener {
        void onNativeAdLoaded(BaseNativeAd nativeAd);

        void onNativeAdFailed(NativeErrorCode errorCode);
    }

    protected abstract void loadNativeAd(Context context, CustomEventNativeListener listener,
                                         Map<String, Object> localExtras, Map<String, String> serverExtras);
}
