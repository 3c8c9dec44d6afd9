/*
 * Starts playback once the media is prepared and fills in the shared presenter state that the
 * timers and listeners read: duration, quartile thresholds, the progress timer and the 1.5 s
 * controls timer. The first branch is normal playback. The second runs when there is no video
 * view, the CTA was clicked or the end card is shown; after the same setup it shows the end card
 * and closes. After pause2, playback seeks to the saved position instead of firing the opening
 * events again.
 */
package unnamed;

import android.media.MediaPlayer;
import android.widget.VideoView;

final class PreparedListener implements MediaPlayer.OnPreparedListener {
    final VideoPresenter presenter;

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        // Keeps the previously stored player if the callback passes null.
        if (mediaPlayer != null) {
            presenter.mediaPlayer = mediaPlayer;
        }

        if (presenter.videoAdView.getVideoView() != null && !presenter.ctaClicked && !presenter.endCardShown) {
            // Cancels the timers of an earlier preparation so they do not keep running beside the
            // new ones.
            if (presenter.progressTimer != null) {
                presenter.progressTimer.cancel();
            }

            if (presenter.startTimer != null) {
                presenter.startTimer.cancel();
            }

            final VideoView videoView = presenter.videoAdView.getVideoView();
            if (presenter.interrupted) {
                presenter.mediaPlayer.seekTo(presenter.savedPosition);
            } else {
                // prepared is true after reset, so a replay does not report impression,
                // creativeView and start again.
                if (!presenter.prepared) {
                    presenter.trackEvent("impression");
                    presenter.trackEvent("creativeView");
                    presenter.trackEvent("start");
                }
            }
            videoView.start();

            presenter.duration = videoView.getDuration();
            // Example: a 30000 ms video gives thresholds of 7500, 15000 and 22500 ms.
            presenter.firstQuartileMs = presenter.duration / 4;
            presenter.midpointMs = presenter.duration / 2;
            presenter.thirdQuartileMs = presenter.duration * 3 / 4;

            presenter.videoAdView.setProgressMaxDuration(presenter.duration);
            presenter.videoAdView.setProgressDuration(presenter.interrupted ? presenter.savedPosition : 0);
            // The timer runs only for the time left: with savedPosition 12000 of 30000 it counts
            // 18000 ms, and ProgressTimer turns its remaining time back into an absolute position.
            presenter.progressTimer = new ProgressTimer(presenter, presenter.interrupted ? presenter.duration - presenter.savedPosition : presenter.duration);
            presenter.progressTimer.start();
            // Passing 0 forces the skip button on only when prepared is true.
            presenter.videoAdView.showControls(presenter.isSkipButtonVisible(0), !presenter.ctaClicked);

            presenter.playing = true;

            presenter.mediaPlayer.setVolume(1, 1);
            presenter.soundOn = true;

            presenter.startTimer = new StartDelayTimer(presenter);
            presenter.startTimer.start();
        } else {
            if (presenter.progressTimer != null) {
                presenter.progressTimer.cancel();
            }

            if (presenter.startTimer != null) {
                presenter.startTimer.cancel();
            }

            final VideoView videoView = presenter.videoAdView.getVideoView();
            if (presenter.interrupted) {
                presenter.mediaPlayer.seekTo(presenter.savedPosition);
            } else {
                if (!presenter.prepared) {
                    presenter.trackEvent("impression");
                    presenter.trackEvent("creativeView");
                    presenter.trackEvent("start");
                }
            }
            if (videoView != null) {
                videoView.start();
            }

            // The video view may be null on this branch, so the duration then comes from the
            // player.
            presenter.duration = videoView != null ? videoView.getDuration() : presenter.mediaPlayer.getDuration();
            presenter.firstQuartileMs = presenter.duration / 4;
            presenter.midpointMs = presenter.duration / 2;
            presenter.thirdQuartileMs = presenter.duration * 3 / 4;

            presenter.videoAdView.setProgressMaxDuration(presenter.duration);
            presenter.videoAdView.setProgressDuration(presenter.interrupted ? presenter.savedPosition : 0);
            presenter.progressTimer = new ProgressTimer(presenter, presenter.interrupted ? presenter.duration - presenter.savedPosition : presenter.duration);
            presenter.progressTimer.start();
            presenter.videoAdView.showControls(presenter.isSkipButtonVisible(0), !presenter.ctaClicked);

            presenter.playing = true;

            presenter.mediaPlayer.setVolume(1, 1);
            presenter.soundOn = true;

            presenter.startTimer = new StartDelayTimer(presenter);
            presenter.startTimer.start();
            // showCompanion sets endCardShown, so pauseOrClose takes its close branch and finishes
            // the activity.
            presenter.showCompanion();
            presenter.pauseOrClose();
        }
    }

    PreparedListener(VideoPresenter presenter) {
        this.presenter = presenter;
    }
}
