/*
 * Timer callback for the interstitial fragment. When the 5000 ms countdown fires, it reveals the
 * close button through showCloseButton.
 */
package com.welvatro.gammasspsdk.external;

import com.welvatro.gammasspsdk.internal.ResettableTimer;
import com.welvatro.gammasspsdk.internal.TimerListener;

class InterstitialFragmentTimerListener extends TimerListener {
    final GammaInterstitialFragment fragment;

    InterstitialFragmentTimerListener(GammaInterstitialFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void timerFire(ResettableTimer timer) {
        fragment.showCloseButton();
    }
}
