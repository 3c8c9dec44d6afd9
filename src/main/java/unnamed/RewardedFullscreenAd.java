/*
 * Fullscreen view for rewarded video. It creates a RewardedVideoPresenter in createPresenter and
 * forwards pause or close, click-through, mute, play or pause, reset and CTA taps to it. The three
 * public strings are the dialog labels that the presenter reads.
 */
package unnamed;

import android.app.Activity;

public final class RewardedFullscreenAd extends BaseFullscreenPresenter {

    public final String watchText = "WATCH";
    public final String noThanksText = "No, thanks";
    public final String okText = "OK";
    private VideoAdModel videoModel;
    private RewardedVideoPresenter presenter;

    @Override
    protected final void onClose() {
        super.onClose();
    }

    @Override
    protected final void createPresenter(String adId, AdCallbacks.AdCallback2 listener) {
        // The presenter receives this view and calls setVideoModel on it while it is constructed;
        // every forwarding method below needs this presenter to exist.
        this.presenter = new RewardedVideoPresenter(this.activity, this, adId, listener);
    }

    @Override
    protected final void initAd() {
        super.initAd();
    }

    @Override
    protected final void pauseOrClose() {
        this.presenter.pauseOrClose();
    }

    @Override
    protected final void onClickThrough() {
        this.presenter.onClickThrough();
    }

    @Override
    protected final void toggleMute() {
        this.presenter.toggleMute();
    }


    @Override
    protected final void togglePlayPause() {
        this.presenter.togglePlayPause();
    }

    @Override
    protected final void reset() {
        this.presenter.reset();
    }


    @Override
    public final VideoPresenter getPresenter() {
        return this.presenter;
    }

    @Override
    protected final void onCtaClick() {
        this.presenter.onCtaClick();
    }

    @Override
    protected final void showEndCard() {
        super.showEndCard();
        // Set after super.showEndCard, so it overrides any background set there.
        setBackgroundColor(android.graphics.Color.TRANSPARENT);
    }


    public RewardedFullscreenAd(Activity activity, String adId, AdCallbacks.AdCallback2 listener) {
        super(activity, adId, listener);
    }

    @Override
    public final void setVideoModel(VideoModel videoModel) {
        super.setVideoModel(videoModel);
        // Only a VideoAdModel is kept in the typed field; other models and null reach only the
        // base class.
        if (videoModel instanceof VideoAdModel) {
            this.videoModel = (VideoAdModel) videoModel;
        }

    }
}
