package com.obrorio.android.views.videocontainer;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import org.json.JSONException;

import unnamed.CloseButtonView;
import unnamed.CountdownUpdateTask;
import unnamed.DispatchingHub;
import unnamed.EndcapApiCallback;
import unnamed.EndcapWebViewClient;
import unnamed.JsonConfig;
import unnamed.Logger5;
import unnamed.PositionUpdateTask;
import unnamed.ShowEndcapViewTask;
import unnamed.VideoCloseClickListener;
import unnamed.VideoCompletionListener;
import unnamed.VideoConfig2;
import unnamed.VideoErrorListener;

/**
 * Plays a downloaded rewarded video fullscreen (started by VideoAdController with the LaunchParams
 * extras), with a countdown and a close button, then shows the endcap page (the config's ec_url).
 */
public class VideoContainerActivity extends Activity {
    /** What VideoAdController hands the activity (as intent extras). */
    public static class LaunchParams {
        public String vic;
        public VideoConfig2 videoConfig;
        public String videoFilePath;
        public String fontAwesomeFilePath;
        public boolean fireImpressionOnStart;
    }

    /** The playing video: getUrl() is its download URL, the key of its cached file (VideoErrorListener reports it). */
    public static final class Playback {
        public final Video video;
        Boolean completed = Boolean.FALSE;
        Playback(String url) { video = new Video(url); }

        public static final class Video {
            final String url;
            Video(String url) { this.url = url; }
            public String getUrl() { return url; }
        }
    }

    /** The overlay views. */
    public static final class Overlay {
        public TextView countdownText;
        public View closeButton;
        public String countdownTemplate = "%time%";
        public boolean countdownStopped;

        /** Stops the countdown and shows the close button. */
        public void stopCountdown() {
            countdownStopped = true;
            countdownText.setText("");
            closeButton.setVisibility(View.VISIBLE);
        }
    }

    private static final float MARGIN = 16f;

    private final Logger5 log = Logger5.getRoot().forObject(this);
    private LaunchParams params;
    private Playback playback;
    private Overlay overlay;
    private WebView endcap;
    private VideoView video;
    private FrameLayout root;
    private final Point size = new Point();
    private boolean showCountdown;
    private boolean completionFired;

    /** Once a second while the video plays: the remaining seconds in the countdown text. */
    private final Runnable countdownTick = new Runnable() {
        @Override
        public void run() {
            if (overlay.countdownStopped) return;
            fireCompletionIfDue();
            int remaining = video.getDuration() > 0 ? (video.getDuration() - video.getCurrentPosition()) / 1000 : 0;
            new CountdownUpdateTask(overlay, showCountdown, Math.max(0, remaining), MARGIN, size, MARGIN).run();
            root.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DispatchingHub.getInstance().registerActivityClass(getClass());
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        params = new LaunchParams();
        params.vic = extras.getString("vic");
        params.videoFilePath = extras.getString("video_file_path");
        params.fontAwesomeFilePath = extras.getString("font_awesome_file_path");
        params.fireImpressionOnStart = extras.getBoolean("should_fire_impression_on_start");
        try {
            params.videoConfig = new VideoConfig2(new JsonConfig(extras.getString("video_info", "{}")));
        } catch (JSONException e) {
            log.error("bad video_info: " + e.getMessage());
            finish();
            return;
        }
        VideoConfig2 config = params.videoConfig;
        playback = new Playback(config.getDownloadUrl());

        root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        video = new VideoView(this);
        root.addView(video, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        overlay = new Overlay();
        overlay.countdownTemplate = config.getString("cd_text", overlay.countdownTemplate);
        showCountdown = config.isUseCd();
        overlay.countdownText = new TextView(this);
        overlay.countdownText.setTextColor(Color.WHITE);
        root.addView(overlay.countdownText, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        int closeSize = (int) (30 * getResources().getDisplayMetrics().density);
        CloseButtonView close = new CloseButtonView(null, this);
        close.setScale(closeSize);
        close.setVisibility(View.INVISIBLE);
        close.setOnClickListener(new VideoCloseClickListener(this));
        overlay.closeButton = close;
        root.addView(close, new FrameLayout.LayoutParams(closeSize, closeSize));

        endcap = new WebView(this);
        endcap.getSettings().setJavaScriptEnabled(true);
        endcap.setWebViewClient(new EndcapWebViewClient(this, config.getString("app_id", "")));
        String endcapUrl = VideoConfig2.replaceVicMacro(config.getString("ec_url", ""), params.vic);
        if (endcapUrl.length() > 0) endcap.loadUrl(endcapUrl);
        setContentView(root);

        video.setOnCompletionListener(new VideoCompletionListener(this));
        video.setOnErrorListener(new VideoErrorListener(this));
        if (params.videoFilePath != null) {
            video.setVideoPath(params.videoFilePath);
            video.start();
        }
        getWindowManager().getDefaultDisplay().getSize(size);
        // The close button shows after exit_delay seconds (at once without it).
        root.postDelayed(new PositionUpdateTask(overlay, size, MARGIN, MARGIN), 1000L * config.getInteger("exit_delay", 0));
        root.post(countdownTick);
        log.debug("video container created, impression on start: " + params.fireImpressionOnStart);
    }

    /** The completion pixel (cn_url) once the video has played completion_time seconds. */
    private void fireCompletionIfDue() {
        if (completionFired || video.getCurrentPosition() < 1000L * params.videoConfig.getInteger("completion_time", 0)) return;
        completionFired = true;
        String url = VideoConfig2.replaceVicMacro(params.videoConfig.getString("cn_url", ""), params.vic);
        if (url.length() > 0) DispatchingHub.getInstance().callbacks.hideEndcap(url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (root != null) root.removeCallbacks(countdownTick);
        DispatchingHub.getInstance().attachActivity(this);
    }

    /** The playing video. */
    public static Playback getPlayback(VideoContainerActivity activity) { return activity.playback; }

    /** Marks the video completed. */
    public static void setCompleted(VideoContainerActivity activity, Boolean completed) { activity.playback.completed = completed; }

    /** The overlay views (null before onCreate). */
    public static Overlay getOverlay(VideoContainerActivity activity) { return activity.overlay; }

    /**
     * After the video (or a playback error): fires the completion pixel if due, asks the endcap API
     * (ec_ck_url) for the sid the page stores, and shows the endcap page.
     */
    public static void showEndcap(VideoContainerActivity activity) {
        activity.root.removeCallbacks(activity.countdownTick);
        activity.fireCompletionIfDue();
        VideoConfig2 config = activity.params.videoConfig;
        String endcapApiUrl = VideoConfig2.replaceVicMacro(config.getString("ec_ck_url", ""), activity.params.vic);
        if (endcapApiUrl.length() > 0) DispatchingHub.getInstance().callbacks.loadEndcap(endcapApiUrl, new EndcapApiCallback(activity));
        if (activity.endcap.getParent() != null) ((ViewGroup) activity.endcap.getParent()).removeView(activity.endcap);
        activity.runOnUiThread(new ShowEndcapViewTask(activity));
    }

    public static Logger5 getLog(VideoContainerActivity activity) { return activity.log; }

    /** Close button: leaves the video. */
    public static void close(VideoContainerActivity activity) { activity.finish(); }

    /** The endcap page. */
    public static WebView getEndcap(VideoContainerActivity activity) { return activity.endcap; }
}
