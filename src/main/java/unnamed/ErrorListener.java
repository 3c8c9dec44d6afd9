package unnamed;

import android.media.MediaPlayer;

final class ErrorListener implements MediaPlayer.OnErrorListener {
    final VideoPresenter presenter;

    ErrorListener(VideoPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        // True if the media error was handled here
        // False if only the onCompletion message should be broadcasted
        return false;
    }
}
