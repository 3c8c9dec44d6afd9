/*
 * Timer callback for the interstitial activity. When the ResettableTimer fires, it reveals the
 * activity's close button through showCloseButton.
 */
package com.welvatro.gammasspsdk.external;

import com.welvatro.gammasspsdk.internal.ResettableTimer;
import com.welvatro.gammasspsdk.internal.TimerListener;

class InterstitialActivityTimerListener extends TimerListener {
    final GammaInterstitialActivity activity;

    InterstitialActivityTimerListener(GammaInterstitialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void timerFire(ResettableTimer timer) {
        activity.showCloseButton();
    }
}
