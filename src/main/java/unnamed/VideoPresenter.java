/*
 * Drives a fullscreen video ad: the constructor loads the VideoModel, loadVideo finds the cached
 * media file and attaches the listeners, and PreparedListener then starts playback and the timers.
 * The listener and timer classes read and write this object's package-private fields directly, so
 * flags such as endCardShown, prepared, interrupted and the quartile thresholds are state shared
 * across them. trackEvent reports each named event. Once showCompanion has switched to the end
 * card, pauseOrClose and handleBackPress close the activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.VideoView;

import java.util.ArrayList;

public class VideoPresenter extends AdLoader implements AdWebView2.CloseListener {
    protected Activity activity;
    protected BaseFullscreenPresenter videoAdView;
    protected String adId;
    protected VideoModel videoModel;
    /**
     * True after reset; while set, PreparedListener skips the opening events and
     * isSkipButtonVisible forces the skip button on. showCompanion clears it.
     */
    protected boolean prepared;
    protected boolean endCardShown;

    boolean soundOn;
    /**
     * Tracks whether the controls overlay is showing, not whether the video plays.
     */
    boolean playing;
    boolean ctaClicked;
    MediaPlayer mediaPlayer;
    private boolean clickTracked;

    boolean firstQuartileReached;
    boolean midpointReached;
    boolean thirdQuartileReached;

    public final String errorModelMissing = "Couldn't retrieve Video Model";
    public final String errorNoCreative = "No Video creative found";
    private final String eventCreativeView = "creativeView";
    private final String eventStart = "start";
    private final String eventMidpoint = "midpoint";
    private final String eventFirstQuartile = "firstQuartile";
    private final String eventThirdQuartile = "thirdQuartile";
    private final String eventComplete = "complete";
    private final String eventMute = "mute";
    private final String eventUnmute = "unmute";
    private final String eventResume = "resume";
    private final String eventClose = "close";
    private final String eventClick = "click";
    private final String eventImpression = "impression";
    private final String eventCompanionCreativeView = "companionCreativeView";
    private final String eventError = "error";

    /**
     * Set with savedPosition by pause2, then read by PreparedListener to seek back instead of
     * restarting.
     */
    boolean interrupted;
    int savedPosition;
    /**
     * Length in ms; PreparedListener derives the three thresholds from it as 1/4, 1/2 and 3/4.
     */
    int duration;

    int firstQuartileMs;
    int midpointMs;
    int thirdQuartileMs;

    CountDownTimer startTimer;
    CountDownTimer progressTimer;


    public void loadVideo() {
        // Nothing happens when the view, video view or model is missing or the end card is
        // showing.
        if (videoAdView == null) return;
        if (!endCardShown) {
            final VideoView videoView = videoAdView.getVideoView();
            if (videoView != null) {
                if (videoModel != null) {
                    String mediaFileUrl = videoModel.getMediaFileUrl();
                    AdImageStorage imageStorage = new ImageLoader4(activity).fileCache;
                    // Cached media files are named by the SHA-1 hex of their URL, prefixed with a
                    // slash.
                    imageStorage.name = "/".concat(String.valueOf(HashUtils.sha1Hex(mediaFileUrl)));

                    String path = null;
                    // Checks storage locations in enum order and stops at the first that holds the
                    // file; other locations yield null.
                    for (AdImageStorage.StorageLocation location : AdImageStorage.StorageLocation.values()) {
                        switch (location) {
                            case INTERNAL:
                                path = AdImageStorage.getAbsolutePathIfExists(AdImageStorage.findFile(AdImageStorage.getAdsDirectory(imageStorage.context.getFilesDir().toString()), imageStorage.name));
                                break;
                            case CACHE:
                                path = AdImageStorage.getAbsolutePathIfExists(AdImageStorage.findFile(AdImageStorage.getAdsDirectory(imageStorage.context.getCacheDir().toString()), imageStorage.name));
                                break;
                            default:
                                path = null;
                        }

                        if (path != null) {
                            break;
                        }
                    }

                    // Listeners are attached before the path check, so they are set even when the
                    // activity closes for a missing file.
                    videoView.setOnPreparedListener(new PreparedListener(this));
                    videoView.setOnCompletionListener(new CompletionListener(this));
                    videoView.setOnErrorListener(new ErrorListener(this));
                    // With no cached file the error event is reported and the activity closes with
                    // hasPlayed false.
                    if (path == null) {
                        trackEvent(eventError);
                        closeActivity(false);
                        return;
                    }
                    videoView.setVideoPath(path);
                }
            }
        }
    }

    protected boolean isSkipButtonVisible(int currentPosition) {
        // Shows the button once the position reaches skipOffset, or at once on a replay. The
        // return value is the real visibility, so a button shown earlier still counts: with
        // skipOffset 5000 at position 3000 on a first play, the result depends only on earlier
        // state.
        if (currentPosition >= videoModel.skipOffset || prepared) {
            videoAdView.showSkipButton();
        }

        return videoAdView.skipButton.getVisibility() == View.VISIBLE;
    }

    public final void reset() {
        mediaPlayer = null;
        // Marks a replay so the opening events are not reported again; mediaPlayer stays null
        // until the next prepare, so trackEvent skips trackAdEvent meanwhile.
        prepared = true;
        endCardShown = false;
        ctaClicked = false;
        interrupted = false;

        videoAdView.logoView.setVisibility(View.VISIBLE);
        videoAdView.skipButton.setVisibility(View.VISIBLE);
        videoAdView.companionView.setVisibility(View.INVISIBLE);
        videoAdView.ctaButton.setVisibility(View.VISIBLE);
        videoAdView.loaderView.setVisibility(View.INVISIBLE);
        videoAdView.controlsView.setVisibility(View.VISIBLE);

        loadVideo();
    }

    void trackEvent(String event) {
        ArrayList<String> urls = new ArrayList<>();
        // Names that match no case leave the list empty, so no URL is reported for them.
        switch (event) {
            case eventCreativeView:
                urls = videoModel.trackingEvents.creativeView;
                break;
            case eventStart:
                urls = videoModel.trackingEvents.start;
                break;
            case eventMidpoint:
                urls = videoModel.trackingEvents.midpoint;
                break;
            case eventFirstQuartile:
                urls = videoModel.trackingEvents.firstQuartile;
                break;
            case eventThirdQuartile:
                urls = videoModel.trackingEvents.thirdQuartile;
                break;
            case eventComplete:
                urls = videoModel.trackingEvents.complete;
                break;
            case eventMute:
                urls = videoModel.trackingEvents.mute;
                break;
            case eventUnmute:
                urls = videoModel.trackingEvents.unmute;
                break;
            case eventResume:
                urls = videoModel.trackingEvents.resume;
                break;
            case eventClose:
                urls = videoModel.trackingEvents.close;
                break;
            case eventClick:
                urls = videoModel.trackingEvents.click;
                break;
            case eventImpression:
                urls = videoModel.trackingEvents.impression;
                break;
            case eventCompanionCreativeView:
                urls = videoModel.trackingEvents.companionCreativeView;
                break;
            case eventError:
                urls = videoModel.trackingEvents.error;
                break;
        }

        // Each URL the model lists for the event is passed to ReportingClient.reportError.
        for (String url: urls) {
            new ReportingClient().reportError(url);
        }

        // The ad event carries the player position as a string, so it needs a player.
        if (mediaPlayer != null) {
            try {
                trackAdEvent(AdTypes.AdFormat.REWARDED_VIDEO,
                        adId,
                        videoModel.getChannelId(),
                        event,
                        String.valueOf(mediaPlayer.getCurrentPosition()),
                        event,
                        activity);
            } catch (IllegalStateException ise) {
                // MediaPlayer was probably not in a valid state
            }
        }
    }

    private static void trackAdEvent(AdTypes.AdFormat adFormat, String clientId, String channelId, String adId, String adContext, String eventType, Context context) {
        EventType eventTypeEnum;
        // Only impression and click get their own type; every other name is reported as
        // VIDEO_EVENT.
        switch (eventType) {
            case "impression":
                eventTypeEnum = EventType.IMPRESSION;
                break;
            case "click":
                eventTypeEnum = EventType.CLICK;
                break;
            default:
                eventTypeEnum = EventType.VIDEO_EVENT;
                break;
        }

        new ReportingClient().reportVideoEvent(adFormat, eventTypeEnum, clientId, channelId, adId, adContext, context);
    }

    @Override
    public final void onClose() {
        // showCompanion sets endCardShown, so the pauseOrClose call that follows closes the
        // activity.
        showCompanion();
        pauseOrClose();
    }

    protected void closeActivity(boolean hasPlayed) {
        activity.finish();
    }

    protected void initVideoModel() {
        videoModel = (VideoModel) getAd(AdTypes.AdFormat.INTERSTITIAL, adId);
        videoAdView.setVideoModel(videoModel);
    }

    public void pauseOrClose() {
        // With the end card up, both timers stop and the activity closes; before that, only the
        // progress timer stops and the video pauses behind the end card.
        if (endCardShown) {
            if (startTimer != null) {
                startTimer.cancel();
            }
            if (progressTimer != null) {
                progressTimer.cancel();
            }
            closeActivity(true);
            return;
        }

        if (progressTimer != null) {
            progressTimer.cancel();
        }

        videoAdView.getVideoView().pause();
        showCompanion();
    }

    public boolean handleBackPress() {
        // The check may reveal the skip button as a side effect. A skippable video pauses onto the
        // end card and returns false; true comes only when the end card was showing and the
        // activity closed.
        if (isSkipButtonVisible(videoAdView.getVideoView().getCurrentPosition()) && !endCardShown) {
            videoAdView.getVideoView().pause();
            showCompanion();
            return false;
        } else if (endCardShown) {
            closeActivity(true);
            return true;
        }

        return false;
    }

    public final void refreshCompanion() {
        // Re-renders the end card for the current orientation, only when it is already shown.
        if (endCardShown) {
            showCompanion();
        }
    }

    // Endcard activities
    protected final void showCompanion() {
        if (startTimer != null) {
            startTimer.cancel();
        }
        videoAdView.hideControls();

        int orientation = videoAdView.getResources().getConfiguration().orientation;
        videoAdView.showEndCard(orientation);

        trackEvent(eventCompanionCreativeView);
        // From here pauseOrClose and handleBackPress close, and the next prepare reports the
        // opening events unless reset sets prepared again.
        endCardShown = true;
        prepared = false;
    }

    public final void onClickThrough() {
        // Only the first click is tracked and pauses playback; every click still opens the
        // click-through URL, with this presenter receiving onClose.
        if (!clickTracked) {
            trackEvent(eventClick);
            clickTracked = true;
            videoAdView.getVideoView().pause();

            if (progressTimer != null) {
                progressTimer.cancel();
            }
        }

        // Sends PreparedListener to its end-card branch and makes showControls receive false as
        // its second argument.
        ctaClicked = true;

        UrlOpener opener = new UrlOpener(activity, videoModel.getClickThroughUrl());
        opener.launchWithListener(AdTypes.AdFormat.INTERSTITIAL, adId, videoModel.getChannelId(), this);
    }

    public final void onCtaClick() {
        onClickThrough();
    }

    public final void toggleMute() {
        // Without a player the toggle does nothing and soundOn keeps its value.
        if (soundOn) {
            if (mediaPlayer != null) {
                mediaPlayer.setVolume(0, 0);
                videoAdView.showMuted();
                trackEvent(eventMute);
                soundOn = false;
            }
        } else {
            if (mediaPlayer != null) {
                mediaPlayer.setVolume(1, 1);
                videoAdView.showUnmuted();
                trackEvent(eventUnmute);
                soundOn = true;
            }
        }
    }

    public final void togglePlayPause() {
        // Toggles only the controls overlay, leaving playback untouched; showing them restarts the
        // 1.5 s timer that hides them again.
        if (playing) {
            if (startTimer != null) {
                startTimer.cancel();
            }
            playing = false;
            videoAdView.hideControls();
        } else {
            playing = true;
            videoAdView.showControls(isSkipButtonVisible(videoAdView.getVideoView().getCurrentPosition()), !ctaClicked);
            if (startTimer != null) {
                startTimer.start();
            }
        }
    }

    public final void pause2() {
        // Records the position only while the video plays before the end card; PreparedListener
        // later seeks to it and times progress from there.
        if (!endCardShown && mediaPlayer != null && mediaPlayer.isPlaying()) {
            interrupted = true;
            savedPosition = mediaPlayer.getCurrentPosition();
            if (startTimer != null) {
                startTimer.cancel();
            }
            if (progressTimer != null) {
                progressTimer.cancel();
            }
        }
    }


    // Ad Loading and Video Flow
    public VideoPresenter(Activity activity,
                          BaseFullscreenPresenter baseFullscreenPresenter, String adId,
                          AdCallbacks.AdCallback2 adCallback) {
        this.activity = activity;
        this.videoAdView = baseFullscreenPresenter;
        this.adId = adId;
        this.config = adCallback;
        this.prepared = false;
        // Runs last because initVideoModel uses adId and videoAdView.
        initVideoModel();
    }

    private AdCallbacks.AdCallback2 config;
}
