// Stand-in for MoPub's CustomEventRewardedVideo (the MoPub SDK is not served).
package com.mopub.mobileads;

import android.app.Activity;

import com.mopub.common.LifecycleListener;

import java.util.Map;

/** A rewarded video from another network, mediated by MoPub; MoPub calls these hooks in order. */
public abstract class CustomEventRewardedVideo {

    /** Events a mediated network reports back (no members called). */
    public interface CustomEventRewardedVideoListener {
    }

    protected abstract boolean checkAndInitializeSdk(Activity launcherActivity, Map<String, Object> localExtras,
                                                     Map<String, String> serverExtras) throws Exception;

    protected abstract void loadWithSdkInitialized(Activity activity, Map<String, Object> localExtras,
                                                   Map<String, String> serverExtras) throws Exception;

    protected abstract boolean hasVideoAvailable();

    protected abstract void showVideo();

    protected abstract void onInvalidate();

    protected abstract String getAdNetworkId();

    protected abstract LifecycleListener getLifecycleListener();

    protected abstract CustomEventRewardedVideoListener getVideoListenerForSdk();
}
