/*
 * Takes one fullscreen ad through a load and show cycle, tracked by the int state field. load()
 * posts a task that, from the empty state, asks the shared AdLoader for a response, then builds a
 * FullscreenAdView and loads the ad into it; the view's loaded callback marks the manager loaded.
 * show() then starts the ad activity through FullscreenAdFragment's factory, which hands this
 * manager over through the loader, and once the start succeeds the manager is finished for good.
 * The empty on* methods are event hooks, and load outcomes are also reported to an AdLoadTracker.
 */
package com.nornera.android.ads.fullscreen;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.MutableContextWrapper;

import com.nornera.android.ads.AdActivity;
import com.nornera.android.ads.AdError;
import com.nornera.android.ads.AdRequest;
import com.nornera.android.ads.core.AdLoadRequest;
import com.nornera.android.ads.core.AdLoader;
import com.nornera.android.ads.core.AdResponse;
import com.nornera.android.ads.core.AdResponseParser;
import com.nornera.android.ads.core.AdsSdk;
import com.nornera.android.ads.private_.AdRequestRecord;
import com.nornera.android.ads.private_.Ad2;
import com.nornera.android.ads.private_.ServiceLocator;
import com.nornera.android.ads.profile.UserProfile;
import com.nornera.android.ads.util.AdLoadTracker;
import com.nornera.android.core.log.DevLogger;
import com.nornera.android.core.util.DisplayInfoProvider;
import com.nornera.android.core.util.MainQueue;
import com.nornera.android.core.util.Validator;

public class FullscreenAdManager<T extends AdResponse>
{

    public String adUnitId;
    public Ad2 adContent;
    /**
     * Copied into the request record on each load; setCloseDelay keeps it at 5 or more.
     */
    int closeDelay;
    int requestTimeout;
    /**
     * -1 means not yet known; load fills it from the display if it is still -1.
     */
    int orientation;
    // 0: empty, 1: loading, 2: loaded, 3: finished
    int state;
    /**
     * The ad view is built on this wrapper so that its base context can later be pointed at the ad
     * activity.
     */
    private final MutableContextWrapper contextWrapper;
    private AdResponseParser responseParser;
    private FullscreenAdView adView;
    private DisplayInfoProvider idProvider;
    private AdLoader adLoader;
    private AdLoadTracker adTracker;

    public FullscreenAdManager(Context context, String adUnitId, AdResponseParser responseParser)
    {
        Validator.notNull(context, "Context");
        contextWrapper = new MutableContextWrapper(context);
        closeDelay = 7;
        orientation = -1;
        // An invalid SDK state at construction starts the manager finished, so every later load
        // and show reports an error.
        state = AdsSdk.STATE.isValid() ? 0 : 3;
        this.adUnitId = adUnitId;
        this.responseParser = responseParser;
        idProvider = ServiceLocator.getDisplayInfoProvider();
        adLoader = ServiceLocator.getAdLoader();
        adTracker = new AdLoadTracker();
    }

    /**
     * Loads a fullscreen ad with a default {@link AdRequest} built from the saved user profile.
     */
    public void load()
    {
        // The cast picks the String overload, which builds a default request.
        load((String) null);
    }

    /**
     * Loads a fullscreen ad with a default {@link AdRequest} built from the saved user profile and the given ad
     * unit id.
     *
     * @see #load()
     */
    public void load(String adUnitId)
    {
        AdRequest adRequest = null;
        // If the SDK state is invalid, the request stays null and the posted load rejects it
        // unless a load is already running.
        if (AdsSdk.STATE.isValid())
        {
            adRequest = new AdRequest();
            adRequest.setUserProfile(UserProfile.getSavedProfile(contextWrapper));
            if (adUnitId != null)
            {
                adRequest.setAdUnitId(adUnitId);
            }
        }
        load(adRequest);
    }

    /**
     * Loads a fullscreen ad along with the values defined in a {@link AdRequest}, using the given ad unit id.
     *
     * @see #load()
     */
    public void load(String adUnitId, AdRequest request)
    {
        // request must be non-null when an id is given; the id replaces any set on it.
        if (adUnitId != null)
        {
            request.setAdUnitId(adUnitId);
        }
        this.load(request);
    }

