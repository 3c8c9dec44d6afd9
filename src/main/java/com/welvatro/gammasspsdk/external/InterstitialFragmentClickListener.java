/*
 * Attached to the close button in GammaInterstitialFragment.onCreateView. A click dismisses the
 * fragment the listener was built with.
 */
package com.welvatro.gammasspsdk.external;

import android.view.View;

class InterstitialFragmentClickListener implements View.OnClickListener {
    final GammaInterstitialFragment fragment;

    InterstitialFragmentClickListener(GammaInterstitialFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.dismiss();
    }
}
