package com.nornera.android.ads.private_;

import android.util.Log;

import com.nornera.android.ads.rewarded.Reward;
import com.nornera.android.core.log.LogTags;

/** Records rewards given for ads; the SDK's analytics service can't be had, so they go to the log. */
public class RewardEventTracker {
    private static final String TAG = LogTags.getTag(RewardEventTracker.class);

    public void trackReward(Ad2 ad, Reward reward) {
        Log.i(TAG, "reward " + reward.getAmount() + " " + reward.getItem() + " for ad " + (ad != null ? ad.getId() : null));
    }
}