    /**
     * Loads a fullscreen ad along with the values defined in a {@link AdRequest}.
     *
     * @see #load()
     */
    public void load(final AdRequest request)
    {

        // The body runs later as a posted task, so load returns before any check is made; results
        // arrive only through the on* hooks.
        MainQueue.post(new Runnable()
        {
            @Override
            public void run()
            {
                adTracker.onLoadStarted();
                DevLogger.i("Loading FullscreenAd" + (request != null ? ". " + request : ""));
                if (!Validator.isValidSDKVersion())
                {
                    DevLogger.w("FullscreenAd.loadAd() failed. Invalid SDK Version");
                    state = 3;
                    onAdError(AdError.INVALID_SDK_VERSION);
                    return;
                }
                // The state != 1 guard lets a load already running reach the "already loading"
                // warning even if the SDK state has become invalid.
                if (state != 1 && !AdsSdk.STATE.isValid())
                {
                    DevLogger.w("FullscreenAd.loadAd() failed. Invalid sdk state");
                    state = 3;
                    onAdError(AdError.INTERNAL_ERROR);
                    return;
                }
                if (state == 0)
                {

                    state = 1;
                    // A value set through setOrientation before the first load is kept; otherwise
                    // the display's current orientation is read once.
                    if (orientation == -1)
                    {
                        orientation = idProvider.getOrientation(contextWrapper);
                    }

                    // The record gets the adUnitId field, not a load argument; an id passed to
                    // load reaches only the AdRequest.
                    AdRequestRecord requestRecord = new AdRequestRecord(adUnitId, request, closeDelay);
                    requestRecord.setRequestTimeout(requestTimeout);
                    AdLoadRequest<T> loadCallback = new AdLoadRequest<T>(contextWrapper, requestRecord, responseParser)
                    {
                        @Override
                        public void onSuccess(T response)
                        {
                            // A response without an ad counts as no fill and finishes the manager;
                            // with an ad, state stays loading until the view reports back.
                            adContent = response.getAd();
                            if (adContent != null)
                            {
                                onAdResponse(response);
                                createAdView();
                            } else
                            {
                                state = 3;
                                adTracker.onLoadFinished(adContent, false);
                                onAdError(AdError.NO_FILL);
                            }
                        }

                        @Override
                        public void onFailure(AdError adError)
                        {
                            state = 3;
                            adTracker.onLoadFinished(adContent, false);
                            onAdError(adError);
                        }
                    };

                    adLoader.load(loadCallback);

                } else if (state == 1)
                {
                    DevLogger.w("FullscreenAd load error: The FullscreenAd is already loading");
                } else if (state == 2)
                {
                    DevLogger.w(
                        "FullscreenAd load error: The FullscreenAd is loaded. Call the show method if you want to open it");
                    // A repeat load on a loaded manager fires onAdLoaded again instead of loading.
                    onAdLoaded();
                } else if (state == 3)
                {
                    DevLogger.w(
                        "FullscreenAd load error: The FullscreenAd is finished. Create another FullscreenAd object if you wish to show fullscreen ads");
                    onAdError(AdError.INVALID_REQUEST);
                }
            }
        });
    }

    private void createAdView()
    {
        adView = new FullscreenAdView(contextWrapper);
        // Only this listener moves state from loading to loaded; FullscreenAdFragment replaces it
        // once the ad is shown.
        adView.setAdListener(new FullscreenAdListener()
        {
            @Override
            public void onAdLoaded(FullscreenAdView interstitialAdView)
            {
                state = 2;
                adTracker.onLoadFinished(adContent, true);
                FullscreenAdManager.this.onAdLoaded();
            }

            @Override
            public void onAdError(FullscreenAdView interstitialAdView, AdError adError)
            {
                state = 3;
                adTracker.onLoadFinished(adContent, false);
                FullscreenAdManager.this.onAdError(adError);
            }
        });

        adView.loadAd(adContent);
    }

    protected void attachActivity(Activity activity)
    {
        ((MutableContextWrapper) getAdView().getContext()).setBaseContext(activity);
    }

    public FullscreenAdView getAdView()
    {
        return adView;
    }

    /**
     * Displays the ad in full-screen mode. In case there is no loaded ad at the time you call this method,
     * {@link #onAdError(AdError)} is called with {@link AdError#INVALID_REQUEST} and no ad will be shown.
     */
    public void show()
    {
        MainQueue.post(new Runnable()
        {
            @Override
            public void run()
            {
                // Only the loaded state launches. State becomes finished only after the activity
                // starts, so a missing activity leaves it loaded and show can be called again.
                if (state == 2)
                {
                    try
                    {
                        // createConfig stores this manager in the loader before the activity
                        // starts, and the fragment depends on that.
                        AdActivity.startActivity(contextWrapper,
                            FullscreenAdFragment.create(FullscreenAdManager.this).createConfig());
                        state = 3;
                    }
                    catch (ActivityNotFoundException ignored)
                    {
                        DevLogger.e("FullscreenAd show error: Missing " + AdActivity.class.getName());
                        onAdError(AdError.INVALID_REQUEST);
                    }
                } else if (state == 3)
                {
                    DevLogger.w(
                        "FullscreenAd show error: The FullscreenAd is finished. Create another FullscreenAd object if you wish to show fullscreen ads");
                    onAdError(AdError.INVALID_REQUEST);
                } else
                {
                    DevLogger.w("FullscreenAd show error: The FullscreenAd needs to be loaded before trying to show it");
                    onAdError(AdError.INVALID_REQUEST);
                }
            }
        });
    }

    public void onViewReady()
    {

    }

    public void setCloseDelay(int delay)
    {
        // Floors the delay at 5: for example, 3 becomes 5 and 10 stays 10. It applies from the
        // next load, which copies it into the request record.
        this.closeDelay = delay < 5 ? 5 : delay;
    }

    /** The ad request's timeout in milliseconds; 0, the default, means none. */
    public void setRequestTimeout(int milliseconds)
    {
        this.requestTimeout = milliseconds;
    }

    /**
     * Returns whether or not an ad has loaded successfully and can be displayed to the user.
     *
     * @return true if an ad has successfully loaded, and false otherwise.
     */
    public boolean isLoaded()
    {
        return state == 2;
    }

    public Ad2 getAdContent()
    {
        return adContent;
    }

    /**
     * Set an orientation.
     *
     * @param orientation Orientation value.
     */
    public void setOrientation(int orientation)
    {
        // load reads this only while it is -1, so a value set before the first load is kept
        // instead of the display's.
        this.orientation = orientation;
    }

    /**
     * Empty event hooks; a subclass overrides them to receive errors, loads, impressions, closes
     * and dismissals.
     */
    public void onAdError(AdError adError)
    {

    }

    public void onAdLoaded()
    {

    }

    public void onAdImpression()
    {

    }

    public void onAdClosed()
    {

    }

    public void onAdDismissed()
    {

    }

    public void onLeftApplication()
    {
    }

    public void onRewardEarned()
    {
    }

    public int getOrientation()
    {
        return orientation;
    }

    /**
     * Receives the raw response before the ad view is created, and only when it holds an ad.
     */
    public void onAdResponse(T response)
    {
    }


}
