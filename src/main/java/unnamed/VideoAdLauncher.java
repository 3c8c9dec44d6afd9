/*
 * Starts a named ad either as a video through the shared player and state or as an interstitial
 * activity, passing along a stored system UI visibility value on KitKat and later. A video start
 * that returns false or throws goes to one helper, which either finishes the ad's container or
 * triggers the ad's own fallback.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.nativex.monetization.activities.InterstitialActivity;

/**
 * A helper class for launching a video or an interstitial
 */
public final class VideoAdLauncher {
    /**
     * Set only through setSystemUiVisibility and read by both launch paths; it stays 0 until set.
     */
    private static int systemUiVisibility;
    private static Boolean userCall;

    public static void setSystemUiVisibility(int visible) {
        systemUiVisibility = visible;
    }

    public static void playVideo(final Context context, final String name, VideoAd videoAd) {
        try {
            VideoState.getInstance().adName = name;
            VideoState.getInstance().containerName = videoAd.getContainerName();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                VideoPlayer.getInstance().systemUiVisibility = systemUiVisibility;
            }

            // A false return means the player did not start, which is handled the same as an
            // exception.
            if (!VideoPlayer.getInstance().play(name, videoAd.getVideoOptions(), context, VideoState.getInstance(), Logger3.getInstance())) {
                finishOrFallback(videoAd);
            }
        } catch (Exception ex) {
            Logger3.logException("VideoPlayer error: Failed to start", ex);
            finishOrFallback(videoAd);
        }
    }

    private static void finishOrFallback(VideoAd videoAd) {
        // With VideoAdUriFallback set the container is finished; otherwise the ad's fallback runs.
        if (videoAd.VideoAdUriFallback) {
            VideoState.finish(videoAd.getContainerName());
        } else {
            videoAd.fallback();
        }
    }

    public static void launchInterstitial(Context context, String adName) {
        Intent intent = new Intent(context, InterstitialActivity.class);
        intent.putExtra("mraidAdName", adName);
        intent.putExtra("mraidUserCall", false);
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-Activity context needs a new task, or Android
            // throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent.putExtra("mraidSystemUIVisibility", systemUiVisibility);
        }
        context.startActivity(intent);
    }
}
