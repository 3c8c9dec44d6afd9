// Stand-in for Millennial Media's MMActivity (the Millennial ad SDK is not served): the activity
// an ad is shown full screen in. Its launcher shows nothing here, so its callbacks never run.
package com.millennialmedia.internal;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

public class MMActivity extends Activity {
    /** The launch state; b is the configuration it was started with. */
    public d a;
    /** The root view ads are attached to. */
    public ViewGroup b;

    /** Shows the ad activity with the configuration and lifecycle callback; not served here. */
    public static void a(Context context, b config, c callback) {
    }

    /** Launch configuration: a immersive/expandable, b transparent, c requested orientation. */
    public static class b {
        public boolean a;
        public boolean b;
        public int c = -1;
    }

    /** Lifecycle callback: a created, b(activity) paused, b() may close. */
    public interface c {
        void a(MMActivity activity);

        void b(MMActivity activity);

        boolean b();
    }

    public static class d {
        public b b = new b();
    }
}
