package com.belbelix.sdk.mediation;

import java.util.List;

/** What a mediation adapter reports back to its ad. */
public interface MediationListener {
    void onStartLoad();

    void onBannerLoaded();

    void onFailedToLoad(AdapterStatus status);

    void onBannerShow(List<String> impressionUrls);

    void onBannerClicked(List<String> clickUrls, List<String> impressionUrls);

    void onBannerClose();
}
