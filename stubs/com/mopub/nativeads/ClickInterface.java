// Stand-in for MoPub's ClickInterface (the MoPub SDK is not served).
package com.mopub.nativeads;

import android.view.View;

/** What the click handler tells when the ad's view is tapped. */
public interface ClickInterface {
    void handleClick(View view);
}
