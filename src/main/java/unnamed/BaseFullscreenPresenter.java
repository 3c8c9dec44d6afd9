package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

/**
 * Fullscreen video ad view: the video with its controls (progress, mute, skip, call to action) and
 * the end card shown in its place. Taps go to the presenter made in createPresenter.
 */
public class BaseFullscreenPresenter extends RelativeLayout {

    protected Activity activity;
    protected String adId;
    protected VideoModel videoModel;
    private VideoPresenter presenter;

    private final VideoView videoView;
    public final View logoView;
    public final TextView skipButton;
    public final WebView companionView;
    public final Button ctaButton;
    public final ProgressBar loaderView;
    public final LinearLayout controlsView;
    private final TextView muteButton;
    private final ProgressBar progressBar;

    /** Builds the views, then makes the presenter and starts the ad. */
    public BaseFullscreenPresenter(Activity activity, String adId, AdCallbacks.AdCallback2 listener) {
        super(activity);
        this.activity = activity;
        this.adId = adId;
        setBackgroundColor(Color.BLACK);
        int margin = CommonUtils.dpToPixels(activity, CommonUtils.smallSize);

        videoView = new VideoView(activity);
        videoView.setOnClickListener(new FirstClickListener(this));
        LayoutParams videoParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        videoParams.addRule(CENTER_IN_PARENT);
        addView(videoView, videoParams);

        companionView = new WebView(activity);
        companionView.setVisibility(INVISIBLE);
        companionView.setOnClickListener(new SecondClickListener(this));
        addView(companionView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        logoView = new ImageView(activity);
        LayoutParams logoParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        logoParams.addRule(ALIGN_PARENT_LEFT);
        logoParams.addRule(ALIGN_PARENT_TOP);
        logoParams.setMargins(margin, margin, margin, margin);
        addView(logoView, logoParams);

        skipButton = new TextView(activity);
        skipButton.setText("\u2715");
        skipButton.setTextColor(Color.WHITE);
        skipButton.setVisibility(INVISIBLE);
        skipButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                pauseOrClose();
            }
        });
        LayoutParams skipParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        skipParams.addRule(ALIGN_PARENT_RIGHT);
        skipParams.addRule(ALIGN_PARENT_TOP);
        skipParams.setMargins(margin, margin, margin, margin);
        addView(skipButton, skipParams);

        loaderView = new ProgressBar(activity);
        loaderView.setIndeterminate(true);
        loaderView.setVisibility(INVISIBLE);
        LayoutParams loaderParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        loaderParams.addRule(CENTER_IN_PARENT);
        addView(loaderView, loaderParams);

        controlsView = new LinearLayout(activity);
        controlsView.setOrientation(LinearLayout.HORIZONTAL);
        controlsView.setGravity(Gravity.CENTER_VERTICAL);
        muteButton = new TextView(activity);
        muteButton.setTextColor(Color.WHITE);
        muteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleMute();
            }
        });
        controlsView.addView(muteButton);
        progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        controlsView.addView(progressBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        LayoutParams controlsParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        controlsParams.addRule(ALIGN_PARENT_BOTTOM);
        controlsParams.setMargins(margin, margin, margin, margin);
        addView(controlsView, controlsParams);

        ctaButton = new Button(activity);
        ctaButton.setOnClickListener(new ThirdClickListener(this));
        LayoutParams ctaParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ctaParams.addRule(ALIGN_PARENT_RIGHT);
        ctaParams.addRule(ALIGN_PARENT_BOTTOM);
        ctaParams.setMargins(margin, margin, margin, margin * 5);
        addView(ctaButton, ctaParams);

        createPresenter(adId, listener);
        initAd();
    }

    protected void createPresenter(String adId, AdCallbacks.AdCallback2 listener) {
        this.presenter = new VideoPresenter(this.activity, this, adId, listener);
    }

    protected void initAd() {
        getPresenter().loadVideo();
    }

    public VideoPresenter getPresenter() {
        return this.presenter;
    }

    public void setVideoModel(VideoModel videoModel) {
        this.videoModel = videoModel;
        if (videoModel != null && videoModel.getCtaText() != null) {
            ctaButton.setText(videoModel.getCtaText());
        }
    }

    public VideoView getVideoView() {
        return videoView;
    }

    protected void onClose() {
        getPresenter().onClose();
    }

    protected void pauseOrClose() {
        getPresenter().pauseOrClose();
    }

    protected void onClickThrough() {
        getPresenter().onClickThrough();
    }

    protected void toggleMute() {
        getPresenter().toggleMute();
    }

    protected void togglePlayPause() {
        getPresenter().togglePlayPause();
    }

    protected void reset() {
        getPresenter().reset();
    }

    protected void onCtaClick() {
        getPresenter().onCtaClick();
    }

    public void showSkipButton() {
        skipButton.setVisibility(VISIBLE);
    }

    public void hideControls() {
        controlsView.setVisibility(INVISIBLE);
    }

    public void showControls(boolean showSkip, boolean showCta) {
        controlsView.setVisibility(VISIBLE);
        skipButton.setVisibility(showSkip ? VISIBLE : INVISIBLE);
        ctaButton.setVisibility(showCta ? VISIBLE : INVISIBLE);
    }

    public void showMuted() {
        muteButton.setText("\uD83D\uDD07");
    }

    public void showUnmuted() {
        muteButton.setText("\uD83D\uDD0A");
    }

    public void setProgressMaxDuration(int duration) {
        progressBar.setMax(duration);
    }

    public void setProgressDuration(int position) {
        progressBar.setProgress(position);
    }

    /** Loads the model's end card (its HTML, else its end card URL); it fills the view in either orientation. */
    public void showEndCard(int orientation) {
        if (videoModel != null) {
            String html = videoModel.getEndCardHtml() != null ? videoModel.getEndCardHtml() : videoModel.companionHtml;
            if (html != null) {
                companionView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
            } else if (videoModel.getEndCardUrl() != null) {
                companionView.loadUrl(videoModel.getEndCardUrl());
            }
        }
        showEndCard();
    }

    /** Puts the end card over the video; the close (skip) button stays reachable. */
    protected void showEndCard() {
        loaderView.setVisibility(INVISIBLE);
        companionView.setVisibility(VISIBLE);
        skipButton.setVisibility(VISIBLE);
        skipButton.bringToFront();
        ctaButton.bringToFront();
        setBackgroundColor(Color.BLACK);
    }
}
