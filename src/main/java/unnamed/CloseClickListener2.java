/*
 * Close button handler: it closes through fullscreenAd when one is set, and it also finishes the
 * activity directly when it is an RmInterstitial, so the screen closes even without a
 * fullscreenAd.
 */
package unnamed;

import android.view.View;

import rm.com.android.sdk.RmInterstitial;

final class CloseClickListener2 implements View.OnClickListener {
    final FullscreenLayout layout;

    CloseClickListener2(FullscreenLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onClick(View view) {
        if (this.layout.fullscreenAd != null) {
            this.layout.fullscreenAd.closeActivity();
        }

        if (this.layout.activity instanceof RmInterstitial) {
            this.layout.activity.finish();
        }

    }
}
