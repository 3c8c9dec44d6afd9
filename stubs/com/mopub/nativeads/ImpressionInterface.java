// Stand-in for MoPub's ImpressionInterface (the MoPub SDK is not served).
package com.mopub.nativeads;

import android.view.View;

/** What the impression tracker tells once the ad's view has been seen. */
public interface ImpressionInterface {
    void recordImpression(View view);
}
