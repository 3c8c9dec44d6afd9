/*
 * WebView client for the endcap page that finishes the activity on load errors and routes custom
 * URL schemes to app commands or outside activities.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obrorio.android.views.videocontainer.VideoContainerActivity;

public final class EndcapWebViewClient extends WebViewClient {
	private VideoContainerActivity activity;
	private String appId;

	public EndcapWebViewClient(VideoContainerActivity activity, String appId) {
		this.activity = activity;
		this.appId = appId;
	}

	@Override
	public final void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		// Any load error closes the whole activity rather than showing an error page.
		activity.finish();
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		VideoContainerActivity.getLog(activity).debug("shouldOverrideUrlLoading");
		VideoContainerActivity.getLog(activity).debug(
				"url: " + String.valueOf(url));
		if (url.startsWith("tp://")) {
			if (url.equals("tp://closeEndcap")) {
				activity.finish();
				return true;
			}

			if (url.equals("tp://showAppStore")) {
				try {
					activity.startActivity(new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("market://details?id=" + appId)));
				} catch (ActivityNotFoundException e) {
					activity.startActivity(new Intent(
							Intent.ACTION_VIEW, Uri
									.parse("http://play.google.com/store/apps/details?id="
											+ appId)));
				}
			}

			return true;
		} else if (url.startsWith("http")) {
			return false;
		} else {
			Intent intent;

			if (url.startsWith("tpbowhttp")) {
				intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(url.substring(5)));
			} else {
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			}
			// The activity is started from the view's context, so NEW_TASK is added.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				view.getContext().startActivity(intent);
			} catch (ActivityNotFoundException e) {
				VideoContainerActivity.getLog(activity).debug(
						"no activity for url: " + String.valueOf(url));
			}
			return true;
		}
	}
}
