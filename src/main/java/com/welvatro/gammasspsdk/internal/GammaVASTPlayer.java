/*
 * Plays a VAST ad break on a full-size SurfaceView. Creating the surface creates the MediaPlayer
 * and requests the VAST document. processVast then handles the parsed document: if the first ad is
 * a wrapper, it keeps the wrapper's tracking data and loads its tag URI; otherwise it queues the
 * ads and plays them one by one through playNextAd. For each inline ad, the first media file is
 * prepared asynchronously and started once prepared. When playback ends, the ad is tracked as
 * complete and the next queued ad runs; an empty queue releases the player and tells the listener
 * the break has stopped.
 */
package com.welvatro.gammasspsdk.internal;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import com.welvatro.gammasspsdk.connection.RequestTask;
import com.welvatro.gammasspsdk.vast.GammaVast;
import com.welvatro.gammasspsdk.vast.TRACKING_EVENTS_TYPE;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class GammaVASTPlayer extends RelativeLayout 
									implements 	MediaPlayer.OnCompletionListener,
												MediaPlayer.OnErrorListener,
												MediaPlayer.OnPreparedListener,
												MediaPlayer.OnVideoSizeChangedListener,
												SurfaceHolder.Callback {

	GammaVast		vast;
	PlayerListener	listener;
	String			vastUrl;
	GammaVast.Ad	wrapperAd;
	GammaVast.Ad	currentAd;
	List<GammaVast.Ad> pendingAds;
	Object			adBreakToken;
	boolean inlineAdStarted;
	/**
	 * Tracking data taken from a wrapper ad and added to each inline ad before it plays.
	 */
	List<GammaVast.Ad.Impression> impressions;
	String clickThrough;
	List<GammaVast.Ad.Creative.Linear.ClickTracking> clickTrackings;
	List<GammaVast.Ad.Creative.Linear.CustomClick> customClicks;
	List<GammaVast.Ad.Creative.Tracking> trackingEvents;

	
	private Timer			progressTimer;
	private boolean			hasStarted = false;
	int startPosition = 0;
	/**
	 * When set, a prepared video is not started automatically.
	 */
	boolean autoStartBlocked = false;

	/**
	 * Sends a tracking event to the ad now playing, so currentAd must already be set.
	 */
	void fireTrackingEvent(TRACKING_EVENTS_TYPE event) {
		DebugLog.log("processEvent " + event);
		currentAd.trackEvent(event);
	}

	private void requestVast(String url) {
		RequestTask r = new VastRequestTask(this, new VastResponseHandler(this));
		RequestBundle params = new RequestBundle();
		params.setString("RequestURL", url);
		r.execute(params);
	}

	MediaPlayer mediaPlayer;
	int videoWidth = 0;
	int videoHeight= 0;
	int surfaceWidth = 0;
	int surfaceHeight = 0;

	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;

	private void createSurfaceView() {
		LayoutParams videoViewLayoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		surfaceView = new SurfaceView(getContext());

		surfaceView.setLayoutParams(videoViewLayoutParams);
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		surfaceView.setOnClickListener(new PlayerClickListener(this));
		addView(surfaceView);
	}

	/**
	 * Restarts the progress ticker: the old timer is cancelled, then a task bound to this video's
	 * duration runs at once and then every 250 ms.
	 */
	private void startProgressTimer() {
		stopProgressTimer();
		final int duration = mediaPlayer.getDuration();
		progressTimer = new Timer();
		progressTimer.scheduleAtFixedRate(new ProgressTrackerTask(this, duration), 0, 250);
	}

	final void stopProgressTimer() {
		if(progressTimer != null) {
			progressTimer.cancel();
			progressTimer = null;
		}
	}
	/**
	 * Stops the ticker and tears down the MediaPlayer, removing its callbacks first so that none
	 * reach this view after release. Because the field is nulled, a second call does nothing.
	 */
	private void releasePlayer() {
		stopProgressTimer();
		if(mediaPlayer != null) {

			if(mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.setOnCompletionListener(null);
			mediaPlayer.setOnErrorListener(null);
			mediaPlayer.setOnPreparedListener(null);
			mediaPlayer.setOnVideoSizeChangedListener(null);
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	private void createPlayer() {
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnVideoSizeChangedListener(this);
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
	}

	/**
	 * Shallow copy, so removing ads from the queue never changes the parsed VAST list.
	 */
	List<GammaVast.Ad> copyAdList(List<GammaVast.Ad> list) {
		List<GammaVast.Ad> newList = new ArrayList<GammaVast.Ad>();
		for(GammaVast.Ad item: list) {
			newList.add(item);
		}
		return newList;
	}

	/**
	 * Shared by every constructor: the view fills its parent, is centered on a black background,
	 * and gets the video surface, whose creation later starts loading.
	 */
	void setup() {
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.addRule(CENTER_IN_PARENT);
		setLayoutParams(params);
		createSurfaceView();
		setBackgroundColor(Color.BLACK);

	}

	public GammaVASTPlayer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setup();
	}

	public GammaVASTPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup();
	}

	/**
	 * Only this constructor sets the VAST URL and the listener that playback relies on.
	 */
	public GammaVASTPlayer(Context context, String url, PlayerListener listener) {
		super(context);
		vastUrl = url;
		this.listener = listener;
		setup();
	}

	public GammaVASTPlayer(Context context) {
		super(context);
		setup();
	}

	/**
	 * Adds the saved wrapper tracking to currentAd, then loads the first media file of the first
	 * creative. Any failure, such as a missing creative or media file, is reported as a failed
	 * break. didStart(0) is sent before preparation; the real aspect ratio follows later from
	 * onVideoSizeChanged.
	 */
	void startInlineAd(GammaVast.Ad ad) {
		try {
			currentAd.addClickTracking(clickTrackings);
			currentAd.addCustomClicks(customClicks);
			currentAd.addImpressions(impressions);
			currentAd.addTrackingEvents(trackingEvents);

			DebugLog.log(ad.inLine.creatives.get(0).linear.mediaFiles.get(0).url);
			mediaPlayer.reset();
			mediaPlayer.setDisplay(surfaceHolder);
			mediaPlayer.setDataSource(ad.inLine.creatives.get(0).linear.mediaFiles.get(0).url);
			mediaPlayer.prepareAsync();
			listener.didStart(0);
			inlineAdStarted = true;
		} catch (Exception e) {
			e.printStackTrace();
			listener.didFailPlayBreak();
		}
	}

	/**
	 * After a normal finish, the inline ad gets a complete event and the next queued ad starts;
	 * after an error, the queue stops here.
	 */
	void onAdFinished(Object token, boolean isError) {
		if(!isError) {
			GammaVast.Ad inlineAd = getCurrentInlineAd();
			if (inlineAd != null) {
				inlineAd.trackEvent(TRACKING_EVENTS_TYPE.complete);
			}
		}

		adBreakToken = null;
		if (!isError) {
			playNextAd();
		}
	}

	/**
	 * Resets the wrapper and the queue after sending the request, so the reply from the wrapper's
	 * tag URI goes through processVast like a new response.
	 */
	void loadVast(String url) {
		requestVast(url);
		wrapperAd = null;
		pendingAds = null;
	}

	/**
	 * Reads the parsed document from vast; a null document fails the break. For a wrapper, it
	 * keeps the tracking data and loads the tag URI. loadVast clears wrapperAd and pendingAds, so
	 * the follow-up reply comes back through here and, if it is inline, is queued and played.
	 */
	void processVast() {
		if (vast == null) {
			listener.didFailPlayBreak();
			finishPlayBreak();
			return;
		}
		if((vast.ads.size() > 0 && vast.ads.get(0).isWrapper()) || wrapperAd != null) {
			if(wrapperAd == null) {
				wrapperAd = vast.ads.get(0);
			}
			if(pendingAds == null) {
				pendingAds = copyAdList(vast.ads);
				impressions = wrapperAd.wrapper.getImpressions();
				clickThrough = wrapperAd.wrapper.getClickThrough();
				clickTrackings = wrapperAd.wrapper.getClickTracking();
				customClicks = wrapperAd.wrapper.getCustomClicks();
				trackingEvents = wrapperAd.wrapper.getTrackingEvents();
				loadVast(wrapperAd.wrapper.VASTAdTagUri);
			} else {
				return;
			}
		} else {
			pendingAds = copyAdList(vast.ads);
			playNextAd();
		}
	}

	/**
	 * Takes the first ad off the queue. An ad with no media to play, or one that is not inline, is
	 * finished at once, which moves on to the next. An empty queue ends the break. pendingAds must
	 * not be null.
	 */
	void playNextAd() {
		if (pendingAds.size() > 0) {
			currentAd = pendingAds.get(0);
			pendingAds.remove(0);
			if(currentAd.playMediaFile()) {
				if(getCurrentInlineAd() != null) {
					startInlineAd(getCurrentInlineAd());
				} else {
					onAdFinished(null, false);
				}
			} else {
				onAdFinished(null, false);
			}
		} else {
			finishPlayBreak();
		}
	}

	void finishPlayBreak() {
		releasePlayer();
		listener.didStop();
	}

	public void release() {
		releasePlayer();
	}

	/**
	 * Null when the current ad is not inline, for example a wrapper.
	 */
	GammaVast.Ad getCurrentInlineAd() {
		if (currentAd.isInline()) {
			return currentAd;
		}
		return null;
	}

	@Override
	public void onCompletion(MediaPlayer player) {
		onAdFinished(null, false);
	}

	@Override
	public boolean onError(MediaPlayer player, int what, int extra) {
		stopProgressTimer();
		listener.didFailPlayBreak();
		return true;
	}

	@Override
	public void onPrepared(MediaPlayer player) {

        // Playback starts only if the player is not already playing and auto-start is not blocked;
        // impressions and progress tracking begin in either case.
        if(!mediaPlayer.isPlaying() && !autoStartBlocked){

            mediaPlayer.start();
        }

		currentAd.trackImpressions();
		startProgressTimer();
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer player, int width, int height) {
		videoWidth = width;
		videoHeight = height;
		DebugLog.log("onVideoSizeChanged " + width + "," + height);
		// Reports the video's aspect ratio, for example about 1.78 for 1280x720.
		listener.didStart((float)width * 1.0f / (float)height);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		surfaceWidth = width;
		surfaceHeight = height;
		DebugLog.log("surfaceChanged " + surfaceWidth + " __ " + surfaceHeight);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

        DebugLog.log("surfaceCreated");

        try {
            if (mediaPlayer == null) {
                createPlayer();
                mediaPlayer.setDisplay(surfaceHolder);
                requestVast(vastUrl);
            } else {
                mediaPlayer.setDisplay(surfaceHolder);
                mediaPlayer.start();
            }

        }catch (Exception e){}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

		if (mediaPlayer != null) {

			try {
				mediaPlayer.pause();
			}catch (Exception e)
			{
				e.printStackTrace();
			}
            try {
                mediaPlayer.setDisplay(null);
            }catch (Exception e)
            {
                e.printStackTrace();
            }

		}
        DebugLog.log("surfaceDestroyed");
	}
}
