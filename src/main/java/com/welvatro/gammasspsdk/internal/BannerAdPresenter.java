/*
 * Runs a banner's ad cycle. loadAd builds a request URL from the listener's GammaAdInfo and device
 * data, then sends it through one reused ConnectionRequest; on success the AdResponse goes to the
 * listener. When the listener reports the ad as displayed, onShown marks the view visible and
 * resumes or starts a repeating refresh timer. Each tick reloads only while the view is visible
 * and not already loading, and onHidden pauses the timer. requestAd is a separate path: it sends
 * an impression URL through an ImpressionRequestTask, whose outcome reaches the listener as a
 * status code.
 */
package com.welvatro.gammasspsdk.internal;

import com.welvatro.gammasspsdk.connection.ConnectionListener;
import com.welvatro.gammasspsdk.connection.ConnectionRequest;
import com.welvatro.gammasspsdk.connection.RequestTask;
import com.welvatro.gammasspsdk.external.GammaAdInfo;
import com.welvatro.gammasspsdk.external.GammaAdType;
import com.welvatro.gammasspsdk.external.GammaSSPSDK;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

public class BannerAdPresenter implements ConnectionListener {

	// various states of ad view
	boolean			started;
	/**
	 * Set by onShown and cleared by onHidden; refresh ticks reload only while this is true.
	 */
	boolean			visible;
	
	// user listener
	BannerListener listener;
	
	public BannerAdPresenter(BannerListener listener) {
		this.listener = listener;
	}

	/**
	 * Reports whether the shared loader is in the middle of a request; before the first fetch
	 * there is no loader, so it reports not loading.
	 */
	private boolean isLoading() {
		if(loader != null) {
			return loader.running;
		}
		return false;
	}
	
	/**
	 * A failed load calls neither onShown nor the listener, so no refresh timer starts from it.
	 */
	@Override
	public void onFailure() {
	}

	@Override
	public void onSuccess(AdResponse adResponse) {
		// Only an ad that the listener says it displayed makes the view visible and drives the
		// refresh timer.
		if(listener.displayAd(adResponse)) {
			onShown();
		}
	}
	
	/**
	 * A null or empty URL is skipped; otherwise a new task and callback are created for each call.
	 */
	public void requestAd(String url) {
        if(url == null || url.length() == 0) {
            return;
        }
        RequestTask adFetcher = new ImpressionRequestTask(this, new BannerResponseCallback(this));
        RequestBundle params = new RequestBundle();
        params.setString("RequestURL", url);
        adFetcher.execute(params);
	}

	public void loadAd() {
		if(!started) {
			started = true;
		}
		// Only one load runs at a time: a call or tick that arrives mid-request is dropped, not
		// queued.
		if(isLoading()) {
			DebugLog.log("Banner view is already loading an ad. Wait for previous load to finish.");
			return;
		}
		String url = buildRequestUrl();
		fetchUrl(url);
	}

	/*
	 * sends the ad request to the ad server
	 */
	ConnectionRequest loader;
    void fetchUrl(String url) {
		// The loader is created lazily and then reused, so isLoading checks the request that is
		// current.
		if(loader == null) {
			loader = new ConnectionRequest(this);
		}
		loader.sendRequest(url);
	}

	/*
	 * The following block implements the refresh timer
	 */

	/*
	 * timer for ad refresh
	 */
	ResettableTimer refreshTimer;

	public void pauseRefresh() {
		if(refreshTimer != null && refreshTimer.isRunning()) {
			refreshTimer.pause();
		}
	}

	/**
	 * Only banner-type ads refresh. The interval in the ad info is in seconds and is converted to
	 * milliseconds, so 30 becomes 30000; zero or a negative value turns refresh off. Any earlier
	 * timer is stopped before a new repeating one replaces it.
	 */
	void startRefreshTimer() {

		if (getAdInfo().adType != GammaAdType.Banner) {
			return;
		}

		if(refreshTimer != null) {

			refreshTimer.stop();
		}
		int refreshInterval = 30;

		if( getAdInfo() != null) {
			refreshInterval = getAdInfo().refreshInterval;
		}
		if(refreshInterval > 0) {
			refreshInterval *= 1000;
			refreshTimer = ResettableTimer.create( refreshInterval, true, new RefreshTimerTask(this));
			refreshTimer.start(refreshInterval);
		}
	}

