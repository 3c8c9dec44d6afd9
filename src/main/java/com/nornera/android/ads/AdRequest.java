package com.nornera.android.ads;

import com.nornera.android.ads.profile.UserProfile;

/** The parameters of one ad load: ad unit and user profile (written from its callers). */
public class AdRequest {
    private UserProfile userProfile;
    private String adUnitId;

    public void setUserProfile(UserProfile userProfile) {
        this.userProfile = userProfile;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    @Override
    public String toString() {
        return "AdRequest{adUnitId=" + adUnitId + ", userProfile=" + userProfile + "}";
    }
}
