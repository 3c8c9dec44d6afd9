/*
 * Connects a MoPub custom interstitial to a fullscreen ad manager. Loading reads numeric publisher
 * and ad space ids from the server extras, stores them in the manager's settings and starts a load
 * task. Showing posts a readiness check and a show task to the main thread. The manager reports
 * back through this object as its listener, and each report is forwarded to the MoPub listener on
 * the main looper. loadInterstitial must run before any other method, because it creates the
 * handler and stores the listener that every other method uses.
 */
package com.smaato.soma.mopubcustomevent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mopub.mobileads.CustomEventInterstitial;
import com.mopub.mobileads.MoPubErrorCode;

import java.util.Map;

import unnamed.AdLoadTask;
import unnamed.AdShowTask;
import unnamed.FullscreenAdListener;
import unnamed.FullscreenAdManager;
import unnamed.GuardedTask;

public class SomaMopubVideoAdapter extends CustomEventInterstitial
        implements FullscreenAdListener {

    /**
     * Created on the first load and reused by later loads, which only overwrite its ids and
     * re-register nothing.
     */
    FullscreenAdManager interstitial;
    CustomEventInterstitial.CustomEventInterstitialListener listener = null;
    Handler mainHandler;
    private static String logTag = "###SmaatoInt";
    public SomaMopubVideoAdapter() {

    }

    @Override
    public void loadInterstitial(Context context, CustomEventInterstitialListener customEventInterstitialListener, Map<String, Object> localExtras, final Map<String, String> serverExtras) {
        // A new main-looper handler is made on each load, so every forwarded callback reaches
        // MoPub on the main thread whichever thread the manager reports from.
        mainHandler = new Handler(Looper.getMainLooper());
        listener = customEventInterstitialListener;
        // A second load keeps the existing manager and its listener link instead of building a new
        // one.
        if (interstitial == null) {
            interstitial = new FullscreenAdManager(context);
            interstitial.listener = this;
        }

        // Publisher and ad space ids come from the server extras configured for this network
        new GuardedTask() {
            @Override
            public final Object process() throws Exception {
                // A missing or non-numeric extra makes parseInt throw here, before any setting
                // changes or the load task starts.
                int pubId = Integer.parseInt(serverExtras.get("publisherId"));
                int adSpaceId = Integer.parseInt(serverExtras.get("adSpaceId"));
                // Both ids are written before the load task is created so that the request it
                // makes uses them.
                interstitial.adSettings.publisherId = pubId;
                interstitial.adSettings.adSpaceId = adSpaceId;
                new AdLoadTask(interstitial).execute();
                return null;
            }
        }.execute();
    }

    @Override
    public void showInterstitial() {
        new GuardedTask() {
            @Override
            public final Object process() throws Exception {

                mainHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        // The readiness check runs on the main thread; if the ad is not ready,
                        // nothing is shown and this path sends MoPub no callback.
                        if (interstitial.isReadyToShow()) {
                            new AdShowTask(interstitial).execute();
                        }
                    }
                });
                return null;
            }
        }.execute();
    }

    /**
     * Nothing is released here, so the manager and handler stay referenced by this adapter.
     */
    @Override
    public void onInvalidate() {
    }

    @Override
    public final void onAdFailed() {
        new GuardedTask() {
            @Override
            public final Object process() throws Exception {
                mainHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        // Every failure reported by the manager reaches MoPub as NO_FILL, whatever
                        // its cause.
                        listener.onInterstitialFailed(MoPubErrorCode.NO_FILL);
                    }
                });
                return null;
            }
        }.execute();
    }

    @Override
    public final void onAdLoaded() {
        new GuardedTask() {
            @Override
            public final Object process() throws Exception {
                mainHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        // Each callback follows the same pattern: the MoPub listener saved by the
                        // latest load is invoked on the main thread, after the task posts it.
                        listener.onInterstitialLoaded();
                    }
                });
                return null;
            }
        }.execute();
    }

    @Override
    public final void onAdDismissed() {
        new GuardedTask() {
            @Override
            public final Object process() throws Exception {
                mainHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        listener.onInterstitialDismissed();
                    }
                });
                return null;
            }
        }.execute();
    }

    @Override
    public final void onAdClicked() {
        new GuardedTask() {
            @Override
            public final Object process() throws Exception {
                mainHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        listener.onInterstitialClicked();
                    }
                });
                return null;
            }
        }.execute();
    }

    @Override
    public final void onAdShown() {
        new GuardedTask() {
            @Override
            public final Object process() throws Exception {
                mainHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        listener.onInterstitialShown();
                    }
                });
                return null;
            }
        }.execute();
    }
}
