// Stand-in for MoPub's ImpressionTracker (the MoPub SDK is not served): records an impression
// once a tracked view is attached and shown.
package com.mopub.nativeads;

import android.content.Context;
import android.view.View;

import java.util.WeakHashMap;

public class ImpressionTracker {
    private final WeakHashMap<View, ImpressionInterface> tracked = new WeakHashMap<>();

    public ImpressionTracker(Context context) {
    }

    public void addView(final View view, final ImpressionInterface ad) {
        tracked.put(view, ad);
        view.post(new Runnable() {
            @Override
            public void run() {
                if (tracked.get(view) == ad && view.isShown()) ad.recordImpression(view);
            }
        });
    }

    public void removeView(View view) {
        tracked.remove(view);
    }

    public void destroy() {
        tracked.clear();
    }
}