	/**
	 * Runs on each timer tick. It does nothing while the view is hidden or a load is in progress,
	 * so ticks that fall during a slow load are lost, not deferred.
	 */
	void onRefreshTimer() {
		if(!isLoading() && visible) {
			if(listener != null) {
				listener.timerDidFired();
			}
			loadAd();
		}
	}

	public void onHidden() {
		visible = false;
		pauseRefresh();
	}

	public void onShown() {
		visible = true;
		// If a timer exists and reports that it is running, it is resumed; otherwise a new timer
		// is started.
		if(refreshTimer != null && refreshTimer.isRunning()) {
			refreshTimer.resume();
		} else {
			startRefreshTimer();
		}
	}
	/**
	 * Changes the listener's GammaAdInfo in place. In test mode, fixed sandbox web and zone ids
	 * replace the configured ones, chosen by ad type and size. An empty appId is filled with the
	 * package name. A millisecond timestamp is appended so that each URL is unique.
	 */
	String buildRequestUrl() {
        long t = System.currentTimeMillis();
		GammaAdInfo adInfo = listener.requestConfiguration();
		final boolean test = GammaSSPSDK.isTestMode();
		String server = test ? "sandbox.example" : "production.example";

		if (GammaSSPSDK.isTestMode()) {
			if(adInfo.adType == GammaAdType.Banner) {
				// The width-to-height ratio picks the test zone: 320x50 gives 6.4, which counts as
				// wide, and 300x250 gives 1.2, which counts as large. A zero height gives 0, which
				// also counts as large.
				float ratio = adInfo.adHeight > 0 ? (float)adInfo.adWidth / adInfo.adHeight : 0;
				if(ratio < 2){
					// large
					adInfo.webId = "1467270977";
					adInfo.zoneId = "1467271005";

				} else {
					// wide
					adInfo.webId = "1467270977";
					adInfo.zoneId = "1467271006";
				}
			} else if(adInfo.adType == GammaAdType.InterstitialBanner) {
				adInfo.webId = "1467270977";
				if(adInfo.adWidth ==  300 && adInfo.adHeight == 250) {
					adInfo.zoneId = "1467271007";
				} else if(adInfo.adWidth ==  320 && adInfo.adHeight == 480) {
					adInfo.zoneId = "1467271009";
				}
            } else if(adInfo.adType == GammaAdType.InterstitialVideo) {
                adInfo.webId = "1467270977";
                adInfo.zoneId = "1462357028";

            }
		}

		String tagServer = String.format(Locale.US, "http://%s/adx/request", server);
		DeviceInfo deviceInfo = DeviceInfo.getInstance();
		if(adInfo.appId == null || adInfo.appId.length() == 0) {
			adInfo.appId = deviceInfo.getPackageName();
		}

		String url = tagServer;
        String options = "";
		options += "?bundle=" + encodeParam(deviceInfo.getPackageName());

		options += "&name=" + encodeParam(deviceInfo.getAppLabel());

		options += "&ver=" + encodeParam(deviceInfo.getVersionName());

		options += "&wid=" + encodeParam(adInfo.webId);
		options += "&zid=" + encodeParam(adInfo.zoneId);
		options += "&app_id=" + encodeParam(adInfo.appId);
		options += "&device_id=" + encodeParam(DeviceIdProvider.getInstance().getDeviceId());
		options += "&ad_type=" + adInfo.adType.makeString();
		options += "&ad_width=" + Integer.toString(adInfo.adWidth);
		options += "&ad_height=" + Integer.toString(adInfo.adHeight);

		// Only a 1x1 interstitial gets the extra min and max size parameters.
		if (adInfo.adType == GammaAdType.InterstitialBanner && adInfo.adWidth == 1 && adInfo.adHeight == 1) {

            options += "&ad_min_width=" + Integer.toString(deviceInfo.getNetworkType());
            options += "&ad_min_height=" + Integer.toString(deviceInfo.getNetworkSubtype());

            options += "&ad_max_width=" + Integer.toString(deviceInfo.getNetworkType());
            options += "&ad_max_height=" + Integer.toString(deviceInfo.getNetworkSubtype());
		}


		//bust cache
		options += "&cb=" + Long.toString(t);

		url += options;
        DebugLog.log(url);
        return url;
	}


	/**
	 * Encodes a value for the query string. String.valueOf turns null into the text "null" instead
	 * of throwing, and if UTF-8 is unavailable the raw value is used.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(value);
		}
	}

	/**
	 * Asks the listener on every call; nothing is cached here.
	 */
	public GammaAdInfo getAdInfo() {
		return listener.requestConfiguration();
	}
}
