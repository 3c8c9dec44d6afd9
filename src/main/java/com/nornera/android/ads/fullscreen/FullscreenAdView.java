/*
 * Loads an ad into itself through AdContentView.loadFrom and turns the loader's callbacks into
 * FullscreenAdListener events. A ViewabilityTracker answers viewability checks; it starts tracking
 * once the ad loads and stops on destroy. The listener starts as a no-op and is swapped by the
 * manager during loading and by the fragment while the ad is shown.
 */
package com.nornera.android.ads.fullscreen;

import android.content.Context;

import com.nornera.android.ads.AdError;
import com.nornera.android.ads.R;
import com.nornera.android.ads.core.AdContentView;
import com.nornera.android.ads.core.AdViewLoader;
import com.nornera.android.ads.private_.Ad2;
import com.nornera.android.ads.private_.ViewabilityTracker;

public class FullscreenAdView
    extends AdContentView
{

    protected ViewabilityTracker viewabilityTracker;

    /**
     * A no-op default, so callbacks that arrive before setAdListener need no null check.
     */
    private FullscreenAdListener adListener = new FullscreenAdListener()
    {
    };

    public FullscreenAdView(Context context)
    {
        super(context);
        setBackgroundResource(R.color.ilm_black_translucent);
        setCloseEnabled(true);
        viewabilityTracker = new ViewabilityTracker();
    }

    public void loadAd(final Ad2 interstitialAd)
    {
        loadFrom(interstitialAd, new AdViewLoader.Listener()
        {

            @Override
            public boolean isViewable(Ad2 adContentView)
            {
                return viewabilityTracker.isViewable(adContentView);
            }

            @Override
            public void onImpression()
            {
                adListener.onAdImpression(FullscreenAdView.this);
            }

            @Override
            public void onLoaded(Ad2 adContentView)
            {
                // Tracking starts before the loaded event, so the tracker is already running when
                // the listener learns of the load.
                viewabilityTracker.startTracking(adContentView, FullscreenAdView.this);
                adListener.onAdLoaded(FullscreenAdView.this);
            }

            @Override
            public void onDismissed()
            {
                adListener.onAdDismissed();
            }

            @Override
            public void onClosed()
            {
                adListener.onAdClosed(FullscreenAdView.this);
            }

            @Override
            public void onError(AdError error)
            {
                adListener.onAdError(FullscreenAdView.this, error);
            }
        });
    }

    /**
     * Sets the listener that receives event notifications for an {@link FullscreenAdView} object.
     */
    public void setAdListener(FullscreenAdListener interstitialAdViewListener)
    {
        // Replaces the previous listener, so only the latest one gets events.
        adListener = interstitialAdViewListener;
    }

    @Override
    public void destroy()
    {
        // The tracker is stopped before the base teardown runs.
        viewabilityTracker.stopTracking();
        super.destroy();
    }

    protected FullscreenAdListener getInterstitialAdViewListener()
    {
        return adListener;
    }

    protected ViewabilityTracker getViewabilityTracker()
    {
        return viewabilityTracker;
    }

    protected void setViewabilityTracker(ViewabilityTracker viewabilityTracker)
    {
        this.viewabilityTracker = viewabilityTracker;
    }
}
