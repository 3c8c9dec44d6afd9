/*
 * When playback ends, fires "complete", then any quartile event the one-second progress timer
 * never reached, and finally switches to the end card.
 */
package unnamed;

import android.media.MediaPlayer;

final class CompletionListener implements MediaPlayer.OnCompletionListener {
    final VideoPresenter presenter;

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        presenter.trackEvent("complete");

        // The full duration stands in for the final position, so each quartile whose flag is still
        // false fires once here; for a 30000 ms video with no tick past 7500 ms, all three fire.
        int currentPosition = presenter.duration;
        if (!presenter.firstQuartileReached && currentPosition >= presenter.firstQuartileMs) {
            presenter.trackEvent("firstQuartile");
            presenter.firstQuartileReached = true;
        }
        if (!presenter.midpointReached && currentPosition >= presenter.midpointMs) {
            presenter.trackEvent("midpoint");
            presenter.midpointReached = true;
        }
        if (!presenter.thirdQuartileReached && currentPosition >= presenter.thirdQuartileMs) {
            presenter.trackEvent("thirdQuartile");
            presenter.thirdQuartileReached = true;
        }

        presenter.showCompanion();
    }

    CompletionListener(VideoPresenter presenter) {
        this.presenter = presenter;
    }
}
