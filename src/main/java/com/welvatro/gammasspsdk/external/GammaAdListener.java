package com.welvatro.gammasspsdk.external;

import android.support.v4.app.FragmentManager;

/**
 * GammaAdView passes itself as obj to these callbacks.
 */
public interface GammaAdListener {
    void adDidLoadAd(Object obj);
    void adDidFailToLoadAd(Object obj);
    void willPresentModalViewForAd(Object obj);
    void didDismissModalViewForAd(Object obj);
    void willLeaveApplicationFromAd(Object obj);
    FragmentManager fragmentManager();
    int fragmentContainerId();
}
