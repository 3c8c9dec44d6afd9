package com.nornera.android.ads.rewarded;

import com.nornera.android.ads.core.AdResponse;
import com.nornera.android.ads.private_.AdContent;

/** A rewarded ad's answer: its content and its reward (both null when no ad came). */
public class RewardedAdResult extends AdResponse {
    private final RewardInfo rewardInfo;

    public RewardedAdResult(AdContent adContent, RewardInfo rewardInfo) {
        super(adContent);
        this.rewardInfo = rewardInfo;
    }

    public RewardInfo getRewardInfo() {
        return rewardInfo;
    }
}
