/*
 * Sends a pre-click tracking GET on a new thread, so the caller is not blocked. The worker builds
 * a URL for the publisher and sends the click URL, the expected browser, the OS version, the SDK
 * type and a fixed SDK version as headers. It then sends the request, and logs and swallows any
 * failure.
 */
package com.cyratra.android.utils;

import android.content.Context;
import android.os.Build;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class RequestUtil {

	private static final String TAG = RequestUtil.class.getSimpleName();

	public static void performPreClickCallAsync(final Context applicationContext, final String publisherId, final String clickUrl,
	                                            final String sdkType) {
		Thread thread = new Thread(new Runnable() {
			public void run() {
				performPreClickCall(applicationContext, publisherId, clickUrl, sdkType);
			}
		});
		thread.start();
	}

	private static void performPreClickCall(Context context, String publisherId, String clickUrl, String sdkType) {
		HttpsURLConnection urlConnection = null;
		// %1$s takes the first argument, so publisherId "abc" gives
		// .../mobile/abc/click/pre-click, and a null id is formatted as "null".
		String url = String.format("https://tracking.example/mobile/%1$s/click/pre-click", publisherId);

		String expectedPostClickBrowser = SdkDetailsHelper.getDefaultBrowser(context);
		if (OnClickHelper.areChromeCustomTabsSupported(context)) {
			// For example, a default browser value "X" becomes "X (Custom tab)".
			expectedPostClickBrowser += " (Custom tab)";
		}

		try {
			URL PreClickUrl = new URL(url);
			// The cast holds because the formatted URL always uses https.
			urlConnection = (HttpsURLConnection) PreClickUrl.openConnection();
			urlConnection.setRequestMethod("GET");
			urlConnection.setRequestProperty("cache-control", "no-cache");
			urlConnection.setRequestProperty("x-tracking-click-url", clickUrl);
			urlConnection.setRequestProperty("x-tracking-expected-post-click-browser", expectedPostClickBrowser);
			urlConnection.setRequestProperty("x-tracking-os", "Android");
			urlConnection.setRequestProperty("x-tracking-os-version", Build.VERSION.RELEASE);
			urlConnection.setRequestProperty("x-tracking-sdk-type", sdkType);
			urlConnection.setRequestProperty("x-tracking-sdk-version", "2.0.21");
			// The response code is read so the request is sent; it and the body are not checked.
			urlConnection.connect();
			urlConnection.getResponseCode();
		} catch (MalformedURLException ex) {
			Logger.e(TAG, "performPreClickCallAsync: " + ex.getMessage());
			ex.printStackTrace();
		} catch (IOException ex) {
			Logger.e(TAG, "performPreClickCallAsync: " + ex.getMessage());
			ex.printStackTrace();
		} finally {
			// Disconnect runs after success and after failure; the null check covers an exception
			// thrown before openConnection returned.
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
	}
}
