package com.nornera.android.ads.rewarded;

import android.content.Context;

import com.nornera.android.ads.AdError;
import com.nornera.android.ads.AdRequest;
import com.nornera.android.ads.core.AdsRequestApi;
import com.nornera.android.ads.fullscreen.FullscreenAdManager;
import com.nornera.android.ads.private_.Ad2;
import com.nornera.android.ads.private_.ServiceLocator;
import com.nornera.android.core.util.AdsUtils;

import java.util.HashMap;

/**
 * Implementation of the ad on the Rewarded format. The result of the usage of this implementation
 * is obtained based on the assigned RewardedAdListener.
 */
public class RewardedAd
{

    /**
     * Starts as a default listener; setRewardedAdListener may replace it with null, so every
     * callback below checks for null before forwarding.
     */
    public RewardedAdListener rewardedAdListener = new RewardedAdListener();
    FullscreenAdManager<RewardedAdResult> fullscreenAdManager;
    public RewardInfo rewardInfo;
    private AdsRequestApi adsRequestApi;

    /**
     * Instantiates a new RewardedAd using the specified Context.
     *
     * @param context the Context to be used.
     */
    public RewardedAd(Context context)
    {
        adsRequestApi = ServiceLocator.getAdsRequestApi();

        // Each RewardedAd owns one manager, labelled "rewarded", whose responses are parsed by
        // RewardedAdParser into RewardedAdResult.
        fullscreenAdManager = new FullscreenAdManager<RewardedAdResult>(context, "rewarded", new RewardedAdParser())
        {
            @Override
            public void onAdResponse(RewardedAdResult result)
            {
                // Only stores the reward info and does not notify the listener. onRewardEarned
                // later builds the reward from whatever the most recent load stored here.
                rewardInfo = result.getRewardInfo();
            }

            @Override
            public void onAdImpression()
            {
                if (rewardedAdListener != null)
                {
                    rewardedAdListener.onAdOpened(RewardedAd.this);
                }
            }

            @Override
            public void onAdLoaded()
            {
                if (rewardedAdListener != null)
                {
                    rewardedAdListener.onAdReady(RewardedAd.this);
                }
            }

            @Override
            public void onAdError(AdError adError)
            {
                if (rewardedAdListener != null)
                {
                    rewardedAdListener.onAdError(RewardedAd.this, adError);
                }
            }

            @Override
            public void onLeftApplication()
            {
                if (rewardedAdListener != null)
                {
                    rewardedAdListener.onAdLeftApplication(RewardedAd.this);
                }
            }

            @Override
            public void onAdClosed()
            {
                if (rewardedAdListener != null)
                {
                    rewardedAdListener.onAdClosed(RewardedAd.this);
                }
            }

            @Override
            public void onRewardEarned()
            {
                // Depends on onLoaded having stored rewardInfo for the ad being shown.
                Reward rw = new Reward(rewardInfo.getItem(), rewardInfo.getAmount());

                // The reward is tracked and the callback URL requested before the listener
                // receives onRewarded.
                registerRewardEvent(rw, rewardInfo.getCallbackUrl());

                if (rewardedAdListener != null)
                {
                    rewardedAdListener.onRewarded(RewardedAd.this, rw);
                }
            }
        };
    }

    /**
     * Sets the RewardedAdListener that will be used in the onAd* events.
     *
     * @param rewardedAdListener a RewardedAdListener object based on the User Implementation.
     */
    public void setRewardedAdListener(RewardedAdListener rewardedAdListener)
    {
        // Passing null is allowed; events are then dropped rather than delivered.
        this.rewardedAdListener=rewardedAdListener;
    }

    /**
     * Tries to load a new ad; the result is reported through the onAdReady or onAdError
     * callbacks.
     *
     * @param slotName the ad slot to be used for retrieving and displaying the supported ad.
     */
    public void loadAd(String slotName)
    {
        fullscreenAdManager.load(slotName);
    }

    /**
     * Tries to load a new ad; the result is reported through the onAdReady or onAdError
     * callbacks.
     *
     * @param slotName the ad slot to be used for retrieving and displaying the supported ad.
     * @param adRequest an AdRequest object that specifies the Ad parameters and content targets.
     */
    public void loadAd(String slotName, AdRequest adRequest)
    {
        fullscreenAdManager.load(slotName, adRequest);
    }

    /**
     * Tries to display an ad.
     */
    public void show()
    {
        fullscreenAdManager.show();
    }

    /**
     * Tries to set the ad request timeout.
     *
     * @param milliseconds the timeout to be set.
     */
    public void setRequestTimeout(int milliseconds)
    {
        fullscreenAdManager.setRequestTimeout(milliseconds);
    }

    /**
     * Tries to retrieve the ad status.
     */
    public boolean isLoaded()
    {
        return fullscreenAdManager.isLoaded();
    }

    /**
     * Returns the currently loaded ad if exists.
     *
     * @return the Ad that is loaded or null if none.
     */
    public Ad2 getAd()
    {
        return fullscreenAdManager.getAdContent();
    }

    /**
     * Sets the current screen orientation to be used when displaying the ad.
     *
     * @param orientation the desired orientation.
     */
    public void setScreenOrientation(int orientation)
    {
        fullscreenAdManager.setOrientation(orientation);
    }

    /**
     * Gets the currently set screen orientation.
     *
     * @return the currently set screen orientation.
     */
    public int getScreenOrientation()
    {
        return fullscreenAdManager.getOrientation();
    }

    /**
     * Records the reward against the currently loaded ad, then requests the callback URL with the
     * reward's item and amount added as query parameters. For example, item "coins" and amount 10
     * become item and amount parameters on that URL. The request gets no callback, so nothing
     * waits for or inspects its result.
     */
    private void registerRewardEvent(Reward reward, String callbackUrl)
    {
        ServiceLocator.getRewardEventTracker().trackReward(fullscreenAdManager.getAdContent(), reward);

        HashMap<String, Object> params = new HashMap<>();
        params.put("item", reward.getItem());
        params.put("amount", reward.getAmount());

        String url = AdsUtils.appendQueryParameters(callbackUrl, params);

        //fire and forget
        adsRequestApi.sendRequest(url, null);
    }
}
