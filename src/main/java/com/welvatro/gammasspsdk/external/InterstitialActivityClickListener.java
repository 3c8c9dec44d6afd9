/*
 * Click handler that ends the interstitial activity by calling its finishInterstitial method
 * whenever the attached view is clicked.
 */
package com.welvatro.gammasspsdk.external;

import android.view.View;

class InterstitialActivityClickListener implements View.OnClickListener {
    final GammaInterstitialActivity activity;
    InterstitialActivityClickListener(GammaInterstitialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finishInterstitial();
    }
}
