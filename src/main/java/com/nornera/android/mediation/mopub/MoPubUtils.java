package com.nornera.android.mediation.mopub;

import android.content.Context;

import com.mopub.mobileads.MoPubErrorCode;
import com.nornera.android.ads.AdError;
import com.nornera.android.ads.AdRequest;
import com.nornera.android.ads.core.AdsSdk;
import com.nornera.android.ads.profile.UserProfile;

import java.util.Map;

/** Helpers of the MoPub adapters: SDK set-up and ad unit from MoPub's server extras, error mapping. */
public final class MoPubUtils {

    /** The server extra that names the ad unit. */
    private static final String AD_UNIT_KEY = "ad_unit_id";

    private MoPubUtils() {
    }

    public static void setupNorneRa(Context context, Map<String, String> serverExtras) {
        AdsSdk.STATE.initialize(context);
    }

    public static String getAdUnit(Map<String, String> serverExtras) {
        return serverExtras.get(AD_UNIT_KEY);
    }

    public static AdRequest createAdRequest(Context context, String adUnit) {
        AdRequest request = new AdRequest();
        request.setUserProfile(UserProfile.getSavedProfile(context));
        request.setAdUnitId(adUnit);
        return request;
    }

    public static MoPubErrorCode convertAdErrorToMoPubError(AdError error) {
        switch (error) {
            case NO_FILL:
                return MoPubErrorCode.NETWORK_NO_FILL;
            case INVALID_REQUEST:
                return MoPubErrorCode.NETWORK_INVALID_STATE;
            default:
                return MoPubErrorCode.UNSPECIFIED;
        }
    }
}
