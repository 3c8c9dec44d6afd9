package unnamed;

import android.net.Uri;

/**
 * A video ad to play in a named container. With VideoAdUriFallback set, a failed start finishes
 * the container; otherwise the ad's own fallback runs.
 */
public abstract class VideoAd {
    public boolean VideoAdUriFallback;

    public abstract String getContainerName();

    public abstract VideoOptions getVideoOptions();

    /** Runs when the video cannot be played. */
    public abstract void fallback();

    /** What to play. */
    public static final class VideoOptions {
        public Uri videoUri;
    }
}
