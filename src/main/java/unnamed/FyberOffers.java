package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

/**
 * Offer-wall request of the offer-wall SDK client. The listener receives an intent that opens
 * the offer wall for the SDK's credentials, or a FyberError, on the main thread.
 */
public final class FyberOffers {
	private final IntentListener listener;

	private FyberOffers(IntentListener listener) {
		this.listener = listener;
	}

	public static FyberOffers create(IntentListener listener) {
		return new FyberOffers(listener);
	}

	public void request(Context context) {
		final FyberError error;
		final Intent intent;
		SdkLauncher.SdkComponents components = SdkLauncher.getComponents();

		if (!SdkEnvironment.isDeviceSupported()) {
			error = FyberError.DEVICE_NOT_SUPPORTED;
			intent = null;
		} else if (!components.hasCredentials()) {
			error = FyberError.SDK_NOT_STARTED;
			intent = null;
		} else if (!isConnected(context)) {
			error = FyberError.NO_CONNECTION;
			intent = null;
		} else {
			AppCredentials credentials = components.credentials;
			Uri.Builder uri = Uri.parse(FyberUrlBuilder.build("offerwall")).buildUpon()
					.appendQueryParameter("appid", credentials.appId);
			if (FyberStringUtils.isNotEmpty(credentials.userId)) {
				uri.appendQueryParameter("uid", credentials.userId);
			}
			error = null;
			intent = new Intent(Intent.ACTION_VIEW, uri.build());
		}

		new Handler(Looper.getMainLooper()).post(() -> {
			if (error != null) {
				listener.onEvent(error);
			} else {
				listener.onIntent(intent);
			}
		});
	}

	private static boolean isConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
		return info != null && info.isConnected();
	}
}
