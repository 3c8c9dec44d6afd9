/*
 * Hides the playback controls 1.5 seconds after it starts and clears playing, which
 * togglePlayPause reads as whether controls are shown.
 */
package unnamed;

import android.os.CountDownTimer;

final class StartDelayTimer extends CountDownTimer {
    final VideoPresenter presenter;

    @Override
    public final void onTick(long millis) {

    }

    StartDelayTimer(VideoPresenter presenter) {
        super(1500, 1000);
        this.presenter = presenter;
    }

    @Override
    public final void onFinish() {
        presenter.videoAdView.hideControls();
        presenter.playing = false;
    }
}
