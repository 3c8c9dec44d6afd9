package com.nornera.android.ads.private_;

import android.app.Activity;
import android.view.View;

/** Content shown fullscreen by AdViewFragment. */
public interface FullscreenContent {
    void attach(Activity activity);

    View createView();

    void onStart();

    boolean onBackPressed();
}
