package unnamed;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

/** Loads a full-screen ad's content and reports its life to a Listener; the view is an AdContainer. */
final class ActivityController {
    static final String TAG = "bxb";

    final Listener listener;
    volatile String content;
    List<String> impressionTrackers;
    List<String> clickTrackers;
    /** The view the ad is shown in, once shown. */
    volatile ViewGroup adContainer;

    ActivityController(Listener listener) {
        this.listener = listener;
    }

    /** Drops what the loaded ad held; the view goes on the UI thread (ActivityReleaseRunnable). */
    void release() {
        content = null;
        impressionTrackers = null;
        clickTrackers = null;
    }

    interface Listener {
        void onLoaded();

        void onLoadFailed();

        void onShown();

        void onShowFailed();

        void onClicked();

        void onAdEvent(AdEvent.Data event);

        void onAdLeftApplication();

        void onCloseRequested();

        void onExpired();
    }

    /** A full-screen ad's view; the activity asks it whether it may close. */
    static class AdContainer extends FrameLayout {
        AdContainer(Context context) {
            super(context);
        }

        boolean canClose() {
            return true;
        }
    }
}
