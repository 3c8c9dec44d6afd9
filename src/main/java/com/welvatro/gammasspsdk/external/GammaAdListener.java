/*
 * Callbacks a host implements to hear of ad load, failure, modal and leave events; it also
 * supplies a FragmentManager and a container id.
 */
package com.welvatro.gammasspsdk.external;

import android.support.v4.app.FragmentManager;

/**
 * GammaAdView passes itself as adView to these callbacks.
 */
public interface GammaAdListener {
    void adDidLoadAd(Object adView);
    void adDidFailToLoadAd(Object adView);
    void willPresentModalViewForAd(Object adView);
    void didDismissModalViewForAd(Object adView);
    void willLeaveApplicationFromAd(Object adView);
    FragmentManager fragmentManager();
    int fragmentContainerId();
}
