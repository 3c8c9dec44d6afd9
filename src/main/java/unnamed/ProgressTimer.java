/*
 * Counts down the remaining playback time in one-second ticks, moving the progress bar and firing
 * each quartile tracking event once its threshold is passed.
 */
package unnamed;

import android.os.CountDownTimer;

final class ProgressTimer extends CountDownTimer {
    final VideoPresenter presenter;

    @Override
    public final void onTick(long duration) {
        // Remaining time becomes position: duration 30000 with 17000 ms left gives 13000, which
        // also holds after a resume because the timer was built with duration minus savedPosition.
        int position =  presenter.duration - (int) duration;
        presenter.videoAdView.setProgressDuration(position);
        if (!presenter.firstQuartileReached && position >= presenter.firstQuartileMs) {
            presenter.trackEvent("firstQuartile");
            presenter.firstQuartileReached = true;
        }
        if (!presenter.midpointReached && position >= presenter.midpointMs) {
            presenter.trackEvent("midpoint");
            presenter.midpointReached = true;
        }
        if (!presenter.thirdQuartileReached && position >= presenter.thirdQuartileMs) {
            presenter.trackEvent("thirdQuartile");
            presenter.thirdQuartileReached = true;
        }
    }

    ProgressTimer(VideoPresenter presenter, long millis) {
        super(millis, 1000);
        this.presenter = presenter;
    }

    @Override
    public final void onFinish() {
        presenter.videoAdView.setProgressDuration(presenter.duration);
    }
}
