/*
 * Filters key events on the interstitial fragment's root view so that the back key works only
 * while the close button is visible.
 */
package com.welvatro.gammasspsdk.external;

import android.view.KeyEvent;
import android.view.View;

class InterstitialFragmentKeyListener implements View.OnKeyListener {
    final GammaInterstitialFragment fragment;

    InterstitialFragmentKeyListener(GammaInterstitialFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fragment.isCloseButtonVisible()) {
                return false; // will dismiss dialog
            }
            // Consuming back while the button is hidden keeps the interstitial open. Every other
            // key passes through.
            return true;
        }
        return false;
    }
}
