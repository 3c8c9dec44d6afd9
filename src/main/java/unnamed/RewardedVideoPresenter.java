/*
 * Controls a rewarded video. initVideoModel fetches the ad and finishes the activity unless every
 * required field is present. loadVideo may first show a WATCH or No, thanks dialog, and
 * pauseOrClose, which back presses also use, may show an OK dialog. Buttons and cancels end in
 * loadVideoWithoutDialog or closeActivity.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

public final class RewardedVideoPresenter extends VideoPresenter implements DialogInterface.OnCancelListener {
    private VideoAdModel videoModel2;
    private ConfirmDialog watchDialog;
    private ConfirmDialog okDialog;

    RewardedFullscreenAd view;

    @Override
    protected final void initVideoModel() {
        this.videoModel = (VideoModel) this.getAd(AdTypes.AdFormat.REWARDED_VIDEO, this.adId);
        // Valid only when the model and all twelve listed fields are non-null; if any one is
        // missing, the activity is finished.
        boolean valid = this.videoModel != null && this.videoModel.getMediaFileUrl() != null && this.videoModel.getClickThroughUrl() != null && this.videoModel.getCompanionUrl() != null && this.videoModel.getEndCardUrl() != null && this.videoModel.getImageUrl() != null && this.videoModel.getEndCardHtml() != null && this.videoModel.getSkipOffset() != null && this.videoModel.getTrackingUrl() != null && this.videoModel.getCtaText() != null && this.videoModel.getTitle() != null && this.videoModel.getDescription() != null && this.videoModel.companionHtml != null;
        if (!valid) {
            this.activity.finish();
        } else if (this.videoModel instanceof VideoAdModel) {
            this.videoModel2 = (VideoAdModel) this.videoModel;
        }

    }

    @Override
    public final void loadVideo() {
        if (this.videoModel2 == null) {
            return;
        }

        // With no videoUrl, or once the video is prepared, the dialog is skipped and the base
        // loading runs.
        if (this.videoModel2.videoUrl == null || this.prepared) {
            super.loadVideo();
            return;
        }

        // The view is hidden while the dialog is open; WATCH makes it visible again.
        this.view.setVisibility(View.INVISIBLE);
        Activity activity = this.activity;
        String message = this.videoModel2.videoUrl;
        String watchText = this.view.watchText;
        String noThanksText = this.view.noThanksText;
        View.OnClickListener watchListener = this.watchClickListener;
        View.OnClickListener noThanksListener = this.noThanksListener;
        this.watchDialog = new ConfirmDialog(activity, message, watchText, noThanksText, watchListener, noThanksListener, this);
        this.watchDialog.show();
    }

    // Loads the video without showing the watch dialog
    final void loadVideoWithoutDialog() {
        super.loadVideo();
    }

    @Override
    public final void pauseOrClose() {
        // The OK dialog is shown only before the video is prepared and when the model has a
        // videoType message.
        if (this.videoModel2 == null || this.videoModel2.videoType == null || this.prepared) {
            super.pauseOrClose();
            return;
        }

        this.view.getVideoView().pause();
        this.view.setVisibility(View.INVISIBLE);
        Activity activity = this.activity;
        String message = this.videoModel2.videoType;
        String okText = this.view.okText;
        View.OnClickListener okListener = this.okClickListener;
        this.okDialog = new ConfirmDialog(activity, message, okText, null, okListener, null, this);
        this.okDialog.show();
    }

    public RewardedVideoPresenter(Activity activity, RewardedFullscreenAd view, String adId, AdCallbacks.AdCallback2 listener) {
        super(activity, view, adId, listener);
        this.view = view;
        // videoModel2 is passed as it stands after the base constructor; while it is null the view
        // keeps no typed model.
        this.view.setVideoModel(this.videoModel2);
        if (listener instanceof AdCallbacks.AdCallback) {
            this.videoCallback = (AdCallbacks.AdCallback) listener;
        }

    }

    @Override
    protected final void closeActivity(boolean award) {
        // With award true and a reward callback, the activity is only finished; every other case
        // goes to the base closeActivity.
        if (award && this.videoCallback != null) {
            this.activity.finish();
        } else {
            super.closeActivity(award);
        }
    }

    /**
     * These listeners are created in field initialisers, which run after the super constructor
     * returns.
     */
    View.OnClickListener okClickListener = new OkClickListener(this);

    View.OnClickListener noThanksListener = new NoThanksClickListener(this);

    View.OnClickListener watchClickListener = new WatchClickListener(this);

    private AdCallbacks.AdCallback videoCallback;

    @Override
    protected final boolean isSkipButtonVisible(int progress) {
        // Once prepared, this toggles playback and reports true; before that it does nothing and
        // reports false.
        if (this.prepared) {
            this.videoAdView.togglePlayPause();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final boolean handleBackPress() {
        // Back is always consumed and handled as pauseOrClose.
        this.pauseOrClose();
        return true;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        // Dialogs are told apart by identity: cancelling the watch dialog declines, and cancelling
        // the OK dialog closes with award.
        if (dialogInterface == this.watchDialog) {
            this.closeActivity(false);
        } else if (dialogInterface == this.okDialog) {
            this.closeActivity(true);
        }

    }
}
