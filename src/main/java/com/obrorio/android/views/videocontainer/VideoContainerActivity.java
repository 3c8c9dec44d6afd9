package com.obrorio.android.views.videocontainer;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import unnamed.CountdownUpdateTask;
import unnamed.EndcapApiCallback;
import unnamed.EndcapWebViewClient;
import unnamed.Logger5;
import unnamed.PositionUpdateTask;
import unnamed.ShowEndcapViewTask;
import unnamed.VideoCloseClickListener;
import unnamed.VideoCompletionListener;
import unnamed.VideoErrorListener;

/**
 * Plays a downloaded rewarded video fullscreen (started by VideoAdController with the LaunchParams
 * extras), with a countdown and a close button, then shows the endcap page.
 */
public class VideoContainerActivity extends Activity {
    /** What VideoAdController hands the activity (as intent extras). */
    public static class LaunchParams {
        public String vic;
        public unnamed.VideoConfig2 videoConfig;
        public String videoFilePath;
        public String fontAwesomeFilePath;
        public boolean fireImpressionOnStart;
    }

    /** The playing video: c() is its file path. */
    public static final class Playback {
        public final Video c;
        Boolean completed = Boolean.FALSE;
        Playback(String path) { c = new Video(path); }

        public static final class Video {
            final String path;
            Video(String path) { this.path = path; }
            public String c() { return path; }
        }
    }

    /** The overlay views: a = countdown text, b = close button, c = countdown template, e = countdown stopped. */
    public static final class b {
        public TextView a;
        public View b;
        public String c = "%time%";
        public boolean e;

        /** Stops the countdown and shows the close button. */
        public void a() {
            e = true;
            a.setText("");
            b.setVisibility(View.VISIBLE);
        }
    }

    private final Logger5 log = Logger5.getRoot().forObject(this);
    private Playback playback;
    private b overlay;
    private WebView endcap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        playback = new Playback(extras.getString("video_file_path"));
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        VideoView video = new VideoView(this);
        root.addView(video, new FrameLayout.LayoutParams(-1, -1));
        overlay = new b();
        overlay.a = new TextView(this);
        overlay.a.setTextColor(Color.WHITE);
        root.addView(overlay.a, new FrameLayout.LayoutParams(-2, -2));
        Button close = new Button(this);
        close.setText("X");
        close.setVisibility(View.INVISIBLE);
        close.setOnClickListener(new VideoCloseClickListener(this));
        overlay.b = close;
        root.addView(close, new FrameLayout.LayoutParams(-2, -2));
        endcap = new WebView(this);
        endcap.setWebViewClient(new EndcapWebViewClient(this, extras.getString("vic")));
        setContentView(root);
        video.setOnCompletionListener(new VideoCompletionListener(this));
        video.setOnErrorListener(new VideoErrorListener(this));
        if (playback.c.c() != null) {
            video.setVideoPath(playback.c.c());
            video.start();
        }
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        root.post(new PositionUpdateTask(overlay, size, 16f, 16f));
        root.post(new CountdownUpdateTask(overlay, true, Math.max(0, video.getDuration() / 1000), 16f, size, 16f));
        log.debug("video container created, impression on start: " + extras.getBoolean("should_fire_impression_on_start"));
    }

    /** The playing video. */
    public static Playback a(VideoContainerActivity activity) { return activity.playback; }

    /** Marks the video completed. */
    public static void a(VideoContainerActivity activity, Boolean completed) { activity.playback.completed = completed; }

    /** The overlay views (null before onCreate). */
    public static b b(VideoContainerActivity activity) { return activity.overlay; }

    /** After the video: show the endcap page. */
    public static void c(VideoContainerActivity activity) {
        if (activity.endcap.getParent() != null) ((ViewGroup) activity.endcap.getParent()).removeView(activity.endcap);
        activity.runOnUiThread(new ShowEndcapViewTask(activity));
    }

    public static Logger5 d(VideoContainerActivity activity) { return activity.log; }

    /** Close button: leaves the video. */
    public static void e(VideoContainerActivity activity) { activity.finish(); }

    /** The endcap page. */
    public static WebView f(VideoContainerActivity activity) { return activity.endcap; }

    /** Callback for the endcap API answer (stores its sid in the endcap page). */
    EndcapApiCallback endcapCallback() { return new EndcapApiCallback(this); }
}
