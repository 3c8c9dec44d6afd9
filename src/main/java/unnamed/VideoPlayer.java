package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

/** Plays a video ad's file with the device's video player. */
public final class VideoPlayer {
    private static final VideoPlayer instance = new VideoPlayer();

    /** The system UI flags the launcher asks for (API 19 and above); the device player keeps its own. */
    public int systemUiVisibility;

    private VideoPlayer() {
    }

    public static VideoPlayer getInstance() {
        return instance;
    }

    /** False when there is nothing to play or no player takes it. */
    public boolean play(String name, VideoAd.VideoOptions options, Context context, VideoState state, Logger3 logger) {
        if (options == null || options.videoUri == null) {
            Logger3.logWarning("No video to play for " + name);
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(options.videoUri, "video/*");
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger3.logException("No video player for " + name, e);
            return false;
        }
        state.adName = name;
        return true;
    }
}
